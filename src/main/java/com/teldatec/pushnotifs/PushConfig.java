package com.teldatec.pushnotifs;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the push SDK, read from the asset configTeldatec.properties with the convention of
 * com.teldatec.cache.Config: entries "<env>-<key>" are kept when env is the "mode" property
 * (default "prod") or "all".
 */
class PushConfig {
    private static PushConfig instance;

    private Properties properties = new Properties();

    static PushConfig getInstance() {
        if(instance == null) {
            instance = new PushConfig();
        }
        return instance;
    }

    void init(Context context) {
        Properties inputProperties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("configTeldatec.properties");
            inputProperties.load(inputStream);
        } catch (IOException e) {
            PushLog.logWarnError("configTeldatec.properties illisible", e);
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String mode = inputProperties.getProperty("mode", "prod");
        Properties modeProperties = new Properties();
        for(String key : inputProperties.stringPropertyNames()) {
            String keySplit[] = key.split("-");
            if(keySplit.length > 1 && (keySplit[0].equals(mode) || keySplit[0].equals("all"))) {
                modeProperties.setProperty(keySplit[1], inputProperties.getProperty(key));
            }
        }
        properties = modeProperties;
    }

    /**
     * Empty when not set: PushManager then uses its default gateway.
     */
    String getRegisterUrl() {
        return properties.getProperty("teldatec.push_register_url", "");
    }

    String getAckUrl() {
        return properties.getProperty("teldatec.push_ack_url", "");
    }

    boolean isHttps() {
        String https = properties.getProperty("teldatec.push_https", "");
        return https.equals("1") || https.equals("true");
    }

    String getTeldatecId() {
        return properties.getProperty("teldatec.push_app_id", "");
    }

    /**
     * GCM sender id (project number) that RegisterTask registers with.
     */
    String getSenderId() {
        return properties.getProperty("teldatec.push_sender_id", "");
    }
}
