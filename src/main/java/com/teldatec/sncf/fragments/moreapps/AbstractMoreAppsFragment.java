/*
 * Base for the more-apps screen: inflates its fixed layout without attaching it to the container
 * and supplies the screen title from a string resource, which subclasses inherit.
 */
package com.teldatec.sncf.fragments.moreapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public abstract class AbstractMoreAppsFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abstract_more_apps, container, false);
        return view;
    }

    @Override
    public String getTitle2()
    {
        // Fragment.getString needs the fragment attached to an activity, so the title only
        // resolves while it is added.
        return getString(R.string.title_fragment_moreapps);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
}
