/*
 * Base fragment whose view is the abstract_fragment_prochains_trains layout, while onCreate and
 * onResume only forward to BaseFragment.
 */
package com.teldatec.sncf.fragments.next_trains;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public class AbstractProchainsTrainsFragment extends BaseFragment  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses that override this method replace the layout entirely, as
        // ProchainsTrainsFragment does with fragment_prochains_trains.
        return inflater.inflate(R.layout.abstract_fragment_prochains_trains, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
