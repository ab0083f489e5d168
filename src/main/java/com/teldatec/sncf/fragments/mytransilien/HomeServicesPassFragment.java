/*
 * Lists a station's pass and ticket entries, rubrique 1 in the local database, in a RecyclerView
 * whose last row is always a POISav item. The station comes through newInstance's arguments and is
 * read back in onCreate. onCreateView builds the list and hands this fragment to the adapter as
 * its click listener. onPoiClick opens ResultServiceFragment for a null POI and
 * DetailServicesFragment for any other.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.ServicePassAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.POISav;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.listeners.PoiClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Présentation de la liste des enseignes du service d'une gare
 */
public class HomeServicesPassFragment extends BaseMyTransilienFragment implements PoiClickListener {

    //region Data members

    private Gare station;

    @Bind(R.id.listEnseigne)
    RecyclerView listEnseigne;

    @Bind(R.id.txtStationName)
    TextView txtStationName;

    //endregion

    //region Public constructor

    public static HomeServicesPassFragment newInstance(Gare station) {
        // Stores the Gare under "currentGare" for onCreate. station is set only when the fragment
        // is created through this method.
        HomeServicesPassFragment homeServiceFragment = new HomeServicesPassFragment();
        Bundle args = new Bundle();
        args.putSerializable("currentGare", station);
        homeServiceFragment.setArguments(args);
        return homeServiceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            station = (Gare) getArguments().getSerializable("currentGare");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_my_transilien_home_service, container, false);

        ButterKnife.bind(this, view);

        txtStationName.setText(getResources().getString(R.string.home_service_gare_name));
        txtStationName.setContentDescription(getResources().getString(R.string.home_service_gare_name));
        listEnseigne.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<Integer> rubriques = new ArrayList<>();
        rubriques.add(1);
        // Only rubrique 1 POIs for this station's code are fetched.
        List<POI> pois = DatabaseHelper.getInstance(getActivity()).getPoisByGareAndRubriques(station.getCodeTR3A(), rubriques);

        // The POIs are copied into an Object list so the POISav row can follow them. With no POIs,
        // it is the only row.
        List<Object> listItems = new ArrayList<>();
        for (int i = 0; i < pois.size(); i++) {
            listItems.add(pois.get(i));
        }
        listItems.add(new POISav());

        ServicePassAdapter servicePassAdapter = new ServicePassAdapter(listItems, this, false,
                getActivity(), null, getActivity(), this, station);

        listEnseigne.setAdapter(servicePassAdapter);

        return view;
    }

    @Override
    public void onResume() {

        // Tracking runs before super.onResume() and is tagged with the station name.
        AppHelper.trackScreen("/page-gare/mon-pass-mon-billet", getActivity().getApplication(), "2", station.getName());

        super.onResume();
    }

    //endregion

    //region BaseMyTransilienFragment

    @Override
    public String getTitle2() {
        return getString(R.string.my_transilien_btn_titre_trans);
    }

    //endregion

    //region Click methods

    @Override
    public void onPoiClick(final POI poi) {
        // A null POI opens ResultServiceFragment with the fixed arguments 2, true and 0. Any other
        // POI opens its DetailServicesFragment tagged "Mon pass-mon billet".
        if (poi == null) {
            AppHelper.pushFragmentWithDefaultAnim(ResultServiceFragment.newInstance(2, true, 0), this);
        } else {
            AppHelper.pushFragmentWithDefaultAnim(DetailServicesFragment.newInstance(poi.getId_poi(), station.getCodeTR3A(), 0
                    , poi.getEnseigneDetails().getName(), "Mon pass-mon billet"), this);
        }
    }

    //endregion
}
