/*
 * Base screen for the listening section: it inflates a shared layout without attaching it to the
 * container and supplies the section title through getTitle2. Subclasses replace the view and the
 * title, and the lifecycle overrides here only defer to BaseFragment.
 */
package com.teldatec.sncf.fragments.listening;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public abstract class AbstractTransilienListeningFragment extends BaseFragment {

    public AbstractTransilienListeningFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_abstract_transilien_listening, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getTitle2() {
        // The title is read from resources, so this needs the fragment to be attached to a
        // context.
        return getString(R.string.title_fragment_transilienlistening);
    }
}
