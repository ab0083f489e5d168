package com.teldatec.sncf.fragments.listening;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

/**
 * Base of the contact menu screen: gives its title. The menu builds its own view.
 */
public abstract class ListeningBaseFragment extends BaseFragment {

    @Override
    public String getTitle2() {
        return getString(R.string.title_fragment_transilienlistening);
    }
}
