/*
 * Base class for the My Transilien fragments: each subclass shows the shared
 * fragment_my_transilien layout, inflated without attaching it to the container, and asks for no
 * back button.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public abstract class BaseMyTransilienFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_my_transilien, container, false);
    }

    /**
     * Subclasses that don't override this ask for no back button.
     */
    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
