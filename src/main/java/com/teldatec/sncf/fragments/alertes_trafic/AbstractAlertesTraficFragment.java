/*
 * Base fragment for the traffic alert screens: it inflates the shared alert layout and gives the
 * subscription title as the secondary title, while AlertesTraficSubscribeDetail overrides the view
 * and title.
 */
package com.teldatec.sncf.fragments.alertes_trafic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public class AbstractAlertesTraficFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves the view unattached, because the fragment manager adds the returned
        // view to container itself.
        return inflater.inflate(R.layout.abstract_fragment_alertes_trafic, container, false);
    }

    @Override
    public String getTitle2() {
        return getString(R.string.alerte_abonnement_title);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
