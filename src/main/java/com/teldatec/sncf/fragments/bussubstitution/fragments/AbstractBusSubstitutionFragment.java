/*
 * Base for the bus substitution screens: it hides the back button and takes the screen title from
 * a string resource, both by overriding BaseFragment hooks.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

/**
 * Fragment for the bus substitution screen
 */
public class AbstractBusSubstitutionFragment extends BaseFragment{
    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public String getTitle2() {
        return getResources().getString(R.string.title_substitute_bus_fragment);
    }

}
