/*
 * Base for the configuration screens: it supplies a default layout and the settings title through
 * getTitle2, and otherwise passes lifecycle calls to BaseFragment. Each subclass in this package
 * replaces onCreateView with its own layout and binding. AlerteAscenceurFragment and PushConfig
 * also override the title.
 */
package com.teldatec.sncf.fragments.configuration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public abstract class ConfigurationBaseFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_abstract_configuration, container, false);
        return v;
    }

    @Override
    public String getTitle2() {
        return getString(R.string.title_fragment_settings);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
