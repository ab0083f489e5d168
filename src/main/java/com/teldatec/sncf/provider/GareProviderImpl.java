package com.teldatec.sncf.provider;

import android.content.Context;
import android.util.Log;

import com.teldatec.cache.CacheType;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.RequestListener;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.tasks.GareSaveTask;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class qui traite le chargement des gares
 *
 */
public class GareProviderImpl implements GareProvider {

    //Map des gares
    private Map<String, Gare> gares;
    /**
     * Shared instance; the context of the first getInstance call is the one kept.
     */
    private static GareProvider instance;
    private Context context;
    //Nom du fichier de sauvegard des gares
    private final String saveFileName = "save_allgares";
    //Nom du fichier contenant les gares par défaut
    private final String defaultFileName = "default_allgares";

    public GareProviderImpl(Context context) {
        // Application context only, since this object outlives any activity.
        this.context = context.getApplicationContext();
    }

    public static GareProvider getInstance(Context context) {
        if (instance == null) {
            instance = new GareProviderImpl(context);
        }
        return instance;
    }

    /**
     * A null map is refused and the current one kept; an empty map is accepted.
     */
    public boolean setGares(Map<String, Gare> gares) {
        //Si la map  est null on ne la remplace pas
        if (gares == null) return false;
        //Sinon on  met à jour la map
        else {
            this.gares = gares;
            return true;
        }
    }

    /**
     * Méthode chargeant la liste des gares:
     * Si la Map des gares est null on la charge soit par sauvegarde
     * soit par le fichier des gares par defaut
     * @return Map des gares
     */

    public Map<String, Gare> loadGares(){
        // Only a call made while no map is held reads storage; later calls return the map in
        // memory.
        if(gares ==null) {
            ObjectInputStream saveFile = null;
            FileInputStream fis = null;
            try {
                //Ouverture du fichier de sauvegarde et lecture de celui-ci
                fis = context.openFileInput(saveFileName);
                saveFile = new ObjectInputStream(fis);
                gares  = (Map<String, Gare>) saveFile.readObject();
                //Si le fichier est vide on charge les garesMap par default
                if (gares == null || gares.isEmpty()) gares = loadDefaultGares();
                // The finally block still closes the stream before this value is returned.
                return gares;
            } catch (Exception e) {
                //Gestion de l'erreur de lecture du fichier
                Log.w("Transilien", "[GareProviderImpl] ERROR lors de la lecture dans le fichier [" + saveFileName + "] de toutes les gares. erreur=[" + e.toString() + "]");
            }
            finally {
                if(saveFile!=null){
                    try {
                        saveFile.close();
                    } catch (IOException ioe){
                    }
                } else if(fis!=null){
                    try {
                        fis.close();
                    } catch (IOException ioe){
                    }
                }
            }
            // Si une erreur s'est produite on charge les gares pas défaut
            return loadDefaultGares();
        }
        return gares;
    }

    /**
     * Méthode chargeant les garesMap par defaut depuis un fichier
     * @return MAp des gares
     */
    public Map<String, Gare> loadDefaultGares() {
        ObjectInputStream saveFile = null;
        try {
            //Ouverture du fichier des gares par défaut et lecture de celui-ci
            saveFile = new ObjectInputStream(context.getAssets().open(defaultFileName));
            // Returns null when the asset is missing or cannot be read.
            return (Map<String, Gare>) saveFile.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(saveFile!=null){
                try {
                    saveFile.close();
                } catch (IOException ioe){
                    ioe.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public List<Gare> getGares() {
        Map<String, Gare> garesMap = loadGares();
       // A fresh list on each call; null when neither the save file nor the asset could be read.
       return (garesMap != null) ? new ArrayList<>(garesMap.values()) : null;
    }

    @Override
    public Gare getGare(String codeTR3A) {
        // Reads the database, not the map loaded by loadGares, so refresh does not change this
        // result directly.
        return DatabaseHelper.getInstance(context).getGare(codeTR3A);
    }

    @Override
    public void refresh() {

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setTarget(context.getString(R.string.getAllGares));
        httpRequest.addMapEntry("lastUpdate", "201205310000");
        httpRequest.addMapEntry("addHoraire", "1");
        httpRequest.addMapEntry("addOtherTR3A", "1");
        httpRequest.addMapEntry("appliTpoint", "1");

        // onSuccess and onFailure both parse the data, start a save and replace the map; onError
        // leaves the current map in place.
        RequestEntry requestEntry = new RequestEntry(new RequestListener() {
            @Override
            public void onSuccess(WireMessage wMessage, int tagID, boolean isCachedAnswer) {

                JSONArray array = (JSONArray) wMessage.getData();

                Map<String, Gare>  gareMap = new HashMap();
                ArrayList<Gare> gareList = new ArrayList<>();

                for (int numero = 0; numero < array.length(); numero++) {

                    try {
                        // Entries that fail to parse are skipped. With a repeated code the map
                        // keeps the last station while the saved list keeps all of them.
                        Gare gare = new Gare(((JSONObject) array.get(numero)));

                        gareMap.put(gare.getCodeTR3A(), gare);
                        gareList.add(gare);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // sauvegarde des gares
                new GareSaveTask(context.getApplicationContext()).execute(gareList);
                // mise à jour de la liste des gares
                setGares(gareMap);
            }

            @Override
            public void onFailure(WireMessage wMessage, int tagID, boolean isCachedAnswer) {
                // Same handling as onSuccess.
                JSONArray array = (JSONArray) wMessage.getData();

                Map<String, Gare>  gareMap = new HashMap();
                ArrayList<Gare> gareList = new ArrayList<>();

                for (int numero = 0; numero < array.length(); numero++) {

                    try {
                        Gare gare = new Gare(((JSONObject) array.get(numero)));

                        gareMap.put(gare.getCodeTR3A(), gare);
                        gareList.add(gare);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // sauvegarde des gares
                new GareSaveTask(context.getApplicationContext()).execute(gareList);
                // mise à jour de la liste des gares
                setGares(gareMap);
            }

            @Override
            public void onError(ServiceError serviceError, WireMessage wMessage, int tagID) {


            }
        }, httpRequest);

        RequestClient.getInstance().sendToUrl(
                context,
                CacheType.CacheType_CACHE_AND_UPDATE.getValue(),
                0,
                requestEntry
        );

    }
}
