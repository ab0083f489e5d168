/*
 * Abstract base fragment that inflates one shared around-me layout and supplies its screen title
 * from a string resource, leaving all other behaviour to subclasses.
 */
package com.teldatec.sncf.fragments.aroundme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public abstract class AroundMeFragment extends BaseFragment {
    public AroundMeFragment(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_abstract_around_me, container, false);
    }

    @Override
    public String getTitle2() {
        return getString(R.string.title_fragment_aroundme);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
