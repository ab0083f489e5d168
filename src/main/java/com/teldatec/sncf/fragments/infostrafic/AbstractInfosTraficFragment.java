/*
 * Base fragment for the traffic-info screens. It inflates one fixed layout and takes its second
 * title from a drawer string resource; the detail fragment replaces this layout with its own.
 */
package com.teldatec.sncf.fragments.infostrafic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public abstract class AbstractInfosTraficFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_abstract_infos_trafic, container, false);

        return view;
    }

    @Override
    public String getTitle2() {
        // getString needs the fragment to be attached to an activity, or it throws.
        return getString(R.string.drawer_item2);
    }

}
