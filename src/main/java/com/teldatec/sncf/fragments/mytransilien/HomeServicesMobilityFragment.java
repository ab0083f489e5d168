/*
 * Lists a station's mobility services, rubrique 2 in the local database, in a RecyclerView and
 * manages the station's lift alert subscription. newInstance puts the Gare in the arguments, and
 * onCreate reads it back along with the lift POI names. onCreateView binds the views and then
 * prepares ascenseursFav: it loads the stored lift record and fetches its data when the database
 * has one for this station, or resets the field to an empty instance otherwise. It then hands that
 * object to the adapter. onPoiSelected sends lift rows with a known colour to the alert detail and
 * other rows to a detail screen. onPoiFilterChanged sends the subscription change and mirrors the
 * result in the database and the list.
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
import com.teldatec.sncf.adapters.ServiceMobilityAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.configuration.AlerteAscenceurDetailFragment;
import com.teldatec.sncf.listeners.PoiListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeServicesMobilityFragment extends BaseMyTransilienFragment implements PoiListener {

    //region Data members

    private Gare station;

    /**
     * Filled by ButterKnife.bind in onCreateView; the callbacks redraw through its adapter.
     */
    @Bind(R.id.listEnseigne)
    RecyclerView listEnseigne;

    @Bind(R.id.txtStationName)
    TextView txtStationName;

    /**
     * Shared with the adapter and the network callbacks, and replaced whenever loadAscenseurs runs
     * or onCreateView finds no stored record.
     */
    private AscenseursFav ascenseursFav = new AscenseursFav();
    /**
     * Lift POI names from the database. onPoiSelected reads indices 0 and 1, so at least two names
     * are needed.
     */
    private String[] ascenseurTypes;

    //endregion

    //region Public constructor

    public static HomeServicesMobilityFragment newInstance(Gare station) {
        // Stores the Gare under "currentGare" for onCreate to read. station is set only when the
        // fragment is built through this method.
        HomeServicesMobilityFragment homeServiceMobilityFragment = new HomeServicesMobilityFragment();
        Bundle args = new Bundle();
        args.putSerializable("currentGare", station);
        homeServiceMobilityFragment.setArguments(args);
        return homeServiceMobilityFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before any view exists, because the adapter and onPoiSelected both use it.
        ascenseurTypes = DatabaseHelper.getInstance(getActivity()).getSpecialPoiNames("ascenseur");

        if (getArguments() != null) {
            station = (Gare) getArguments().getSerializable("currentGare");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_my_transilien_home_service_mobility, container, false);

        // Binding happens before the lift check here, so listEnseigne is already assigned when a
        // load request is sent.
        ButterKnife.bind(this, view);

        // hasAscenseur looks for a stored lift record for this station. loadAscenseurs swaps that
        // record in synchronously, so the adapter below receives it. Without a record, a fresh
        // empty object is used instead.
        if (DatabaseHelper.getInstance(getActivity()).hasAscenseur(station.getCodeTR3A())) {
            loadAscenseurs();
        } else {
            ascenseursFav = new AscenseursFav();
        }

        txtStationName.setText(getResources().getString(R.string.home_service_gare_name));
        txtStationName.setContentDescription(getResources().getString(R.string.home_service_gare_name));
        listEnseigne.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<Integer> rubriques = new ArrayList<>();
        // Only rubrique 2 POIs for this station's code are fetched.
        rubriques.add(2);
        List<POI> pois = DatabaseHelper.getInstance(getActivity()).getPoisByGareAndRubriques(station.getCodeTR3A(), rubriques);
        List<Object> listItems = new ArrayList<>();
        for (int i = 0; i < pois.size(); i++) {
            // Each POI is stamped with the station code before it is listed. No extra row follows
            // the POIs, so an empty query gives an empty list.
            pois.get(i).setTr3a(station.getCodeTR3A());
            listItems.add(pois.get(i));
        }

        // The adapter keeps this ascenseursFav reference until setAscenseur hands it a newer one.
        ServiceMobilityAdapter mobility = new ServiceMobilityAdapter(listItems, this,
                getActivity(), ascenseursFav, ascenseurTypes);

        listEnseigne.setAdapter(mobility);

        return view;
    }

    //endregion

    //region PoiListener

    @Override
    public void onPoiSelected(final POI poi) {
        // A lift row opens the alert detail only when ascenseursFav is not null, its colour is not
        // -1, and the service name equals one of the first two lift names. Every other case, lifts
        // with colour -1 included, pushes DetailServicesFragment with an empty tag.
        if (ascenseursFav != null && ascenseursFav.getColorGare() != -1 && (poi.getServiceDetails().getName().equals(ascenseurTypes[0]) ||
                poi.getServiceDetails().getName().equals(ascenseurTypes[1]))) {
            AppHelper.showFullscreenFragment(AlerteAscenceurDetailFragment.newInstance(ascenseursFav), this, (MainActivity) getActivity(), true);
        } else {
            AppHelper.pushFragmentWithDefaultAnim(DetailServicesFragment.newInstance(poi.getId_poi(), station.getCodeTR3A(), 0
                    , poi.getEnseigneDetails().getName(), ""), this);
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
        request.addMapEntry("active", (active ? "true" : "false"));

        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage message, int progress) {
                // On success, pending is cleared first. Subscribing then updates an existing row,
                // or inserts one when none exists. After an insert, if the fragment is still
                // attached, loadAscenseurs makes ascenseursFav the new stored record and fetches
                // its lift data.
                ascenseursFav.setIsPending(false);
                if (active) {
                    if (DatabaseHelper.getInstance(application).hasAscenseur(station.getCodeTR3A())) {
                        DatabaseHelper.getInstance(application).updateAscenseurChecked(station.getCodeTR3A(), active);
                    } else {
                        DatabaseHelper.getInstance(application).addAscenseur(station.getCodeTR3A(), active);
                        if (getActivity() != null) {
                            loadAscenseurs();
                        }
                    }
                    AppHelper.trackEvent("cta,user,ajout_alerte_ascenseur", application, "2", station.getName());
                    Toast.makeText(application, "L'abonnement aux alertes de " + station.getName() + " a été ajouté", Toast.LENGTH_SHORT).show();
                } else {
                    // Unsubscribing only updates a row that already exists and never inserts one.
                    if (DatabaseHelper.getInstance(application).hasAscenseur(station.getCodeTR3A())) {
                        DatabaseHelper.getInstance(application).updateAscenseurChecked(station.getCodeTR3A(), active);
                    }
                    Toast.makeText(application, "L'abonnement aux alertes de " + station.getName() + " a été supprimé", Toast.LENGTH_SHORT).show();
                }

                // When a reload ran above, this acts on the newly stored object. The adapter sees
                // that object only once the reload's callback calls setAscenseur.
                ascenseursFav.setChecked(active);

                listEnseigne.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(ServiceError serviceError, WireMessage wireMessage, int responseCode) {
                // On failure, checked is left unchanged, so the row reverts to its previous state
                // once pending is cleared.
                Toast.makeText(application, "L'abonnement n'a pas pu être modifié", Toast.LENGTH_SHORT).show();
                ascenseursFav.setIsPending(false);
                listEnseigne.getAdapter().notifyDataSetChanged();
            }
        }, request);
        RequestClient.getInstance().send(getActivity(), new RequestEntry[]{requestEntry});

        // Marks the request as in flight and redraws until one of the two callbacks clears the
        // flag.
        ascenseursFav.setIsPending(true);
        listEnseigne.getAdapter().notifyDataSetChanged();
    }

    //endregion

    //region BaseMyTransilienFragment

    @Override
    public String getTitle2() {
        return getString(R.string.my_transilien_btn_substitution);
    }

    //endregion

    public void loadAscenseurs() {

        // Replaces the shared object with the stored record before sending. Its Tr3a is the key
        // the callback looks up in the response.
        ascenseursFav = DatabaseHelper.getInstance(getActivity()).getAscenseur(station.getCodeTR3A());
        HttpRequest ascenceurRequest = new HttpRequest();
        ascenceurRequest.setTarget(getString(R.string.target_ascenceurs));
        ascenceurRequest.addMapEntry("codesTR3A", station.getCodeTR3A());

        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage message, int progress) {

                // The reply is read as a JSONObject keyed by station code. When the key maps to an
                // object, its "color" string (or "" when absent or not a string) becomes the
                // colour, the object feeds the lift list, and the adapter receives the updated
                // ascenseursFav.
                JSONObject jsonObject = (JSONObject) message.getData();

                try {
                    if (jsonObject.has(ascenseursFav.getTr3a()) && jsonObject.get(ascenseursFav.getTr3a()) instanceof JSONObject) {

                        JSONObject data = (JSONObject) jsonObject.get(ascenseursFav.getTr3a());
                        ascenseursFav.setColorGare((data.has("color") && data.get("color") instanceof String) ?
                                (String) data.get("color") : "");

                        ascenseursFav.setAscenceurList(data);
                        ((ServiceMobilityAdapter) listEnseigne.getAdapter()).setAscenseur(ascenseursFav);
                    }
                } catch (Exception ex) {
                    // A parsing failure is logged with the station name, and the list is still
                    // redrawn below.
                    Log.e("Transilien", "[POI] ERROR lors du parsing de l'ascenceurFav=[" + ascenseursFav.getGareName() + "]");
                }
                listEnseigne.getAdapter().notifyDataSetChanged();
            }

            // Errors are ignored, which keeps the stored record as loaded from the database.
            @Override
            public void onError(ServiceError serviceError, WireMessage wireMessage, int responseCode) {
            }
        }, ascenceurRequest);
        RequestClient.getInstance().send(getActivity(), new RequestEntry[]{requestEntry});
    }
}
