/*
 * Keeps a map from a station code to a comma-separated list of values, persisted by Java
 * serialization in a private app file, with a serialized asset as fallback. buildMaps turns that
 * map into two indexes: refToLignes, a copy of it, and stationIndex, which maps each listed value
 * back to the codes that list it. searchGares and getGaresAround answer queries from these indexes
 * and resolve codes to Gare objects through GareProviderImpl. refresh fetches new data from a
 * server and stores it through the shared instance's saveParams, which rebuilds both indexes.
 */
package com.teldatec.sncf.provider;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.CacheType;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.RequestListener;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.tasks.PairSaveTask;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefGareLigneProviderImpl implements AppDataRepository{

	/**
	 * Created on the first getInstance call; objects made with the public constructor are separate
	 * and have no indexes until getParams, saveParams or loadDefaultRefs runs.
	 */
	private static AppDataRepository instance;
	
	/**
	 * Private file read by getParams and overwritten by saveParams.
	 */
	private final String fileName = "save_refgaresligne";
	
	private Context context;

	private Map<String, String> savedRefs;
	
	/**
	 * Reverse index: for savedRefs {"A":"x,y","B":"y"} it holds {"x":"A","y":"A,B"}, with the
	 * order of A and B following HashMap iteration.
	 */
	private Map<String, String> stationIndex;
	
	/**
	 * Holds the same entries as savedRefs, but in a new map, so later changes to the map passed to
	 * saveParams do not reach it.
	 */
	private Map<String, String> refToLignes;

	public RefGareLigneProviderImpl(Context context) {
		this.context = context.getApplicationContext();
	}

	public static  AppDataRepository getInstance(Context context){
		if (instance == null) {
			instance = new RefGareLigneProviderImpl(context.getApplicationContext());
			// Loads the refs and builds the indexes before the instance is returned; the query
			// methods read the indexes without a null check.
			instance.getParams();
		}
		return instance;
	}
	
	/**
	 * Permet de charger les refs par défaut situé dans assets
	 * En cas d'erreur de lecture => les refs ne sont pas modifiées
	 */
	public void loadDefaultRefs() {
		ObjectInputStream ois = null;
		try {
			InputStream inputStream = context.getAssets().open("default_refgaresligne");
					
			ois = new ObjectInputStream(inputStream);
			savedRefs = (Map<String, String>) ois.readObject();
			// Runs only after a successful read, so a failed asset read keeps the old indexes as
			// well.
			buildMaps();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(ois != null)
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, String> getParams() {
		// The file is read once; later calls return the cached map.
		if (savedRefs == null) {
			ObjectInputStream ois = null;
			FileInputStream fis = null;
			try {
				fis = context.openFileInput(fileName);
				ois = new ObjectInputStream(fis);
				savedRefs = (Map<String, String>) ois.readObject();
				// A null or empty saved map falls back to the asset defaults.
				if(savedRefs == null || savedRefs.isEmpty()){
					loadDefaultRefs();
				}
				buildMaps();
				return savedRefs;
			} catch (Exception e) {
				Log.w("Transilien", "[RefGareLigneProviderImpl] ERROR lors de la lecture dans le fichier [" + fileName + "] de toutes les refs. erreur=["+ e.toString() + "]");
				if(ois != null){
					try {
						ois.close();
					} catch (IOException ex) {
					}
				}
				loadDefaultRefs();
				return savedRefs;
			}finally{
				if(ois != null){
					try {
						ois.close();
					} catch (IOException ex) {
					}
				} else if(fis != null){
					try {
						fis.close();
					} catch (IOException ex) {
					}
				}
			}
		}
		return savedRefs;
	}

	@Override
	public boolean saveParams(Map<String, String> map) {
		// A null map writes nothing and leaves the current refs and indexes unchanged.
		if(map!= null){
			ObjectOutputStream oos = null;
			try{
				FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(map);
				oos.flush();
				return true;
			}catch(Exception e){
				Log.e("Transilien", "[GareProviderImpl] ERROR lors de l'enregistrement dans le fichier ["+ fileName +"] de toutes les gares. erreur=["+ e.toString() +"]");
				return false;
			}finally{
				// Runs after both success and failure, so the in-memory indexes take the new map
				// even when the file write fails; the return value reports only the write.
				savedRefs = map;
				buildMaps();
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
					}
				}
			}
		}else{
			return false;
		}
	
	}

	/**
	 * Permet de creer l'index des refs en fonction des gares
	 */
	private void buildMaps(){
		if(savedRefs != null){
			Log.d("RefGareLigneProvider", "buildMaps");
			stationIndex = new HashMap<String, String>();
			refToLignes = new HashMap<String, String>();
			for(String key : savedRefs.keySet()){
				String ref = savedRefs.get(key);
				refToLignes.put(key, ref);
				String[] tab = ref.split(",");
				for(String s : tab){
					// A value listed under several codes collects all of them, joined by commas.
					if(stationIndex.containsKey(s)){
						String luc = stationIndex.get(s);
						stationIndex.put(s, luc + "," + key);
					}else 
						stationIndex.put(s, key);
				}
			}
		}
	}

	@Override
	public List<Gare> searchGares(String station) {
		List<Gare> gares = null;
		// A value missing from the index gives an empty list.
		String codes = stationIndex.get(station);
		if(codes == null)
			gares = new ArrayList<Gare>();
		else{
			String[] arrayCodes = codes.split(",");
			gares = new ArrayList<Gare>();
			for(String code : arrayCodes){
				// Whatever getGare returns for a code is added as is, one entry per code.
				gares.add(GareProviderImpl.getInstance(context).getGare(code));
			}
		}
		return gares;
	}

	@Override
	public List<Gare> getGaresAround(Gare gare) {
		// With the example indexes, gare code A gives x and y; searchGares then gives [A] and
		// [A,B], so the result is [A,A,B], keeping duplicates and the gare itself.
		String codes = refToLignes.get(gare.getCodeTR3A());
		List<Gare> gares = null;
		if(codes == null)
			gares = new ArrayList<Gare>();
		else{
			gares = new ArrayList<Gare>();
			String[] arrayCodes = codes.split(",");
			for(int i = 0; i < arrayCodes.length; i++){
				List<Gare> garesTmp = this.searchGares(arrayCodes[i]);
				gares.addAll(garesTmp);
			}
		}
		return gares;
	}

	@Override
	public boolean isFavoriteGare(Gare gare) {
		if(gare == null)
			return false;
		// A code counts as a favorite only when it has a non-empty entry in the index.
		String codes = refToLignes.get(gare.getCodeTR3A());
		if(codes == null || codes.length() == 0)
			return false;
		else
			return true;
	}
	
	@Override
	public Map<String, String> getSavedParams(){
		// Returns the live index, so changes a caller makes to it affect getGaresAround and
		// isFavoriteGare until the next buildMaps.
		return this.refToLignes;
	}

	@Override
	public void refresh() {
		HttpRequest rg3 = new HttpRequest();
		rg3.setTarget(context.getString(R.string.getRefGareLigne));
		rg3.addMapEntry("lastUpdate", "201205310000");
		RequestEntry req2 = new RequestEntry(new RequestListener() {

			@Override
			public void onSuccess(WireMessage wireMessage, int id,boolean fromCache) {
				Log.d("test", "onRequestSuccess");
				// The payload is expected to be a JSON object whose keys are codes and whose
				// values are comma-separated strings.
				JSONObject data = (JSONObject) wireMessage.getData();
				Map<String, String> refs = new HashMap<String, String>(); 
				ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String,String>>();
				Iterator<String> it = data.keys();
				while(it.hasNext()){
					String key = String.valueOf(it.next());
					try {
						// A key whose value cannot be read is skipped by the catch, and the
						// remaining keys are still processed.
						String lignes = String.valueOf(data.getString(key));
						refs.put(key, lignes);
						String[] tab = lignes.split(",");
						for (int i = 0; i < tab.length; i++) {
							// Adds one pair for each code and each of its values, e.g. "A":"x,y"
							// gives (A,x) and (A,y).
							pairs.add(new Pair<String, String>(key, tab[i]));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				new PairSaveTask(context.getApplicationContext()).execute(pairs);
				// Saves through the singleton rather than this object, so the shared instance's
				// indexes are the ones updated.
				AppDataRepository provider = RefGareLigneProviderImpl.getInstance(context);
				provider.saveParams(refs);
			}

			@Override
			public void onFailure(WireMessage wireMessage, int id,boolean fromCache) {
				// A failure callback that carries a payload is processed exactly like a success.
				JSONObject data = (JSONObject) wireMessage.getData();
				Map<String, String> refs = new HashMap<String, String>(); 
				ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String,String>>();
				Iterator<String> it = data.keys();
				while(it.hasNext()){
					String key = String.valueOf(it.next());
					try {
						String lignes = String.valueOf(data.getString(key));
						refs.put(key, lignes);
						String[] tab = lignes.split(",");
						for (int i = 0; i < tab.length; i++) {
							pairs.add(new Pair<String, String>(key, tab[i]));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				new PairSaveTask(context.getApplicationContext()).execute(pairs);
				AppDataRepository provider = RefGareLigneProviderImpl.getInstance(context);
				provider.saveParams(refs);
			}

			@Override
			public void onError(ServiceError se, WireMessage wireMessage, int id) {
				// An error is only logged, and the stored refs stay as they were.
				Log.d("test", "onRequestError : " + se.getMessage());
			}
		}, rg3);

		// Sends this single request through the shared RequestClient.
		RequestClient.getInstance().sendToUrl(context,
				CacheType.CacheType_CACHE_AND_UPDATE.getValue(), 0,
				new RequestEntry[] { req2 });
	}
}
