/*
 * Lists a station's accessibility entries, taken from the local database for rubrique 5, in a
 * RecyclerView that always ends with a POICall row, and manages the station's lift alert
 * subscription. newInstance stores the Gare in the arguments, and onCreate reads it back along
 * with the lift POI names before onCreateView builds the list. When the database marks the station
 * as having lifts, loadAscenseurs swaps in the stored AscenseursFav, which the adapter then
 * receives, and later fills it with lift data from the network. onPoiSelected sends lift rows to
 * the alert detail screen and other rows to a detail screen. onPoiFilterChanged sends a subscribe
 * or unsubscribe request and reflects its outcome in the database, in ascenseursFav and in the
 * list.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.app.Application;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
import com.teldatec.sncf.adapters.ServiceHandiAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.POICall;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.configuration.AlerteAscenceurDetailFragment;
import com.teldatec.sncf.listeners.PoiListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Présentation de la liste des enseignes du service d'une gare
 */
public class HomeServicesHandiFragment extends BaseMyTransilienFragment implements PoiListener {

    //region Data members

    @Bind(R.id.listEnseigne)
    RecyclerView listEnseigne;

    @Bind(R.id.txtStationName)
    TextView txtStationName;

    /**
     * Shared with the adapter and with both network callbacks. It starts as an empty instance so
     * it is not null before loadAscenseurs replaces it with the stored record for the station.
     */
    private AscenseursFav ascenseursFav = new AscenseursFav();

    private Gare station;

    /**
     * Names of the special lift POIs read from the database. onPoiSelected reads indices 0 and 1,
     * so the lookup must yield at least two names.
     */
    private String[] ascenseurTypes;

    //endregion

    //region Public constructor

    public static HomeServicesHandiFragment newInstance(Gare station) {
        // The Gare travels in the arguments under "currentGare", which onCreate reads back.
        // station is set only when the fragment is built through this method.
        HomeServicesHandiFragment homeServiceFragment = new HomeServicesHandiFragment();
        Bundle args = new Bundle();
        args.putSerializable("currentGare", station);
        homeServiceFragment.setArguments(args);
        return homeServiceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before any view exists, because both the adapter built in onCreateView and
        // onPoiSelected read this array.
        ascenseurTypes = DatabaseHelper.getInstance(getActivity()).getSpecialPoiNames("ascenseur");

        if (getArguments() != null) {
            station = (Gare) getArguments().getSerializable("currentGare");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_my_transilien_home_service_mobility, container, false);

        // isAscenseurGare decides whether lift data is fetched at all. loadAscenseurs replaces
        // ascenseursFav synchronously before it sends its request, so the adapter created below
        // already receives the stored record for this station.
        if (DatabaseHelper.getInstance(getActivity()).isAscenseurGare(station.getCodeTR3A())) {
            loadAscenseurs();
        }

        // Fills txtStationName and listEnseigne from the inflated view; every use of those fields
        // below depends on this call.
        ButterKnife.bind(this, view);

        txtStationName.setText(getResources().getString(R.string.home_service_gare_name));
        txtStationName.setContentDescription(getResources().getString(R.string.home_service_gare_name));
        listEnseigne.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only POIs filed under rubrique 5 for this station's code are fetched.
        List<Integer> rubriques = new ArrayList<>();
        rubriques.add(5);
        List<POI> pois = DatabaseHelper.getInstance(getActivity()).getPoisByGareAndRubriques(station.getCodeTR3A(), rubriques);

        // The POIs are copied into an Object list so the POICall, which is not a POI, can follow
        // them. With no POIs, the call row is the only row.
        List<Object> listItems = new ArrayList<>();
        for (int i = 0; i < pois.size(); i++) {
            listItems.add(pois.get(i));
        }
        listItems.add(new POICall());

        // The adapter keeps this ascenseursFav reference. A later replacement of the field reaches
        // the adapter only through setAscenseur in the load callback.
        ServiceHandiAdapter handiAdapter = new ServiceHandiAdapter(listItems, this,
                getActivity(), ascenseursFav, ascenseurTypes, getActivity(), this, station);

        listEnseigne.setAdapter(handiAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume and tagged with the station name.
        AppHelper.trackScreen("/page-gare/pmr", getActivity().getApplication(), "2", station.getName());
    }

    //endregion

    //region BaseMyTransilienFragment

    @Override
    public String getTitle2() {
        // A fixed French title rather than a string resource.
        return "Tout sur l'accessibilité";
    }

    //endregion

    //region PoiListener

    @Override
    public void onPoiSelected(final POI poi) {
        // A row counts as a lift when its service name equals either of the first two lift names.
        // For example, with names {"A", "B"} and a service named "B", the alert detail opens full
        // screen with the shared ascenseursFav. Any other name, or a null ascenseursFav, pushes
        // DetailServicesFragment tagged "pmr".
        if (ascenseursFav != null && (poi.getServiceDetails().getName().equals(ascenseurTypes[0]) ||
                poi.getServiceDetails().getName().equals(ascenseurTypes[1]))) {
            AppHelper.showFullscreenFragment(AlerteAscenceurDetailFragment.newInstance(ascenseursFav), this, (MainActivity) getActivity(), true);
        } else {
            AppHelper.pushFragmentWithDefaultAnim(DetailServicesFragment.newInstance(poi.getId_poi(), station.getCodeTR3A(), 0
                    , poi.getEnseigneDetails().getName(), "pmr"), this);
        }
    }

    @Override
    public void onPoiFilterChanged(final boolean active) {

        // The callbacks use the application context for toasts and database calls, so those steps
        // do not need the fragment's activity when the reply arrives.
        final Application application = getActivity().getApplication();
        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_subscribe_ascenseur));
        request.addMapEntry("codeTR3A", station.getCodeTR3A());
        // The flag is sent as the text "true" or "false".
        request.addMapEntry("active", (active ? "true" : "false"));

        // On success, the pending flag is cleared first, then the database is brought in line.
        // Subscribing updates the stored row, or inserts one when none exists. Unsubscribing only
        // updates an existing row and never inserts.
        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage message, int progress) {

                ascenseursFav.setIsPending(false);
                if (active) {
                    if (DatabaseHelper.getInstance(application).hasAscenseur(station.getCodeTR3A())) {
                        DatabaseHelper.getInstance(application).updateAscenseurChecked(station.getCodeTR3A(), active);
                    } else {
                        DatabaseHelper.getInstance(application).addAscenseur(station.getCodeTR3A(), active);
                    }

                    AppHelper.trackEvent("cta,user,ajout_alerte_ascenseur", application, "2", station.getName());
                    Toast.makeText(application, "L'abonnement aux alertes de " + station.getName() + " a été ajouté", Toast.LENGTH_SHORT).show();
                } else {
                    if (DatabaseHelper.getInstance(application).hasAscenseur(station.getCodeTR3A())) {
                        DatabaseHelper.getInstance(application).updateAscenseurChecked(station.getCodeTR3A(), active);
                    }
                    Toast.makeText(application, "L'abonnement aux alertes de " + station.getName() + " a été supprimé", Toast.LENGTH_SHORT).show();
                }

                // checked changes only after a successful reply, so the row keeps its old state
                // while the request is in flight.
                ascenseursFav.setChecked(active);

                listEnseigne.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(ServiceError serviceError, WireMessage wireMessage, int responseCode) {
                // On failure, checked is left as it was, so the row returns to its previous state
                // once pending is cleared.
                Toast.makeText(application, "L'abonnement n'a pas pu être modifié", Toast.LENGTH_SHORT).show();
                ascenseursFav.setIsPending(false);
                listEnseigne.getAdapter().notifyDataSetChanged();
            }
        }, request);
        RequestClient.getInstance().send(getActivity(), new RequestEntry[]{requestEntry});

        // Marks the request as in flight and redraws, so the row can show it until one of the two
        // callbacks clears the flag.
        ascenseursFav.setIsPending(true);
        listEnseigne.getAdapter().notifyDataSetChanged();
    }

    //endregion

    public void loadAscenseurs() {

        // Replaces the shared object with the stored record for this station before the request
        // goes out. The callback then uses that record's Tr3a as the key into the response.
        this.ascenseursFav = DatabaseHelper.getInstance(getActivity()).getAscenseur(station.getCodeTR3A());
        HttpRequest ascenceurRequest = new HttpRequest();
        ascenceurRequest.setTarget(getString(R.string.target_ascenceurs));
        ascenceurRequest.addMapEntry("codesTR3A", station.getCodeTR3A());

        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage message, int progress) {

                // The reply is read as a JSONObject keyed by station code. When the key maps to an
                // object, its "color" string becomes the station colour ("" when it is missing or
                // not a string), the whole object feeds the lift list, and the adapter gets the
                // updated object. Otherwise only the redraw happens.
                JSONObject jsonObject = (JSONObject) message.getData();

                try {
                    if (jsonObject.has(ascenseursFav.getTr3a()) && jsonObject.get(ascenseursFav.getTr3a()) instanceof JSONObject) {

                        JSONObject data = (JSONObject) jsonObject.get(ascenseursFav.getTr3a());
                        ascenseursFav.setColorGare((data.has("color") && data.get("color") instanceof String) ?
                                (String) data.get("color") : "");

                        ascenseursFav.setAscenceurList(data);
                        ((ServiceHandiAdapter) listEnseigne.getAdapter()).setAscenseur(ascenseursFav);
                    }
                } catch (Exception ex) {
                    // A parsing error is logged with the station name, and the list is still
                    // redrawn below.
                    Log.e("Transilien", "[POI] ERROR lors du parsing de l'ascenceurFav=[" + ascenseursFav.getGareName() + "]");
                }

                listEnseigne.getAdapter().notifyDataSetChanged();
            }

            // Errors are ignored, which leaves the stored record from the database in place.
            @Override
            public void onError(ServiceError serviceError, WireMessage wireMessage, int responseCode) {
            }
        }, ascenceurRequest);
        RequestClient.getInstance().send(getActivity(), new RequestEntry[]{requestEntry});
    }
}
