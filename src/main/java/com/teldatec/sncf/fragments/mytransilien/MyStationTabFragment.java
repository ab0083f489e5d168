/*
 * Shows the departure-station tab: opening hours, services and equipment, a map shortcut and
 * filtered traffic info. onCreateView reads an InfoHolder from the arguments and fills the hour
 * texts from the local database. It then picks either category buttons or a direct POI list,
 * depending on how many POIs match rubriques 1, 3, 4 and 5, and sets up the map icon from bounds
 * found in the floors.json asset. onResume refreshes the elevator state and calls onClickReload.
 * The traffic response is stored in infosJson, parsed and filtered against ligneList by an
 * AsyncTask, and drawn in onPostExecute. setStations recomputes ligneList and re-runs only the
 * filter step, reusing the last infosJson.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ad4screen.sdk.A4S;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.teldatec.cache.ErrorType;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.PoiServicesAdapter;
import com.teldatec.sncf.adapters.ServiceButtonAdapter;
import com.teldatec.sncf.adapters.TraficInfosAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.beans.Floor;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.InfoHolder;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.TraficInfos;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.carto.CartoFragment;
import com.teldatec.sncf.fragments.configuration.AlerteAscenceurDetailFragment;
import com.teldatec.sncf.fragments.infostrafic.InfosTraficFragment;
import com.teldatec.sncf.listeners.PoiClickListener;
import com.teldatec.sncf.listeners.StringListener;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Onglet de la journey My-Transilien :
 * Affiche les infos concernant la gare de départ du Backend Trafic, les horaires des guichets,
 * les services et équipements grâce à la BDD POI
 * Le clic sur un service de service et équipements renvoie vers DetailService
 * Le bouton de redirection permet d'etre renvoyé vers les infos trafic.
 */
public class MyStationTabFragment extends Fragment implements PoiClickListener, StringListener {
    /**
     * Used only by the JSON parsing log in findBoundingBox; the elevator parsing log uses its own
     * literal tag.
     */
    private static final String TAG = MyStationTabFragment.class.getSimpleName();

    /**
     * The bound view fields are package-private so the generated ViewBinder in the same package
     * can assign and clear them.
     */
    @Bind(R.id.titre_service_equipement)
    TextView titreServiceEquipement;
    @Bind(R.id.recycle_view_trafic_info)
    RecyclerView recycleViewTraficInfo;
    @Bind(R.id.reload_button)
    ImageButton reloadButton;
    @Bind(R.id.txtGareHoraire)
    TextView txtGareHoraire;
    @Bind(R.id.txtGuichetHoraire)
    TextView txtGuichetHoraire;
    @Bind(R.id.txtNoService)
    TextView txtNoService;
    @Bind(R.id.update_date)
    TextView updateDate;
    @Bind(R.id.recycle_view_service)
    RecyclerView recyclerViewService;
    @Bind(R.id.containerInfoTrafic)
    LinearLayout containerInfoTrafic;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.icon_carto)
    ImageView iconCarto;
    @Bind(R.id.transilien_station_name)
    TextView stationNameEncart;

    /**
     * Holds the inflated layout that onCreateView binds and returns.
     */
    private View rootView;

    //Holder contenant la gare de départ et d'arrivé du trajet My Transilien
    InfoHolder infoHolder;
    //Infos trafiques récupérées en webservice
    private JSONArray infosJson;
    //Infos trafiques parsées en objet
    private ArrayList<TraficInfos> traficInfos;
    //Infos trafiques filtrées par l'utilisateur
    private ArrayList<TraficInfos> filteredTraficInfos;
    //Ligne du trajet My Transilien en BDD
    List<Ligne> ligneList;
    //Adapter des infos trafiques
    private TraficInfosAdapter traficAdapter;
    //Ascenceur favoris
    private AscenseursFav ascenseursFav;
    /**
     * Keys handed to ServiceButtonAdapter; each must match a case in onStringSelected to navigate
     * anywhere.
     */
    ArrayList<String> serviceItems;

    /**
     * Runs on the reload tap and on every onResume. When a network is active or connecting, it
     * queues the traffic request and shows progress, and the request callbacks later hide it.
     * Otherwise it writes the connection error in updateDate, hides progress and shows a toast.
     */
    @OnClick(R.id.reload_button)
    public void onClickReload() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connecting network counts as available, so the request may still fail, and that
        // failure reaches the onError callback in loadTraficInfos.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        if (isConnected) {
            loadTraficInfos();
            showProgress();
        } else {
            SpannableString spanString = new SpannableString(getString(R.string.error_connection));
            // The italic span runs from 0 to the full length, so the whole message is italic.
            spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            updateDate.setText(spanString);
            hideProgress();
            Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_my_transilien_station, container, false);
        // Binding must come before any access to the annotated view fields below.
        ButterKnife.bind(this, rootView);

        //Récupération du holder contenant la gare de départ et le terminus du trajet My transilien
        if (getArguments() != null) {
            // The holder is stored under "parent"; onResume reads the same key again.
            this.infoHolder = (InfoHolder) getArguments().getSerializable("parent");
        }
        if (infoHolder != null && infoHolder.gareDep != null) {
            // A stored value of the literal text "null" and an empty value both produce the
            // no-hours message; any other value is inserted into the hours string.
            if ("null".equals(infoHolder.gareDep.getHoraires()) || "".equals(infoHolder.gareDep.getHoraires())) {
                txtGareHoraire.setText(AppHelper.toStyledHtmlText(getResources().getString(R.string.my_transilien_gare_no_horaire)
                        , getActivity().getAssets()));
            } else {
                txtGareHoraire.setText(AppHelper.toStyledHtmlText(getResources().getString(R.string.my_transilien_gare_horaire
                        , infoHolder.gareDep.getHoraires())
                        , getActivity().getAssets()));
            }
            //Récupération des ligne du trajet My Transilien en BDD afin de trouver les ligne concernees par le filtre utilisateur
            ligneList = DatabaseHelper.getInstance(getActivity()).getLignesBetween(infoHolder.gareDep.getCodeTR3A(),
                    infoHolder.gareDest != null ? infoHolder.gareDest.getCodeTR3A() : "");
            // An empty result means no counter hours are known, and GONE removes the text view
            // from the layout entirely.
            String guichetOpenings = DatabaseHelper.getInstance(getActivity()).getGuichetOpenings(infoHolder.gareDep.getCodeTR3A());
            if (!"".equals(guichetOpenings)) {
                txtGuichetHoraire.setText(AppHelper.toStyledHtmlText(getResources().getString(R.string.my_transilien_guichet_horaire
                        , guichetOpenings)
                        , getActivity().getAssets()));
            } else {
                txtGuichetHoraire.setVisibility(View.GONE);
            }
        }
        recycleViewTraficInfo.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        // Disabling nested scrolling leaves scrolling to the enclosing container, so this list
        // scrolls with the page.
        recycleViewTraficInfo.setNestedScrollingEnabled(false);
        //Rubriques : 1 pass-billet, 3 et 4 services et commerces, 5 accessibilité
        List<Integer> rubriquesAll = new ArrayList<>();
        // serviceItems is recreated on every view creation, so a recreated view does not collect
        // duplicate button keys.
        serviceItems = new ArrayList<String>();
        rubriquesAll.add(1);
        rubriquesAll.add(3);
        rubriquesAll.add(4);
        rubriquesAll.add(5);
        // The total across rubriques 1, 3, 4 and 5 picks the layout. Zero gives the no-service
        // message, 1 to 5 gives a direct POI list, and more than 5 gives category buttons. For
        // example, 3 POIs give the list and 8 give the buttons.
        int countPOIs = DatabaseHelper.getInstance(getActivity()).countPoisByGareAndRubriques(infoHolder.gareDep.getCodeTR3A(), rubriquesAll);

        if (countPOIs != 0) {

            recyclerViewService.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
            recyclerViewService.setNestedScrollingEnabled(false);
            // Each category button is added only if its own rubriques have at least one POI. For
            // example, 8 POIs that are all in rubrique 5 produce only ITEM_ACCESSIBILITY.
            if (countPOIs > 5) {
                //Set des boutons Services et Equipements ( transport, accessibilité, Services et commerces )
                List<Integer> rubriquesSBT = new ArrayList<>();
                rubriquesSBT.add(1);

                if(DatabaseHelper.getInstance(getActivity()).countPoisByGareAndRubriques(infoHolder.gareDep.getCodeTR3A(), rubriquesSBT) != 0){
                    serviceItems.add("ITEM_TRANSPORT");
                }

                // Rubriques 3 and 4 share the single services-and-shops button.
                List<Integer> rubriquesSC = new ArrayList<>();
                rubriquesSC.add(3);
                rubriquesSC.add(4);

                if(DatabaseHelper.getInstance(getActivity()).countPoisByGareAndRubriques(infoHolder.gareDep.getCodeTR3A(), rubriquesSC) != 0){
                    serviceItems.add("ITEM_SERVICE");
                }
                List<Integer> rubriques = new ArrayList<>();
                rubriques.add(5);

                if(DatabaseHelper.getInstance(getActivity()).countPoisByGareAndRubriques(infoHolder.gareDep.getCodeTR3A(), rubriques) != 0) {
                    serviceItems.add("ITEM_ACCESSIBILITY");
                }

                // The fragment acts as the StringListener, so button taps arrive in
                // onStringSelected.
                recyclerViewService.setAdapter(new ServiceButtonAdapter(serviceItems, this));

            } else {
                //Set des POIS ( les rubriques pas-billet, services et conmerces et accessibilité )
                List<Integer> rubriques = new ArrayList<>();
                rubriques.add(1);
                rubriques.add(3);
                rubriques.add(4);
                rubriques.add(5);
                List<POI> pois = DatabaseHelper.getInstance(getActivity()).getPoisByGareAndRubriques(infoHolder.gareDep.getCodeTR3A(), rubriques);
                final List<POI> poiList = new ArrayList<>();
                for (int i = 0; i < pois.size(); i++) {
                    poiList.add(pois.get(i));
                }
                // The favourite elevator is read before the adapter receives it. The
                // loadAscenseurs response later updates the object in place and calls
                // notifyDataSetChanged on this adapter.
                ascenseursFav = DatabaseHelper.getInstance(getActivity()).getAscenseur(infoHolder.gareDep.getCodeTR3A());
                loadAscenseurs();
                // The fragment is passed as the listener, so POI taps arrive in onPoiClick.
                recyclerViewService.setAdapter(new PoiServicesAdapter(pois, this, infoHolder.gareDep.getCodeTR3A(), this, ascenseursFav));
            }
        } else {
            // With no matching POI, the explanatory text replaces the list.
            txtNoService.setVisibility(View.VISIBLE);
            recyclerViewService.setVisibility(View.GONE);
        }
        /** Récupération des coordonnées pour le plan indoor grace au methode findBoundingBox() **/
        final BoundingBox boundingBox = findBoundingBox(infoHolder.gareDep.getUicCarto());
        final Activity activity = getActivity();
        // There are three cases. Without bounds the icon is hidden. With a network or saved
        // offline data, a tap opens the map directly. Otherwise the network is checked again at
        // tap time, because it may have come back since the view was built.
        if(null == boundingBox){
            iconCarto.setVisibility(View.GONE);
        }else if(AppHelper.isNetworkAvailable(activity) || AppHelper.hasOfflineData(activity, infoHolder.gareDep.getUicCarto())){
            iconCarto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).getNavigationDrawer().onNavigationDrawerItemSelected(1);
                    Fragment agenda = new CartoFragment();
                    Bundle bdl = new Bundle();
                    // The map fragment receives the station name, the carto UIC and the four
                    // bounding-box edges as separate doubles.
                    bdl.putBoolean("isBackButton", true);
                    bdl.putString("stationName", infoHolder.gareDep.getName());
                    bdl.putString("uic", infoHolder.gareDep.getUicCarto());
                    bdl.putDouble("east", boundingBox.getLonEast());
                    bdl.putDouble("north", boundingBox.getLatNorth());
                    bdl.putDouble("south", boundingBox.getLatSouth());
                    bdl.putDouble("west", boundingBox.getLonWest());
                    bdl.putBoolean("from_gare", true);
                    agenda.setArguments(bdl);
                    AppHelper.pushFragmentWithDefaultAnim(agenda, getParentFragment());
                    Bundle bundle = new Bundle();
                    // Sends the same "+1" device-info update pattern used by the other buttons,
                    // followed by a screen-tracking call.
                    bundle.putString("nb_utilisation_carte_gare", "+1");
                    A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(bundle);
                    AppHelper.trackScreen("/page-gare-indoor", getActivity().getApplication());
                }
            });
        } else {
            iconCarto.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Without a network at tap time, the user gets a dialog instead of a map.
                    if (!AppHelper.isNetworkAvailable(activity)) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.carto_no_network_and_not_saved))
                                .setPositiveButton("OK", null)
                                .create()
                                .show();
                    } else {
                        Fragment agenda = new CartoFragment();
                        Bundle bdl = new Bundle();
                        bdl.putBoolean("isBackButton", true);
                        bdl.putString("stationName", infoHolder.gareDep.getName());
                        bdl.putString("uic", infoHolder.gareDep.getUicCarto());
                        bdl.putDouble("east", boundingBox.getLonEast());
                        bdl.putDouble("north", boundingBox.getLatNorth());
                        bdl.putDouble("south", boundingBox.getLatSouth());
                        bdl.putDouble("west", boundingBox.getLonWest());
                        bdl.putBoolean("from_gare", true);
                        agenda.setArguments(bdl);
                        AppHelper.pushFragmentWithDefaultAnim(agenda, getParentFragment());
                        Bundle bundle = new Bundle();
                        bundle.putString("nb_utilisation_carte_gare", "+1");
                        A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(bundle);
                        AppHelper.trackScreen("/page-gare-indoor", getActivity().getApplication());
                    }
                }
            });
        }
        /** Fin du code pour le plan indoor **/

        if (infoHolder != null && infoHolder.gareDep != null) {
            // The station name is written only when non-empty, so an empty name leaves the
            // layout's default text.
            if(!infoHolder.gareDep.getName().isEmpty()) {
                stationNameEncart.setText(infoHolder.gareDep.getName());
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments are read again because onResume can run without a new onCreateView.
        if (getArguments() != null) {
            this.infoHolder = (InfoHolder) getArguments().getSerializable("parent");
        }
        if (infoHolder != null && infoHolder.gareDep != null) {
            // ascenseursFav is loaded here only when onCreateView did not already load it, which
            // happens in the category-button and no-POI branches.
            if (ascenseursFav == null) {
                ascenseursFav = DatabaseHelper.getInstance(getActivity()).getAscenseur(infoHolder.gareDep.getCodeTR3A());
            }
            loadAscenseurs();
        }
        // Every resume triggers a fresh traffic request, or the offline message when there is no
        // network.
        onClickReload();
    }

    /**
     * Sends the traffic-info request asynchronously. On success the payload is stored in infosJson
     * and the filter task starts. On failure the screen shows an italic error, progress is hidden,
     * and a toast names either a connectivity problem or a generic retrieval error.
     */
    public void loadTraficInfos() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setTarget(getString(R.string.info_traffic_plus));
        RequestEntry requestEntryInfo = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage message, int progress) {
                // The payload is cast to JSONArray, and filterTraficInfos treats a null array as
                // no data.
                infosJson = (JSONArray) message.getData();

                if(null != message.getMap()){
                    if(message.getMap().containsKey("entetePrevisions")){
                        String test = message.getMap().get("entetePrevisions");
                        }
                    if(message.getMap().containsKey("entetePrevisionsPlus")){
                        String test = message.getMap().get("entetePrevisionsPlus");

                        }
                }
                // Parsing and filtering run off the main thread; the views are only touched in
                // onPostExecute.
                filterTraficInfos();
            }

            @Override
            public void onError(ServiceError error, WireMessage message, int progress) {
                SpannableString spanString = new SpannableString("Erreur lors de la récupération des infos trafic");
                spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                updateDate.setText(spanString);
                hideProgress();
                // The error type only selects the toast text; both branches have already hidden
                // progress.
                if (error.getType() == ErrorType.ErrorType_CONNECTIVITY) {
                    Toast.makeText(MyStationTabFragment.this.getActivity(), "Connexion insuffisante", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyStationTabFragment.this.getActivity(), "Erreur lors de la récupération des infos trafic", Toast.LENGTH_SHORT).show();
                }
            }
        }, httpRequest);
        // The request gives up after 8000 ms, and the timeout reaches onError.
        RequestClient.getInstance().sendWithTimeout(getActivity(), 8000, requestEntryInfo);
    }

    /**
     * Filtrage des infos trafic par ligne My Transilien et affichage
     */
    private void filterTraficInfos() {
        // doInBackground replaces the shared traficInfos and filteredTraficInfos fields, and
        // onPostExecute redraws from them. Running setStations and a response close together
        // starts two tasks that write the same fields.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                traficInfos = new ArrayList<>();
                //Parsing des infos trafic
                if (infosJson != null) {
                    for (int i = 0; i < infosJson.length(); i++) {
                        // A malformed entry is logged and skipped, and the remaining entries are
                        // still parsed.
                        try {
                            traficInfos.add(new TraficInfos((JSONObject) infosJson.get(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //Filtrage
                    filteredTraficInfos = new ArrayList<>();
                    // Only lines with the user filter checked contribute, in ligneList order.
                    // Every matching info is added, and a line with no info gets a placeholder
                    // carrying only its id. For example, checked lines A and B with two infos for
                    // A give [A1, A2, B-placeholder].
                    for (Ligne l : ligneList) {
                        if (l.isFilterInfoTraficChecked()) {
                            boolean isLigneFound = false;
                            for (TraficInfos traficInfo : traficInfos) {
                                if (traficInfo.getLigne().equals(l.getIdLigne())) {
                                    filteredTraficInfos.add(traficInfo);
                                    isLigneFound = true;
                                }
                            }
                            if (!isLigneFound) {
                                TraficInfos bea = new TraficInfos();
                                bea.setLigne(l.getIdLigne());
                                filteredTraficInfos.add(bea);
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // isAdded prevents touching the views if the fragment was detached while the task
                // ran.
                if (isAdded()) {
                    updateTraficView();
                }
            }
        }.execute();
    }

    private void updateTraficView() {
        // A new adapter is built on every refresh from the current filtered list.
        traficAdapter = new TraficInfosAdapter(filteredTraficInfos, this, "/page-gare", true);
        recycleViewTraficInfo.setAdapter(traficAdapter);
        // Passing 0 for both specs measures without constraints, giving the content's natural
        // height. If it differs from the current height, the list animates between the two over
        // 200 ms, for example from 120 px to 300 px.
        recycleViewTraficInfo.measure(0, 0);
        if (recycleViewTraficInfo.getHeight() != recycleViewTraficInfo.getMeasuredHeight()) {
            AppHelper.animateViewHeight(recycleViewTraficInfo, recycleViewTraficInfo.getHeight(), recycleViewTraficInfo.getMeasuredHeight(), 200, true);
        }
        // Quoted parts of the pattern are literal text, so 14:07 renders as "à 14h07" after the
        // day/month/year part.
        SimpleDateFormat formatter = new SimpleDateFormat("'Mise à jour le 'dd'/'MM'/'yyyy' à 'HH'h'mm", Locale.FRANCE);
        SpannableString spanString = new SpannableString(formatter.format(new Date()));
        spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        updateDate.setText(spanString);
        // Hiding progress here ends the loading state started by onClickReload.
        hideProgress();
    }


    @Override
    public void onStringSelected(String itemId) {
        // Unknown keys fall through without action, and ITEM_URGENCE is deliberately a no-op. The
        // pushes here use the fragment currently in R.id.container as parent, while other handlers
        // use getParentFragment.
        switch (itemId) {
            case "ITEM_ACCESSIBILITY":
                AppHelper.pushFragmentWithDefaultAnim(HomeServicesHandiFragment.newInstance(infoHolder.gareDep), getActivity().getSupportFragmentManager().findFragmentById(R.id.container));
                break;
            case "ITEM_SERVICE":
                AppHelper.pushFragmentWithDefaultAnim(HomeServicesFragment.newInstance(infoHolder.gareDep, 4), getActivity().getSupportFragmentManager().findFragmentById(R.id.container));
                break;
            case "ITEM_SUBSTITUTION":
                AppHelper.pushFragmentWithDefaultAnim(HomeServicesMobilityFragment.newInstance(infoHolder.gareDep), getActivity().getSupportFragmentManager().findFragmentById(R.id.container));
                break;
            case "ITEM_TRANSPORT":
                AppHelper.pushFragmentWithDefaultAnim(HomeServicesPassFragment.newInstance(infoHolder.gareDep), getActivity().getSupportFragmentManager().findFragmentById(R.id.container));
                break;
            case "ITEM_URGENCE":
                break;
        }
    }

    //Click sur POI, renvoie vers Détail d'un service/équipement
    @Override
    public void onPoiClick(final POI poi) {
        // The rubrique selects the label passed to the detail screen: 1 gives the pass label, 3 or
        // 4 give "services-commerces", 5 gives "pmr", and any other value leaves it empty.
        int typeService = poi.getServiceDetails().getRubrique();
        String type = "";
        if (typeService == 1) {
            type = "Mon pass-mon billet";
        } else if (typeService == 3 || typeService == 4) {
            type = "services-commerces";
        } else if (typeService == 5) {
            type = "pmr";
        }
        // matches is a full regex match, so only a name exactly equal to "Ascenseur" opens the
        // fullscreen elevator detail with ascenseursFav.
        if(poi.getServiceDetails().getName().matches("Ascenseur")) {
            AppHelper.showFullscreenFragment(AlerteAscenceurDetailFragment.newInstance(ascenseursFav), this, (MainActivity) getActivity(), true);
        }
        else {
            AppHelper.pushFragmentWithDefaultAnim(DetailServicesFragment.newInstance(poi.getId_poi(), infoHolder.gareDep.getCodeTR3A(), 0, poi.getEnseigneDetails().getName(), type), getParentFragment());
        }
    }

    @OnClick(R.id.next_departure_button)
    public void onClickNextDeparture() {
        // The analytics calls run before the holder null check below, so they read gareDep
        // directly.
        Bundle bundle = new Bundle();
        bundle.putString("nb_utilisation_prochains_departs", "+1");
        A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(bundle);
        AppHelper.trackScreen("/page-gare/prochains-departs", this.getActivity().getApplication(), "2", infoHolder.gareDep.getName());
        // The station extra is added only when a departure station is known.
        final Intent appIntent = new Intent("com.sncf.fusion.STATION");
        if (infoHolder != null && infoHolder.gareDep != null) {
            appIntent.putExtra("stationUic", infoHolder.gareDep.getCodeSNCF());
        }
        // When no installed activity handles the custom action, a store page is opened with
        // ACTION_VIEW instead, so startActivity is never called with an intent that no activity
        // can resolve.
        final List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(appIntent, 0);

        if (activities == null || activities.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sncf.fusion")));
        } else{
            startActivity(appIntent);
        }
    }

    // Chargement des ascenceurs
    public void loadAscenseurs() {
        //Récupération des TR3A de gare de départ et de l'ascenseur
        String tr3a = "";
        // The code list is sent as "<tr3a>," with a trailing comma. ascenseursFav is dereferenced
        // directly, so callers assign it first, as onCreateView and onResume do.
        tr3a += ascenseursFav.getTr3a() + ",";
        if (!tr3a.equals("")) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setTarget(getString(R.string.target_ascenceurs));
            httpRequest.addMapEntry("codesTR3A", tr3a);
            RequestEntry requestEntryAscenseur = new RequestEntry(new ProgressListener() {
                @Override
                public void onProgress(WireMessage message, int progress) {
                    //Récupération du JSONObject.
                    final JSONObject jsonObject = (JSONObject) message.getData();
                    try {
                        // The response is keyed by TR3A code, and only a JSONObject value is
                        // applied. The colour falls back to "" when the field is missing or is not
                        // a string.
                        if (jsonObject.has(ascenseursFav.getTr3a()) && jsonObject.get(ascenseursFav.getTr3a()) instanceof JSONObject) {
                            JSONObject result = (JSONObject) jsonObject.get(ascenseursFav.getTr3a());

                            ascenseursFav.setColorGare(result.has("color") && result.get("color") instanceof String ? (String) result.get("color") : "");
                            ascenseursFav.setAscenceurList(result);
                        }
                    } catch (Exception e) {
                        Log.e("Transilien", "[POI] ERROR lors du parsing de l'ascenceurFav=[" + ascenseursFav.getGareName() + "]");
                    }
                    // Either list may lack an adapter, for example before the traffic response or
                    // in the no-service branch, so each refresh is guarded.
                    if (traficAdapter != null) {
                        traficAdapter.notifyDataSetChanged();
                    }
                    if (recyclerViewService != null && recyclerViewService.getAdapter() != null) {
                        recyclerViewService.getAdapter().notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(ServiceError serviceError, WireMessage wireMessage, int i) {
                    Toast.makeText(MyStationTabFragment.this.getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
                }
            }, httpRequest);
            // Unlike the traffic request, this one is sent without an explicit timeout.
            RequestClient.getInstance().send(this.getActivity(), requestEntryAscenseur);
        }
    }

    @OnClick(R.id.button_redirect_info_trafic)
    public void onClickButtonRedirect() {
        // Tracking runs first, then the drawer selection, the push of the traffic screen and the
        // usage counter.
        AppHelper.trackEvent("nav,renvoi,rubrique_info_trafic", this.getActivity().getApplication());
        ((MainActivity) getActivity()).getNavigationDrawer().onNavigationDrawerItemSelected(1);
        AppHelper.pushFragmentWithDefaultAnim(InfosTraficFragment.newInstance(true), getParentFragment());
        Bundle bundle = new Bundle();
        bundle.putString("nb_utilisation_toute_info_trafic", "+1");
        A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(bundle);
        AppHelper.trackScreen("/page-gare/voir-toute-info-trafic", this.getActivity().getApplication());
    }

    /**
     * A holder is created only when none exists, so an existing holder keeps its departure station
     * and only its destination is replaced. The line list is recomputed, and the last infosJson is
     * re-filtered without a new request.
     */
    public void setStations(Gare fromGare, Gare toGare) {
        if (infoHolder == null) {
            infoHolder = new InfoHolder(fromGare, toGare);
        }
        infoHolder.gareDest = toGare;
        //Récupération des ligne du trajet My Transilien en BDD afin de trouver les ligne concernees par le filtre utilisateur
        ligneList = DatabaseHelper.getInstance(getActivity()).getLignesBetween(infoHolder.gareDep.getCodeTR3A(),
                infoHolder.gareDest != null ? infoHolder.gareDest.getCodeTR3A() : "");
        filterTraficInfos();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // The traffic container is dimmed to half opacity while loading; hideProgress restores it.
        containerInfoTrafic.setAlpha((float) 0.5);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        // The container is made visible here in case the layout starts it as GONE, so the first
        // result becomes visible.
        if(containerInfoTrafic.getVisibility() == View.GONE) {
            containerInfoTrafic.setVisibility(View.VISIBLE);
        }
        containerInfoTrafic.setAlpha(1);
    }

    /** Vérifi que le numéro UIC est équivalent à celui enregistrer dans le fichier "floors.json" et retourne les coordonnées au format BoundingBox
     * @param uic
     * @return Coordonnées au format BoundingBox
     */
    private BoundingBox findBoundingBox(String uic) {
        // Reads the floors.json asset as a JSON array and looks for the element whose id equals
        // the UIC.
        InputStream is = null;

        try {
            is = getActivity().getAssets().open("floors.json");
            InputStreamReader reader = new InputStreamReader(is);

            JsonParser jsonParser = new JsonParser();
            JsonArray floors = jsonParser.parse(reader).getAsJsonArray();

            for (JsonElement floor : floors) {
                if (!floor.isJsonNull()) {
                    // A cheap substring check on the serialized element comes before full
                    // deserialization. It can pass falsely, for example "123" inside id "1234",
                    // and the exact equals below rejects that case.
                    if (floor.toString().contains(uic)) {
                        try {
                            Floor f = new Gson().fromJson(floor, Floor.class);
                            if (f.getId().equals(uic)) {
                                // The BoundingBox arguments are given in north, east, south, west
                                // order.
                                return new BoundingBox(f.getNorth(), f.getEast(), f.getSouth(), f.getWest());
                            }
                        } catch (JsonSyntaxException e) {
                            // A malformed entry is logged and the search continues with the next
                            // element.
                            Log.e(TAG, "json is not a valid representation for an object of type classOfT", e);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream on every path, including the early return on a
            // match.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null is returned when the asset cannot be read or no id matches, and onCreateView then
        // hides the map icon.
        return null;
    }
}
