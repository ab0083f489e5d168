/*
 * Lists the shops and services of one station and opens a detail screen for the one tapped.
 * newInstance stores the station and a rubrique id in the arguments, and onCreate reads them back.
 * onCreateView then queries the POIs for the station's code in rubriques 3 and 4 and hands them to
 * an EnseigneAdapter, with this fragment as click listener. onPoiClick builds a
 * DetailServicesFragment from the clicked POI.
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
import com.teldatec.sncf.adapters.EnseigneAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.listeners.PoiClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeServicesFragment extends BaseMyTransilienFragment implements PoiClickListener {

    @Bind(R.id.txtStationName)
    TextView txtStationName;

    @Bind(R.id.listEnseigne)
    RecyclerView listEnseigne;

    @Bind(R.id.header_service_commerce)
    TextView headerServiceCommerce;


    private int rubriqueId;
    /**
     * Must be set from the arguments before the view is created, since onCreateView, onResume and
     * onPoiClick all read its code or name.
     */
    private Gare gare;

    public HomeServicesFragment() {
        // Required empty public constructor
    }

    public static HomeServicesFragment newInstance(Gare gare, int rubriqueId) {
        HomeServicesFragment fragment = new HomeServicesFragment();
        Bundle args = new Bundle();
        args.putSerializable("currentGare", gare);
        args.putSerializable("idRubrique", rubriqueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gare = (Gare) getArguments().getSerializable("currentGare");
            rubriqueId = getArguments().getInt("idRubrique");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_transilien_home_service, container, false);
        ButterKnife.bind(this, view);

        // The header shows a fixed resource string rather than the station's name, and
        // accessibility services are given the same text.
        txtStationName.setText(this.getResources().getString(R.string.home_service_gare_name));
        txtStationName.setContentDescription(this.getResources().getString(R.string.home_service_gare_name));

        headerServiceCommerce.setVisibility(View.VISIBLE);

        listEnseigne.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<Integer> rubrIds = new ArrayList<>();

        // Only POIs in these two rubrique ids are fetched for the station.
        rubrIds.add(3);
        rubrIds.add(4);

        List<POI> listPois = DatabaseHelper.getInstance(getActivity()).getPoisByGareAndRubriques(gare.getCodeTR3A(), rubrIds);

        EnseigneAdapter enseigneAdapter = new EnseigneAdapter(listPois, this);
        listEnseigne.setAdapter(enseigneAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen("/page-gare/services-commerces", getActivity().getApplication(), "2", gare.getName());
    }

    @Override
    public void onPoiClick(POI poi) {

        // The detail screen gets the POI id with enseigne id 0, so it loads that POI whenever the
        // id is non-zero; the enseigne's name becomes its title and the category string is used in
        // its tracking.
        AppHelper.pushFragmentWithDefaultAnim(DetailServicesFragment.newInstance(poi.getId_poi(), gare.getCodeTR3A(),0, poi.getEnseigneDetails().getName(),"services-commerces"), this);

    }

    @Override
    public String getTitle2() {
        // The title is a fixed resource string and does not depend on the station.
        return this.getResources().getString(R.string.my_transilien_btn_service_boutique);
    }
}
