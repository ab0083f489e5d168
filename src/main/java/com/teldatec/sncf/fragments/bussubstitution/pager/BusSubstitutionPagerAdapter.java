/*
 * Supplies the header pages. Each page is a BusSubstitutionHeaderItem created on demand with its
 * alert and position in the arguments and the click listener set directly on it.
 */
package com.teldatec.sncf.fragments.bussubstitution.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teldatec.sncf.beans.TraficState;
import com.teldatec.sncf.fragments.bussubstitution.fragments.BusSubstitutionHeaderItem;

import java.util.List;

public class BusSubstitutionPagerAdapter extends FragmentStatePagerAdapter {

    private final static String TAG = BusSubstitutionPagerAdapter.class.getSimpleName();

    /**
     * Alerts to show, one per page; the list is stored as passed, not copied.
     */
    private List<TraficState> states;
    private BusSubstitutionHeaderItem.OnHeaderClickListener headerListener;

    public BusSubstitutionPagerAdapter(FragmentManager fm, List<TraficState> states, BusSubstitutionHeaderItem.OnHeaderClickListener headerListener) {
        super(fm);
        this.states = states;
        this.headerListener = headerListener;
    }

    @Override
    public Fragment getItem(int position) {
        // The alert goes under trafic_state and the page index under position, beside each other
        // in the item's arguments.
        TraficState state = states.get(position % states.size());
        Bundle args = new Bundle();
        args.putSerializable("trafic_state", state);
        args.putInt("position", position);
        BusSubstitutionHeaderItem fragment = new BusSubstitutionHeaderItem();
        fragment.setArguments(args);
        fragment.setListener(headerListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return states.size();
    }
}
