/*
 * Lists the user's favorite points of interest for one service or enseigne, with a count line.
 * Everything happens once in onCreateView. The arguments give the id and kind, the database gives
 * the item's name and its favorite POIs, and these fill the list adapter and the count text.
 * Nothing is reloaded on resume.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.GareResultAdapter;
import com.teldatec.sncf.beans.Enseigne;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.Service;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.listeners.PoiClickListener;

import java.util.List;

public class ResultServiceFavTabFragment extends Fragment implements PoiClickListener {

    Service service;
    Enseigne enseigne;
    int itemId;
    boolean isService;
    String title;
    private View rootView;
    @Bind(R.id.listEnseigne)
    RecyclerView listEnseigne;
    @Bind(R.id.txtNbResult)
    TextView txtNbResult;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_result_service_fav_tab, container, false);
        ButterKnife.bind(this, rootView);

        title = "";
        // Without arguments, title stays empty and itemId 0 is looked up as an enseigne below.
        if (getArguments() != null) {
            itemId = getArguments().getInt("id");
            isService = getArguments().getBoolean("isService");
            if (isService) {
                service = DatabaseHelper.getInstance(getActivity()).getService(itemId);
                title = service.getName();
            } else {
                enseigne = DatabaseHelper.getInstance(getActivity()).getEnseigne(itemId);
                title = enseigne.getName();
            }
        }

        listEnseigne.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<POI> nearbyPois;
        // isService picks the same table here as it did for the name, so the list and the title
        // describe the same item.
        if (isService)
            nearbyPois = DatabaseHelper.getInstance(getActivity()).getFavoritePoisForService(itemId);
        else
            nearbyPois = DatabaseHelper.getInstance(getActivity()).getFavoritePoisForEnseigne(itemId);
        GareResultAdapter adapter = new GareResultAdapter(nearbyPois, this);
        listEnseigne.setAdapter(adapter);
        // The count line reuses the around-me tab's format, with the number of favorites and the
        // item's name.
        txtNbResult.setText(getResources().getString(R.string.result_service_nb, String.valueOf(nearbyPois.size()), title));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPoiClick(POI poi) {

    }

}
