/*
 * Shows the indoor map of one station. onCreate reads the station arguments and the map server's
 * URL and API key; onCreateView wires the map, centres it on the station's box, then starts the
 * data load and the base-map download side by side. Online, StationDataTask fetches places, types
 * and layers off the main thread, builds the filter menu, saves the raw answers and the menu in
 * the default shared preferences, then shows them; offline or after a failure,
 * showSavedStationData replays that saved copy. readStationData fills places, typesById and
 * layersByName, which buildMenu, showStationData, the marker listener and showPlaceDetail all read
 * afterwards. The fragment forwards its start, stop and destroy callbacks to the map view, and
 * onDestroyView cancels both background jobs.
 */
package com.teldatec.sncf.fragments.carto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.CartoDrawerItem;
import com.teldatec.sncf.telbetia.converter.PoiConverter;
import com.teldatec.sncf.telbetia.model.FeatureList;
import com.teldatec.sncf.telbetia.model.SquareArea;
import com.teldatec.sncf.telbetia.model.SquareData;
import com.teldatec.sncf.telbetia.rest.mapmodel.LayerDto;
import com.teldatec.sncf.telbetia.rest.mapmodel.MapCluster;
import com.teldatec.sncf.telbetia.rest.mapmodel.Place;

import io.telbetia.sdk.overlay.ClusterOptions;
import io.telbetia.sdk.overlay.MapItem;
import io.telbetia.sdk.overlay.MultiFloorArea;
import io.telbetia.sdk.stations.StationDownloadListener;
import io.telbetia.sdk.stations.StationDownloader;
import io.telbetia.sdk.view.TelbetiaListeners;
import io.telbetia.sdk.view.TelbetiaView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Plan intérieur d'une gare, ouvert depuis la fiche de la gare avec les arguments isBackButton,
 * stationName, uic (code UIC du plan) et l'emprise north, east, south, west (asset floors.json).
 * La carte s'ouvre sur cette emprise. Les lieux, leurs types et les couches viennent du serveur de
 * plans (paramètres d'initialisation urlTelbetia et telbetiaApiKey) ; ils sont gardés dans les
 * préférences POIS_, TYPES_, LAYERS_ et MENU_ suivies du code UIC pour un usage hors connexion.
 * Le fond de plan de la gare est téléchargé une fois dans files/stations/&lt;uic&gt;/.
 */
public class CartoFragment extends AbstractCartoFragment {

    private static final String TAG = CartoFragment.class.getSimpleName();

    /**
     * Niveau de zoom d'ouverture : au-dessus de celui où la carte propose les niveaux de la gare.
     */
    private static final double START_ZOOM = 17;

    /**
     * The same cluster type is given to PoiConverter for every map item and to the drawer.
     */
    private static final ClusterOptions.ClusterType CLUSTER_TYPE = ClusterOptions.ClusterType.BARYCENTRIC;

    /**
     * Static, so one client is shared by every instance of this fragment; fetch is its only user
     * here.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    /**
     * Le menu garde ses cases cochées ; l'adaptateur que porte chaque entrée n'est pas enregistré.
     */
    private static final Gson menuGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Any field whose declared type is a RecyclerView adapter or a subclass is skipped
            // both when the menu is saved and when it is read back, so a restored menu never has
            // that field filled from JSON.
            return RecyclerView.Adapter.class.isAssignableFrom(f.getDeclaredClass());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private boolean isBackButton;
    private String stationName;
    private String uic;
    private double north;
    private double east;
    private double south;
    private double west;
    private String baseUrl;
    private String apiKey;

    private TelbetiaView telbetiaView;
    private MapView mapView;
    private CartoDrawer cartoDrawer;
    private ProgressBar loadingProgress;
    private ProgressBar downloadProgress;
    private View placeDetail;
    private ImageView placePicto;
    private TextView placeName;
    private TextView placeType;
    private TextView placeFloor;

    /**
     * These four collections are filled by readStationData and showStationData; places starts
     * empty, so a marker tap before the data arrives matches nothing.
     */
    private List<Place> places = new ArrayList<>();
    private Map<String, MapCluster> typesById = new LinkedHashMap<>();
    private Map<String, LayerDto> layersByName = new LinkedHashMap<>();
    private List<MapItem> mapItems = new ArrayList<>();

    /**
     * Kept so onDestroyView can cancel them; each stays null when its job was never started, e.g.
     * no download when the tiles are already there.
     */
    private StationDataTask dataTask;
    private StationDownloader downloader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be created with its argument bundle; absent keys read as false, null
        // and 0.0.
        isBackButton = args.getBoolean("isBackButton");
        stationName = args.getString("stationName");
        uic = args.getString("uic");
        north = args.getDouble("north");
        east = args.getDouble("east");
        south = args.getDouble("south");
        west = args.getDouble("west");

        // The host activity's application must be TransilienEtMoi. Its config map gives the URL
        // and key used by the map view, the downloader and fetch.
        Map<String, String> params = ((TransilienEtMoi) getActivity().getApplication()).getConfigMap();
        baseUrl = params.get("urlTelbetia");
        apiKey = params.get("telbetiaApiKey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the parent class, and every id looked up below must be in it.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        telbetiaView = (TelbetiaView) view.findViewById(R.id.carto_map);
        mapView = (MapView) telbetiaView.findViewById(R.id.mainMapView);
        cartoDrawer = (CartoDrawer) view.findViewById(R.id.carto_drawer);
        loadingProgress = (ProgressBar) view.findViewById(R.id.carto_loading);
        downloadProgress = (ProgressBar) view.findViewById(R.id.carto_download_progress);
        placeDetail = view.findViewById(R.id.carto_place_detail);
        placePicto = (ImageView) view.findViewById(R.id.carto_place_picto);
        placeName = (TextView) view.findViewById(R.id.carto_place_name);
        placeType = (TextView) view.findViewById(R.id.carto_place_type);
        placeFloor = (TextView) view.findViewById(R.id.carto_place_floor);

        view.findViewById(R.id.carto_filter_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartoDrawer.setVisibility(View.VISIBLE);
            }
        });
        view.findViewById(R.id.carto_place_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeDetail.setVisibility(View.GONE);
            }
        });

        // The key and storage URL are handed to the map before its onCreate gets the saved state;
        // the listeners are set after it.
        telbetiaView.setApiKey(apiKey);
        telbetiaView.setStorageBaseUrl(baseUrl);
        telbetiaView.onCreate(savedInstanceState);
        setupMapListeners();

        // La carte s'ouvre sur l'emprise de la gare.
        mapView.setZoomLevel(START_ZOOM);
        // The centre is the midpoint of the box: north 48.88, south 48.87, east 2.36, west 2.35
        // gives (48.875, 2.355).
        mapView.setCenterCoordinate(new LatLng((north + south) / 2, (east + west) / 2));

        // The two jobs are independent, and either one can finish first.
        loadStationData();
        downloadStationTiles();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        telbetiaView.onStart();
    }

    @Override
    public void onStop() {
        // The map is stopped before the fragment, the reverse of onStart, which starts it after.
        telbetiaView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (dataTask != null) {
            // A cancelled AsyncTask does not reach onPostExecute, so the views are not touched
            // once they are gone.
            dataTask.cancel(true);
        }
        if (downloader != null) {
            downloader.cancel(true);
        }
        telbetiaView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public String getTitle2() {
        // Falls back to the generic map title when no station name was passed.
        return stationName != null ? stationName : getString(R.string.carto_title);
    }

    @Override
    public boolean showBackButton() {
        // Inverted: this returns true only when the isBackButton argument is false.
        return !isBackButton;
    }

    private void setupMapListeners() {
        // Un lieu touché ouvre sa fiche.
        telbetiaView.setOnMarkerClickedListener(new TelbetiaListeners.OnMarkerClickedListener() {
            @Override
            public void onMarkerClicked(MapItem mapItem) {
                // Linear search by id; the first match opens its detail card, and a marker without
                // a matching place does nothing.
                for (Place place : places) {
                    if (place.getPlaceId().equals(mapItem.getId())) {
                        showPlaceDetail(place);
                        break;
                    }
                }
            }
        });

        // Un groupe de lieux touché rapproche la carte de ce groupe.
        telbetiaView.setOnClusterClickedListener(new TelbetiaListeners.OnClusterClickedListener() {
            @Override
            public void onClusterClicked(MapItem cluster) {
                // Each cluster tap centres on the cluster and zooms in by exactly one level.
                mapView.setCenterCoordinate(cluster.getPosition());
                mapView.setZoomLevel(mapView.getZoomLevel() + 1);
            }
        });

        telbetiaView.setOnMapClickListener(new TelbetiaListeners.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                placeDetail.setVisibility(View.GONE);
            }
        });

        // La fiche ouverte concerne un lieu de l'ancien niveau.
        telbetiaView.setOnFloorChangeListener(new TelbetiaListeners.OnFloorChangeListener() {
            @Override
            public void onFloorsChanged(Set<Double> floors) {
            }

            @Override
            public void onFloorChanged(double floor) {
                placeDetail.setVisibility(View.GONE);
            }
        });
    }

    /**
     * En ligne, les données de la gare sont demandées au serveur de plans ; hors connexion, celles
     * enregistrées sont affichées, ou à défaut un message.
     */
    private void loadStationData() {
        // The network check only decides whether to try the server; a failed request still ends in
        // the saved data through onPostExecute.
        if (AppHelper.isNetworkAvailable(getActivity())) {
            loadingProgress.setVisibility(View.VISIBLE);
            dataTask = new StationDataTask();
            dataTask.execute(uic);
        } else {
            showSavedStationData(R.string.carto_no_network_and_not_saved);
        }
    }

    private void showSavedStationData(int messageId) {
        if (AppHelper.hasOfflineData(getActivity(), uic)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The saved menu is reused as it is and is not rebuilt with buildMenu; all four keys
            // are written together in onPostExecute.
            readStationData(prefs.getString("POIS_" + uic, null), prefs.getString("TYPES_" + uic, null),
                    prefs.getString("LAYERS_" + uic, null));
            // The anonymous TypeToken carries the generic list type, so Gson builds
            // CartoDrawerItem elements rather than plain maps.
            List<CartoDrawerItem> menu = menuGson.fromJson(prefs.getString("MENU_" + uic, null),
                    new TypeToken<List<CartoDrawerItem>>() {
                    }.getType());
            showStationData(menu);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(messageId))
                    .setPositiveButton("OK", null)
                    .create()
                    .show();
        }
    }

    /**
     * Réponses du serveur (ou leur copie enregistrée) : les lieux {"stops": [...]}, les types
     * {"features": [...]} et les couches {"stopsByName": {nom: couche}}, un lieu nommant ses couches.
     */
    private void readStationData(String placesJson, String typesJson, String layersJson) {
        Gson gson = new Gson();
        // Each answer is parsed into its wrapper class, and only the inner list or map is kept.
        places = gson.fromJson(placesJson, SquareArea.class).getStops();
        // typesById is rebuilt in the order of the response, which fixes the order of the
        // sub-entries in buildMenu; a repeated id keeps its first position but takes the last
        // type.
        typesById.clear();
        for (MapCluster type : gson.fromJson(typesJson, FeatureList.class).getFeatures()) {
            typesById.put(type.getId(), type);
        }
        layersByName = gson.fromJson(layersJson, SquareData.class).getStopsByName();
    }

    /**
     * Une entrée par couche, avec pour sous-entrées les types affichables qui ont un lieu dans
     * cette couche ; l'identifiant d'une sous-entrée est celui du type.
     */
    private List<CartoDrawerItem> buildMenu() {
        List<CartoDrawerItem> menu = new ArrayList<>();
        // For example, a layer "RDC" with a shown type A that has a place there and a hidden type
        // B gives the entry "RDC" with the single sub-entry A; a layer with no shown type placed
        // in it gets no entry.
        for (String layerName : layersByName.keySet()) {
            List<CartoDrawerItem> subItems = new ArrayList<>();
            for (MapCluster type : typesById.values()) {
                if (type.isShow() && hasPlace(layerName, type.getId())) {
                    subItems.add(new CartoDrawerItem(0, 0, type.getLabel(), null, type.getId()));
                }
            }
            if (!subItems.isEmpty()) {
                // The layer name is given both as the text and as the identifier of the entry.
                menu.add(new CartoDrawerItem(R.drawable.expand_haut_2, R.drawable.expand_bas_2, layerName, subItems, layerName));
            }
        }
        return menu;
    }

    /**
     * Returns true at the first place of that type listing the layer; a place with null layers
     * never matches. buildMenu calls this once per layer and per type, and each call walks all
     * places.
     */
    private boolean hasPlace(String layerName, String typeId) {
        for (Place place : places) {
            if (place.getTypeId().equals(typeId) && place.getLayers() != null && place.getLayers().contains(layerName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Place les lieux sur la carte, remplit le tiroir des filtres et propose les niveaux de la gare.
     */
    private void showStationData(List<CartoDrawerItem> menu) {
        Set<Double> floors = new HashSet<>();
        // Level 0 is always offered, even when no place has a floor, which matches floorLabels
        // showing "0" for a place without a floor.
        floors.add(0.0);
        mapItems.clear();
        for (Place place : places) {
            // The floors of all places are merged into one set for the station's multi-floor area.
            floors.addAll(place.getFloors());
            mapItems.add(PoiConverter.toPoi(place, CLUSTER_TYPE, typesById, layersByName));
        }
        telbetiaView.addFeatures(mapItems);

        cartoDrawer.setData(menu);
        // The drawer receives the same list and map instances that the map view shows, not copies.
        cartoDrawer.setMapData(telbetiaView, places, typesById, layersByName, CLUSTER_TYPE, mapItems);

        telbetiaView.addMultiFloorAreas(Collections.singletonList(
                new MultiFloorArea(uic, stationName, floors, north, east, south, west)));
        // Floors are kept in a set ordered from highest to lowest.
        telbetiaView.setFloors(new TreeSet<Double>(Collections.reverseOrder()));
        telbetiaView.collectFloorsInView();
        telbetiaView.setFloorButtonsVisible(true);
    }

    private void showPlaceDetail(Place place) {
        placePicto.setImageDrawable(PictoProvider.getInstance().getDrawable(getActivity(), place.getTypeId()));
        placeName.setText(place.getName());
        // The label comes from typesById, so the place's type id is expected to be among the
        // loaded types.
        placeType.setText(typesById.get(place.getTypeId()).getLabel());
        placeFloor.setText(getString(R.string.carto_place_floor, floorLabels(place.getFloors())));
        placeDetail.setVisibility(View.VISIBLE);
    }

    /**
     * Niveaux du plus bas au plus haut, les niveaux entiers sans décimale : "-1, 0". Un lieu sans
     * niveau est au niveau 0.
     */
    private String floorLabels(Set<Double> floors) {
        if (floors.isEmpty()) {
            return "0";
        }
        StringBuilder labels = new StringBuilder();
        // The TreeSet sorts upward, and a whole value prints without its decimal: {1.5, 0.0, -1.0}
        // gives "-1, 0, 1.5".
        for (Double floor : new TreeSet<>(floors)) {
            if (labels.length() > 0) {
                labels.append(", ");
            }
            labels.append(floor % 1 == 0 ? String.valueOf(floor.intValue()) : String.valueOf(floor));
        }
        return labels.toString();
    }

    /**
     * Le fond de plan est téléchargé une seule fois, sauf pour les gares livrées dans les assets
     * (stations/&lt;uic&gt;), que la carte décompresse elle-même.
     */
    private void downloadStationTiles() {
        Context context = getActivity().getApplicationContext();
        try {
            // Skips the download when a copy already exists under files/stations, when the station
            // ships in the assets, or when offline. If the assets cannot be listed, the warning is
            // logged and the download goes ahead.
            if (new File(context.getFilesDir(), "stations/" + uic).exists()
                    || Arrays.asList(context.getAssets().list("stations")).contains(uic)
                    || !AppHelper.isNetworkAvailable(getActivity())) {
                return;
            }
        } catch (IOException e) {
            Log.w(TAG, "stations assets", e);
        }
        // The failure toast uses the application context, which stays valid even if the activity
        // is gone when the download ends.
        final Context appContext = context;
        downloader = new StationDownloader(context, baseUrl);
        downloader.setListener(new StationDownloadListener() {
            @Override
            public void onDownloadStarted() {
                // Appelé hors du fil principal : la barre s'affiche avec la première progression.
            }

            @Override
            public void onProgress(Float percent) {
                downloadProgress.setVisibility(View.VISIBLE);
                // Truncated to a whole percent: 42.7 shows as 42.
                downloadProgress.setProgress(percent.intValue());
            }

            @Override
            public void onDownloadFinished(boolean result) {
                downloadProgress.setVisibility(View.GONE);
                if (!result) {
                    Toast.makeText(appContext, R.string.carto_download_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
        downloader.execute(uic);
    }

    private String fetch(String path) throws IOException {
        // The key goes in an api-key header, and the path is appended to baseUrl as it is, e.g.
        // "/stations/" + uic + "/places".
        Request request = new Request.Builder()
                .header("api-key", apiKey)
                .url(baseUrl + path)
                .get()
                .build();
        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            // The body of a failed response is closed to free the connection, and the IOException
            // makes the task fall back to the saved data.
            response.body().close();
            throw new IOException("HTTP " + response.code() + " " + path);
        }
        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }

    /**
     * Demande les lieux, les types et les couches d'une gare ; en cas d'échec, les données
     * enregistrées sont affichées s'il y en a.
     */
    private class StationDataTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            String station = params[0];
            try {
                // The three requests run one after another, and the first failure skips the rest,
                // so either all three fresh answers are used or none is.
                return new String[]{
                        fetch("/stations/" + station + "/places"),
                        fetch("/stations/" + station + "/types"),
                        fetch("/stations/" + station + "/layers")
                };
            } catch (IOException e) {
                Log.w(TAG, "station data", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] answers) {
            loadingProgress.setVisibility(View.GONE);
            if (answers == null) {
                showSavedStationData(R.string.carto_loading_error);
                return;
            }
            // The answers are parsed first because buildMenu reads the parsed fields; the raw
            // strings are then saved, and the offline path parses them again with readStationData.
            readStationData(answers[0], answers[1], answers[2]);
            List<CartoDrawerItem> menu = buildMenu();
            // apply() writes the preferences in the background, so showing the data does not wait
            // for the disk.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("POIS_" + uic, answers[0])
                    .putString("TYPES_" + uic, answers[1])
                    .putString("LAYERS_" + uic, answers[2])
                    .putString("MENU_" + uic, menuGson.toJson(menu))
                    .apply();
            showStationData(menu);
        }
    }
}
