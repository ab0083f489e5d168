/*
 * Shows the step-by-step route sheet for one chosen journey and the actions attached to it. The
 * sheet, itinerary and request params arrive through newInstance2's arguments and are read in
 * onCreate. onCreateView builds the list from the sheet's steps, then requests the intermediate
 * stops of the eligible steps and rebuilds the list when they arrive. The adapter receives this
 * fragment as its listeners, which drive favourites, the detour search and perturbation display.
 * An alert event received while the fragment is started leads through a confirmation dialog to
 * saveAlerte; every outcome posts a Flag.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.FeuilleDeRouteAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.TraficState;
import com.teldatec.sncf.beans.itineraire.Etape;
import com.teldatec.sncf.beans.itineraire.EtapeRecycler;
import com.teldatec.sncf.beans.itineraire.FavorisItineraire;
import com.teldatec.sncf.beans.itineraire.FeuilleDeRoute;
import com.teldatec.sncf.beans.itineraire.Itineraire;
import com.teldatec.sncf.beans.itineraire.Lieu;
import com.teldatec.sncf.beans.itineraire.Ligne;
import com.teldatec.sncf.beans.itineraire.Perturbation;
import com.teldatec.sncf.beans.itineraire.Station;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.events.AddAlerteItineraireEvent;
import com.teldatec.sncf.events.Flag;
import com.teldatec.sncf.fragments.infostrafic.InfosTraficDetailFragment;
import com.teldatec.sncf.listeners.EtapeListener;
import com.teldatec.sncf.listeners.LoadingListener;
import com.teldatec.sncf.listeners.RefreshListener;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that presents the details of an itineraire.
 */
public class ItineraireResultDetailFragment extends AbstractItineraireFragment implements RefreshListener, EtapeListener, LoadingListener {

    /**
     * The route sheet, the itinerary and the request params go into the arguments, so each
     * instance keeps its own and gets them back when it is restored.
     */
    public static ItineraireResultDetailFragment newInstance2(FeuilleDeRoute feuille, Itineraire itineraire, HttpRequest requestParams) {
        ItineraireResultDetailFragment fragment = new ItineraireResultDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("feuille", feuille);
        args.putSerializable("itineraire", itineraire);
        args.putSerializable("requestParams", requestParams);
        fragment.setArguments(args);

        return fragment;
    }

    // Views
    @Bind(R.id.itineraire_detail_progress_bar) ProgressBar progressBar;
    @Bind(R.id.itineraire_detail_feuille_de_route_recycler) RecyclerView recycler;

    /**
     * Read from the arguments in onCreate; every list-building and alert method dereferences it,
     * so the fragment is expected to come from newInstance2.
     */
    private FeuilleDeRoute feuilleDeRoute;
    /**
     * The departure and arrival pair, rebuilt on every setupRecycler call; onLoadingChanged adds
     * or removes it as a favourite.
     */
    private FavorisItineraire favoris;
    /**
     * selectedItineraire and requestParams are not read here except to hand them on to the detour
     * screen in onRefresh.
     */
    private Itineraire selectedItineraire;
    private HttpRequest requestParams;
    /**
     * The pending step-detail request, kept so that onDestroyView can cancel it.
     */
    private AsyncTask<?, ?, ?> detailTask;

    public ItineraireResultDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so alert events posted while the
        // fragment is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancels the step-detail request when the views go, so it does not outlive the recycler
        // it would rebuild; clearing the handle stops a second cancel.
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
        super.onDestroyView();
    }

    /**
     * With no arguments bundle the fields stay null. A bundle without "feuille" throws, so only
     * bundles shaped like newInstance2's are accepted.
     */
    private void loadArguments() {
        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("feuille")) {
                feuilleDeRoute = (FeuilleDeRoute) args.getSerializable("feuille");
                selectedItineraire = (Itineraire) args.getSerializable("itineraire");
                requestParams = (HttpRequest) args.getSerializable("requestParams");
            } else {
                throw new IllegalStateException("Arguments not containing \"feuille\" for newInstance()");
            }
        }
    }

    //================================================================================================================
    // Lifecycle of a Fragment
    //================================================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_itineraire_result_detail, container, false);

        // injects views into fields
        ButterKnife.bind(this, view);

        setupRecycler();

        // When no step yields parameters, no request is sent and the list keeps the content built
        // from the sheet alone.
        List<Map<String, String>> etapeParams = buildEtapeParams();

        if (!etapeParams.isEmpty())
            fetchDetailStations(etapeParams);

        return view;
    }

    /**
     * Builds one row per journey step. Every row carries the same journey-wide summary (place
     * names, times, duration, zones, CO2 by transit and by car, favourite state) plus its own
     * step. It runs again after the station details arrive, and each run installs a fresh adapter.
     */
    private void setupRecycler(){
        List<EtapeRecycler> etapeRecyclerList = new ArrayList<>();
        favoris = new FavorisItineraire(feuilleDeRoute.getLieuDepart(), feuilleDeRoute.getLieuArrivee());
        // The favourite state is read once per build, so every row shows the same value.
        boolean isFav = DatabaseHelper.getInstance(getContext()).hasFavorisItineraire(favoris);
        // The pattern only adds grouping; the separator comes from the default locale, so 12345.6
        // rounds to 12346 and shows as 12,346 in an English locale.
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");

        for (int i = 0; i < feuilleDeRoute.getTrajet().getListEtapes().size(); i++) {
            Etape currentEtape = feuilleDeRoute.getTrajet().getListEtapes().get(i);
            EtapeRecycler temp = new EtapeRecycler();

            temp.setDepartString(feuilleDeRoute.getLieuDepart().getNom());
            temp.setArriveeString(feuilleDeRoute.getLieuArrivee().getNom());
            temp.setDateDepartString(feuilleDeRoute.getTrajet().getDateDepartReadable());
            temp.setDateArriveeString(feuilleDeRoute.getTrajet().getDateArriveeReadable());
            temp.setDureeTotaleString(formatDuration(feuilleDeRoute.getTrajet().getDureeTotale()));
            temp.setZoneString(feuilleDeRoute.getTrajet().getZones());
            // CO2 values are rounded to whole grams before formatting, and " g" is appended.
            temp.setCo2TransportString(getString(R.string.itineraire_en_transports_en_commun) + " " + decimalFormat.format(Math.round(feuilleDeRoute.getTrajet().getCo2())) + " g");
            temp.setCo2VoitureString(getString(R.string.itineraire_en_voiture) + " " + decimalFormat.format(Math.round(feuilleDeRoute.getTrajet().getCo2ForCar())) + " g");
            temp.setFav(isFav);
            temp.setEtape(currentEtape);

            etapeRecyclerList.add(temp);

            // Setting the flag after the add still takes effect, because the list holds this same
            // object. A single-step journey gets both first and last set.
            if (i == 0)
                temp.setFirst(true);

            if (i == (feuilleDeRoute.getTrajet().getListEtapes().size() - 1))
                temp.setLast(true);
        }

        FeuilleDeRouteAdapter adapter = new FeuilleDeRouteAdapter(this, etapeRecyclerList, this, this, feuilleDeRoute);
        // The wrap layout manager and variable size let the list grow to its content; nested
        // scrolling is disabled on the recycler.
        this.recycler.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        this.recycler.setAdapter(adapter);
        this.recycler.setHasFixedSize(false);
        this.recycler.setNestedScrollingEnabled(false);
    }

    @Override
    public void onEtapeClick(Etape etape) {

    }

    /**
     * Sends one request to the step-details target with one parameter map per eligible step. The
     * reply is a JSON object keyed by step, each value an array of station objects. The result is
     * stored on the journey as lists of Station, and the list is then rebuilt so the rows can show
     * them.
     */
    private void fetchDetailStations(List<Map<String, String>> etapeParams) {
        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_details_etape));

        for (Map<String, String> mapEtape : etapeParams) {
            request.addListOfMap(mapEtape);
        }

        ProgressListener listener = new ProgressListener() {

            @Override
            public void onProgress(WireMessage wireMessage, int percent) {
                if (wireMessage.getMap() != null && wireMessage.getMap().containsKey("error")) {
                }

                // Only a message that carries data is parsed; a message without data changes
                // nothing.
                if (wireMessage.getData() != null) {
                    JSONObject response = (JSONObject) wireMessage.getData();
                    HashMap<String, List<Station>> jsonDetailStations = new HashMap<>();

                    Iterator<String> iterator = response.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        List<Station> listStations = new ArrayList<>();
                        // If reading a key's array throws a JSONException, the stations read so
                        // far are still stored under that key.
                        try {
                            JSONArray json = (JSONArray) response.get(key);
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject j = (JSONObject) json.get(i);
                                listStations.add(new Station(j));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonDetailStations.put(key, listStations);
                    }
                    feuilleDeRoute.getTrajet().setDetailStations(jsonDetailStations);

                    // The full rebuild also re-reads the favourite state and hands the adapter the
                    // updated sheet.
                    setupRecycler();
                }
            }

            @Override
            public void onError(ServiceError serviceError, WireMessage wireMessage, int percent) {

                // A service error of any kind only shows the not-connected message, and the list
                // keeps its first build.
                Toast.makeText(getActivity(), ItineraireResultDetailFragment.this.getResources().getString(R.string.noConectedPopupTitle), Toast.LENGTH_SHORT).show();

            }
        };

        // The returned task is stored so that onDestroyView can cancel it.
        detailTask = RequestClient.getInstance().send(getActivity().getApplicationContext(), new RequestEntry[]{new RequestEntry(listener, request, 1)});
    }

    /**
     * Skips walking steps and any step that lacks either endpoint id. For example, a walk, a bus
     * with both ids and a train without an arrival id give a single map. Each map holds the step's
     * vehicle journey code and its start and end point codes.
     */
    public List<Map<String, String>> buildEtapeParams() {
        List<Map<String, String>> etapeParams = new ArrayList<>();

        for (Etape etape : feuilleDeRoute.getTrajet().getListEtapes()) {
            if (!etape.getType().equals("Walk") && etape.getLieuDepartId() != null && etape.getLieuArriveeId() != null) {
                Map<String, String> map = new HashMap<>();
                map.put("vehicleJourneyCode", etape.getExternalCode());
                map.put("startPointCode", etape.getLieuDepartId());
                map.put("endPointCode", etape.getLieuArriveeId());
                etapeParams.add(map);
            }
        }

        return etapeParams;
    }

    /**
     * Shows the perturbations of the given type in an InfosTraficDetailFragment.
     */
    @Override
    public void onPerturbationsLoaded (List<Perturbation> perturbations, int type) {
        // Only the perturbations whose type equals the requested type become TraficState items.
        List<TraficState> trafficStates = new ArrayList<>();

        for (int i = 0; i < perturbations.size(); i++) {
            if (perturbations.get(i).getType() == type) {
                TraficState temp = new TraficState();
                temp.setId(perturbations.get(i).getId());
                temp.setLigne(perturbations.get(i).getLigne());
                temp.setContenu(perturbations.get(i).getText());
                temp.setTitre(perturbations.get(i).getTitle());

                trafficStates.add(temp);
            }
        }

        // Push fragment
        String trafficType = "";
        // Type 2 is passed on as "travaux"; every other type is passed on as "trafic".
        if (type == 2)
            trafficType = "travaux";
        else
            trafficType = "trafic";

        // Requires a non-empty list, because the line code comes from the first element, which
        // does not have to be of the requested type.
        String lineCode = perturbations.get(0).getLigne();

        AppHelper.pushFragmentWithAnims(
                InfosTraficDetailFragment.newInstance(trafficStates, lineCode, trafficType), this,
                new int[]{R.anim.slide_in_up, R.anim.no_anim, R.anim.no_anim, R.anim.slide_out_down}, true);
    }

    /**
     * Treats the input as minutes and zero-pads the minute part. For example, 125 gives "2 h 05
     * min", 135 gives "2 h 15 min" and 45 gives "45 min"; zero or a negative value gives an empty
     * string.
     */
    private String formatDuration(int durationTotal) {
        String result = "";

        if (durationTotal <= 0)
            result = "";
        else if ((durationTotal / 60) >= 1) {
            int hour = durationTotal / 60;
            int minute = durationTotal % 60;

            if (minute < 10)
                result = hour + " h 0" + minute + " min";
            else
                result = hour + " h " + minute + " min";
        } else
            result = durationTotal + " min";

        return result;
    }

    //================================================================================================================
    // HEADER Methods
    //================================================================================================================

    @Override
    public String getTitle2() {
        return getString(R.string.feuille_de_route_title);
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    //================================================================================================================
    // Header menu
    //================================================================================================================

    @Override
    public void onShowList() {
        // The header's list action opens the CO2 explanation full screen.
        AppHelper.showFullscreenFragment(ItineraireResultDetailCarboneExplicationFragment.newInstance(), this, (MainActivity) getActivity(), true);
    }

    @Override
    public void onHideList() {
        // Pushes a new ItineraireFragment onto the stack instead of popping back.
        AppHelper.pushFragmentWithDefaultAnim(ItineraireFragment.newInstance(), this);
    }

    //================================================================================================================
    // SPECIFIC Methods
    //================================================================================================================

    @Override
    public void onLoadingChanged(boolean enabled) {

        // Here the flag means favourite on or off. True adds the pair only if it is not already
        // stored, and the toast shows only when it is added. False removes the pair and always
        // shows the removal toast.
        if (enabled) {
            if (!DatabaseHelper.getInstance(getActivity()).hasFavorisItineraire(favoris)) {
                DatabaseHelper.getInstance(getActivity()).addFavorisItineraire(favoris);
                Toast.makeText(getActivity(), "Le favori a bien été ajouté.", Toast.LENGTH_SHORT).show();
            }
        } else {
            DatabaseHelper.getInstance(getActivity()).removeFavorisItineraire(favoris);
            Toast.makeText(getActivity(), "Le favori a bien été supprimé.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // The detour screen gets the itinerary and request params passed to newInstance2.
        AppHelper.pushFragmentWithDefaultAnim(
                ItineraireContournementFragment.newInstance(feuilleDeRoute.getLieuDepart(), feuilleDeRoute.getLieuArrivee(), selectedItineraire, requestParams), this);

        // The screen is tracked under the label of the detour string.
        String label = this.getString(R.string.itineraire_contourner);
        AppHelper.trackScreen(label, getActivity().getApplication(), new String[0]);
    }

    /**
     * Runs on the main thread because it ends by opening a dialog. It collects the ids of the
     * journey's non-null lines for the analytics event and then asks the user to confirm.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddAlerteItineraire(AddAlerteItineraireEvent addAlerteItineraireEvent) {
        Log.i("ItineraireResultDetail", "onDisplayPopSubscribeInfoTraficEvent received");

        List<Ligne> lignes = this.feuilleDeRoute.getTrajet().getAllLignes();
        String ligneID = "";
        for (Ligne laLigne : lignes) {
            if (laLigne != null) {
                // Lines A, null and B give "A,B"; a null line adds no separator.
                ligneID += (ligneID.length() > 0 ? "," : "") + laLigne.getIdLigne();
            }
        }

        String label = this.getString(R.string.itineraire_feuille_route_bouton_trafic);

        AppHelper.trackEvent(label, getActivity().getApplication(), "8", ligneID);
        this.showAlertDialog();
    }


    /**
     * The dialog cannot be cancelled, so the user must choose. OK shows the progress bar and runs
     * saveAlerte; Cancel posts Flag(false) and sends nothing.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getContext().getResources().getString(R.string.itineraire_alerte_info_trafic_pop_text))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        progressBar.setVisibility(View.VISIBLE);
                        saveAlerte();
                    }
                })
                .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        EventBus.getDefault().post(new Flag(false));
                    }
                });

        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Subscribes to traffic alerts for the journey's lines over a widened time window. The request
     * goes out only if the arrival is still ahead and the journey has at least one line. Every
     * path hides the progress bar and posts a Flag, true only when the server call succeeds.
     */
    public void saveAlerte() {
        // The same pattern both parses the journey's times and formats the window sent to the
        // server.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

        // A date that fails to parse stays at the time it was created. An unparseable arrival
        // therefore ends up in the past-journey branch.
        Date dateDepart = new Date();
        try {
            dateDepart = sdf.parse(this.feuilleDeRoute.getTrajet().getDateDepart() );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date dateArrivee = new Date();
        try {
            dateArrivee = sdf.parse(this.feuilleDeRoute.getTrajet().getDateArrivee());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only a journey whose arrival is still in the future gets an alert.
        if(dateArrivee.after(Calendar.getInstance().getTime())) {
            List<Ligne> lignes = this.feuilleDeRoute.getTrajet().getAllLignes();
            String ligneID = "";
            for (Ligne laLigne : lignes) {
                if (laLigne != null) {
                    // Unlike the analytics list, the ids sent to the server are joined with ';'.
                    ligneID += (ligneID.length() > 0 ? ";" : "") + laLigne.getIdLigne();
                }
            }

            // Start of the window: the departure is cut to the hour, then moved back one hour if
            // its minute is under 30. So 08:45 gives 08:00 and 08:15 gives 07:00.
            Date dateDep = new Date(dateDepart.getYear(), dateDepart.getMonth(), dateDepart.getDate(),
                    dateDepart.getHours(), 0);

            if (dateDepart.getMinutes() < 30) {
                Calendar c = Calendar.getInstance();
                c.setTime(dateDep);
                c.add(Calendar.HOUR_OF_DAY, -1);

                dateDep = c.getTime();
            }

            // End of the window: the arrival is cut to the hour plus one hour, so 10:20 and 10:50
            // both give 11:00.
            Date dateArr = new Date(dateArrivee.getYear(), dateArrivee.getMonth(), dateArrivee.getDate(),
                    dateArrivee.getHours(), 0);

            Calendar c = Calendar.getInstance();
            c.setTime(dateArr);
            c.add(Calendar.HOUR_OF_DAY, +1);
            dateArr = c.getTime();

            // With no line ids there is nothing to subscribe to, so the user is told and no
            // request goes out.
            if (ligneID.length() > 0) {

                HttpRequest request = new HttpRequest();
                request.setTarget(getContext().getString(R.string.target_addAlerteItineraire));

                Map<String, String> params = new HashMap<>();
                params.put("dateDebut", sdf.format(dateDep));
                params.put("dateFin", sdf.format(dateArr));
                params.put("lignes", ligneID);

                Lieu lieuDepart = this.feuilleDeRoute.getLieuDepart();
                Lieu lieuArrivee = this.feuilleDeRoute.getLieuArrivee();

                // A place without an id is sent as an "Undefined" code that ends with its latitude
                // and longitude.
                if (lieuDepart.getId() != null && lieuDepart.getId().length() > 0) {
                    params.put("lieuDebut", lieuDepart.getId());
                } else {
                    params.put("lieuDebut", "Undefined||||||" + lieuDepart.getLatitude() + "|" + lieuDepart.getLongitude());
                }

                if (lieuArrivee.getId() != null && lieuArrivee.getId().length() > 0) {
                    params.put("lieuFin", lieuArrivee.getId());
                } else {
                    params.put("lieuFin", "Undefined||||||" + lieuArrivee.getLatitude() + "|" + lieuArrivee.getLongitude());
                }

                request.setParams(params);

                // The reply content is not read; any progress callback counts as success.
                RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
                    @Override
                    public void onProgress(WireMessage wireMessage, int i) {
                        EventBus.getDefault().post(new Flag(true));
                        Toast.makeText(getContext(), getResources().getString(R.string.itineraire_alert_success), Toast.LENGTH_SHORT).show();

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ServiceError serviceError, WireMessage message, int i) {

                        EventBus.getDefault().post(new Flag(false));
                        Toast.makeText(getActivity(), R.string.itineraire_alert_error, Toast.LENGTH_SHORT).show();

                        progressBar.setVisibility(View.GONE);
                    }
                }, request);

                // Unlike the step-detail request, this task is not stored, so onDestroyView does
                // not cancel it.
                RequestClient.getInstance().send(getActivity(), new RequestEntry[]{requestEntry});
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.itineraire_no_alert), Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new Flag(false));
                progressBar.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.itineraire_old_alert), Toast.LENGTH_LONG).show();
            EventBus.getDefault().post(new Flag(false));
            progressBar.setVisibility(View.GONE);
        }
    }
}
