/*
 * Keeps an in-memory map of lines keyed by line id, and only refresh fills it. refresh sends a
 * request through the cache client. The success and failure callbacks both parse the returned JSON
 * array into Ligne objects, hand the list to a save task, and then replace the map. Until one of
 * those callbacks has run, every getter returns null, so refresh must be called before lines are
 * read.
 */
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
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.tasks.LigneSaveTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LigneProviderImpl implements LigneProvider {

    private static LigneProvider instance;
    private Map<String, Ligne> lignes;
    Context context;

    private LigneProviderImpl( Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the single instance on the first call, without synchronization. The application
     * context is stored, so callers may pass an activity.
     */
    public static LigneProvider getInstance(Context context) {
        if (instance == null) {
                instance = new LigneProviderImpl( context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public List<Ligne> getLignes() {
        Map<String, Ligne> tmpLignes = getLignesMap();
        // Copies the map's values so that sorting never touches the map. Collections.sort needs
        // Ligne to be Comparable and uses its natural order.
        List<Ligne> lignesList = (tmpLignes != null) ?  new ArrayList<>(tmpLignes.values()) : null;
        if(lignesList != null)
        {
            Collections.sort(lignesList);
        }
        return lignesList;
    }

    @Override
    public Map<String, Ligne> getLignesMap() {
        return  lignes;
    }

    @Override
    public void refresh() {

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setTarget(context.getString(R.string.getAllLignes));
        // The only parameter is a fixed string, so every refresh sends the same query.
        httpRequest.addMapEntry("lastUpdate", "201205310000");

        RequestEntry requestEntry = new RequestEntry(new RequestListener() {
            @Override
            public void onSuccess(WireMessage wMessage, int tagID, boolean isCachedAnswer) {
                Log.d("test", "onRequestSuccess");
                JSONArray array = (JSONArray) wMessage.getData();

                Map<String, Ligne> ligneMap = new HashMap<>();
                ArrayList<Ligne> ligneList = new ArrayList<>();

                // An element that fails to parse is skipped after its stack trace is printed, so
                // the map may hold fewer entries than the array. For a repeated id, the map keeps
                // the last element while the list keeps both.
                for (int numero = 0; numero < array.length(); numero++) {

                    try {
                        Ligne ligne = new Ligne(((JSONObject) array.get(numero)));
                        ligneMap.put(ligne.getIdLigne(), ligne);
                        ligneList.add(ligne);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                new LigneSaveTask(context.getApplicationContext()).execute(ligneList);

                // Replaces the whole map rather than merging into it, so lines missing from this
                // answer disappear.
                lignes = ligneMap;
            }

            @Override
            public void onFailure(WireMessage wMessage, int tagID, boolean isCachedAnswer) {

                JSONArray array = (JSONArray) wMessage.getData();

                Map<String, Ligne> ligneMap = new HashMap<>();
                ArrayList<Ligne> ligneList = new ArrayList<>();

                for (int numero = 0; numero < array.length(); numero++) {

                    try {
                        Ligne ligne = new Ligne(((JSONObject) array.get(numero)));

                        ligneMap.put(ligne.getIdLigne(), ligne);
                        ligneList.add(ligne);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                new LigneSaveTask(context.getApplicationContext()).execute(ligneList);
                lignes = ligneMap;
            }

            @Override
            public void onError(ServiceError serviceError, WireMessage wMessage, int tagID) {
                // Errors are only logged, and the stored map keeps its previous value.
                Log.d("test", "onRequestError : " + serviceError.getMessage());
            }
        }, httpRequest);

        // Sent in cache-and-update mode with tag 0. The callbacks receive that tag and a flag
        // saying whether the answer came from cache, but neither value is read.
        RequestClient.getInstance().sendToUrl(
                context,
                CacheType.CacheType_CACHE_AND_UPDATE.getValue(),
                0,
                requestEntry
        );
    }

    @Override
    public Ligne getLigne(String id) {
        Map<String, Ligne> locallignes = getLignesMap();
        // Returns null both when no refresh has completed yet and when the id is unknown.
        return locallignes != null ? locallignes.get(id) : null;

    }
}
