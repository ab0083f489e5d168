/*
 * Feeds a looping fragment pager with news items. The constructor sorts the caller's list in place
 * so the newest start date comes first. The pager then exposes 1000 copies of that list and maps
 * each page back to an item by remainder. getCenterPosition gives a starting page in the middle,
 * so the user can swipe both ways from the newest item.
 */
package com.teldatec.sncf.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.teldatec.sncf.beans.Actu;
import com.teldatec.sncf.fragments.mytrips.ItemServiceFragment;
import com.teldatec.sncf.listeners.ActuListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActuPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private int loopMultiplier = 1000;
    private ActuListener itemListener;
    private ArrayList<Actu> actus;
    private int actuCount;

    public ActuPagerAdapter(FragmentManager fm, ActuListener itemListener, ArrayList<Actu> actus) {
        super(fm);
        this.itemListener = itemListener;
        Collections.sort(actus, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareActus((Actu) o1, (Actu) o2);
            }

            public int compareActus(Actu o1, Actu o2) {
                // most recent start date first
                return o2.getDateStart().compareTo(o1.getDateStart());

            }
        });
        this.actus = actus;
        actuCount = actus.size();
    }

    // pager item: cycles through the actus
    @Override
    public Fragment getItem(int position) {
        // The page index is reduced modulo the item count: with 3 items, page 1501 shows index 1.
        // An empty list gives a count of 0, so the pager asks for no pages.
        return ItemServiceFragment.newInstance(actus.get(position % actuCount), itemListener);
    }

    // pager count: the actus repeated to allow looping
    @Override
    public int getCount() {
        return actuCount * loopMultiplier;
    }

    public int getCenterPosition() {
        // Half of n*1000 is n*500, always a multiple of n, so the centre page maps to index 0, the
        // newest item. With 3 items it is page 1500.
        return (actuCount * loopMultiplier) / 2;
    }
}
