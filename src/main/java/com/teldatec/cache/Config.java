/*
 * Loads the asset configTeldatec.properties and keeps only the keys for the current mode, with
 * their prefix removed. readMode reads the mode key, defaulting to prod, straight from the asset.
 * loadForMode then copies every key of the form <mode>-<key> or all-<key> into properties. Getters
 * throw ConfigException until a load has run, and return defaults for absent keys.
 */
package com.teldatec.cache;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds properties from the asset configTeldatec.properties, filtered to the current mode.
 */
public class Config {

    /**
     * Seule instance de la classe
     */
    private static Config instance;

    /**
     * Null until loadProperties runs; afterwards an empty set if reading the asset failed, so
     * getters then return defaults rather than throwing.
     */
    private Properties properties;

    /**
     * Constructeur de la classe, appelé à partir de getInstance
     */
    public Config() {


    }

    /**
     * Retourne l'instance de la classe et l'initialise si besoin
     * @return l'instance de la classe
     */
    static Config getInstance() {
        // Created lazily without synchronization; Logger and CacheManager both reach the
        // configuration through this instance.
        if(null == instance) {
            instance = new Config();
        }

        return instance;
    }

    void load(Context context) {
        loadForMode(context);
    }

    public Boolean getBoolean(String parameter) throws ConfigException {
        if(this.properties==null){
            throw new ConfigException("Erreur lors de la récupération de "+parameter);
        }
        // Only the exact strings 1 and true count as true; TRUE, yes or an absent key all give
        // false.
        return this.properties.getProperty(parameter, "").equals("1") || this.properties.getProperty(parameter, "").equals("true");
    }

    public String getString(String parameter) throws ConfigException {
        if(this.properties==null){
            throw new ConfigException("Erreur lors de la récupération de "+parameter);
        }
        return properties.getProperty(parameter, "");
    }

    public Integer getInteger(String parameter) throws ConfigException {
        if(this.properties==null){
            throw new ConfigException("Erreur lors de la récupération de "+parameter);
        }
        // An absent key reads as 0; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(properties.getProperty(parameter, "0"));
    }

    void loadForMode(Context context)  {
        String mode = this.readMode(context);
        this.loadProperties(context, mode);
    }

    void loadProperties(Context context, String mode){
        InputStream inputStream = null;

        try {
            Properties inputProperties = new Properties();
            // Replaced before the asset is opened, so each load discards earlier values even when
            // the read then fails.
            this.properties = new Properties();
            inputStream = context.getAssets().open("configTeldatec.properties");
            inputProperties.load(inputStream);
            for(Object objectKey : inputProperties.keySet()) {
                String key = objectKey.toString();
                String value = inputProperties.getProperty(key,"");
                // Keys take the form "<env>-<key>". With mode "prod", "prod-teldatec.url_ods_prod1"
                // and "all-x" are kept as "teldatec.url_ods_prod1" and "x". Only the second
                // hyphen-separated part is kept, so "prod-a-b" becomes "a".
                String keySplit[] = key.split("-");
                String env = keySplit.length>0 ? keySplit[0] : "";
                String realKey = keySplit.length>1 ? keySplit[1] : "";
                // Keys for the current mode and for all are both kept; when both define the same
                // key, the one the loop reaches last wins, and Properties iteration order is
                // unspecified.
                if(env.equals(mode) || env.equals("all")){
                    this.properties.setProperty(realKey, value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    String readMode(Context context){
        InputStream inputStream = null;
        String mode;

        try {
            Properties inputProperties = new Properties();
            inputStream = context.getAssets().open("configTeldatec.properties");
            inputProperties.load(inputStream);
            // Falls back to prod both when the key is absent and when the asset cannot be read.
            mode = inputProperties.getProperty("mode","prod");

        } catch (IOException e) {
            e.printStackTrace();
            mode = "prod";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mode;
    }

    public String getProdUrl() throws ConfigException {
        // Looked up without the mode prefix, so it resolves for any mode whose file defines
        // <mode>-teldatec.url_ods_prod1 or all-teldatec.url_ods_prod1.
        return this.getString("teldatec.url_ods_prod1");
    }

}
