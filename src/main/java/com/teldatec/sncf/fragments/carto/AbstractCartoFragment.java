/*
 * Base for map fragments: inflates a fixed map layout as the fragment's view and leaves all
 * behaviour to subclasses.
 */
package com.teldatec.sncf.fragments.carto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public abstract class AbstractCartoFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        View view = inflater.inflate(R.layout.abstract_fragment_carto, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
