/*
 * Base fragment for the itinerary screens. It inflates one fixed layout with no further view setup
 * and gives BaseFragment a title string through getTitle2. Subclasses inherit both behaviours
 * unless they override them.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public abstract class AbstractItineraireFragment extends BaseFragment {
    public AbstractItineraireFragment() {
        // required empty constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_abstract_itineraire, container, false);

        return rootView;
    }

    @Override
    public String getTitle2() {
        return getString(R.string.itineraire_title);
    }
}
