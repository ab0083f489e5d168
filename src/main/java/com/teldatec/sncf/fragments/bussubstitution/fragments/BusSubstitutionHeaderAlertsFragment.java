/*
 * Builds the swipeable alert header from the works alerts in the fragment's argument data.
 * onCreateView groups the alerts by line in the order each line first appears, keeps at most 10
 * lines, and shows one page per line with that line's first alert. With no alerts, the whole
 * header is hidden. A tap on a page reports its position, and onPositionClicked maps that position
 * back to the same line in alertsByLine to open all of that line's alerts.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.TraficState;
import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.fragments.bussubstitution.pager.BusSubstitutionPagerAdapter;
import com.teldatec.sncf.fragments.infostrafic.InfosTraficDetailFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusSubstitutionHeaderAlertsFragment extends Fragment implements BusSubstitutionHeaderItem.OnHeaderClickListener {

    @Bind(R.id.header_pager)
    ViewPager pager;
    @Bind(R.id.header_page_indicator)
    CirclePageIndicator indicator;

    @Bind(R.id.header_container)
    LinearLayout headerContainer;

    private RequestCheckBusSubstitution substitution;
    /**
     * Maps each line code to all its alerts, in first-seen order. This order must match the pages,
     * because onPositionClicked counts entries to find the line for a page.
     */
    private LinkedHashMap<String, List<TraficState>> alertsByLine = new LinkedHashMap<>();

    public BusSubstitutionHeaderAlertsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("key_bus_substitution") && args.get("key_bus_substitution") != null) {
            substitution = args.getParcelable("key_bus_substitution");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bus_substitution_header_alerts, container, false);
        ButterKnife.bind(this, v);

        // Reads the alerts from the argument data, so the fragment needs its key_bus_substitution
        // argument before the view is created.
        List<TraficState> alerts = substitution.getInfoTravaux();
        if (alerts.isEmpty()) {
            headerContainer.setVisibility(View.GONE);
        } else {
            // Rebuilt on each view creation so that a new view does not append the same alerts a
            // second time.
            alertsByLine = new LinkedHashMap<>();
            for (TraficState alert : alerts) {
                // mettre à jour l'éventuel état existant de cette ligne
                String key = alert.getLigne();
                if (alertsByLine.containsKey(key)) {
                    alertsByLine.get(key).add(alert);
                } else {
                    // An alert for a new line is dropped once 10 lines exist, e.g. the 11th
                    // distinct line; alerts for lines already present are still appended.
                    if (alertsByLine.size() < 10) {
                        List<TraficState> newList = new ArrayList<>();
                        newList.add(alert);
                        alertsByLine.put(key, newList);
                    }
                }
            }
            List<TraficState> finalList = new ArrayList<>();
            for (Map.Entry<String, List<TraficState>> entry : alertsByLine.entrySet()) {
                // Each page shows the first alert of its line.
                if (!entry.getValue().isEmpty()) finalList.add(entry.getValue().get(0));
            }
            if (finalList.size() > 10) {
                finalList = finalList.subList(0, 10);
            }

            BusSubstitutionPagerAdapter adapter = new BusSubstitutionPagerAdapter(getChildFragmentManager(), finalList, this);
            pager.setAdapter(adapter);

            // A single page needs no indicator; otherwise the indicator follows the pager,
            // starting at page 0.
            if (finalList.size() == 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setViewPager(pager);
                indicator.setCurrentItem(0);
            }
        }
        return v;
    }

    @Override
    public void onPositionClicked(int position) {
        // Walks the map in insertion order to the entry at position, which is the tapped page's
        // line. If no entry matches, the detail screen gets an empty line code and an empty list.
        int i = 0;
        String lg = "";
        List<TraficState> detailsList = new ArrayList<>();
        for (Map.Entry<String, List<TraficState>> entry : alertsByLine.entrySet()) {
            if (i == position) {
                lg = entry.getKey();
                detailsList = entry.getValue();
                break;
            }
            i += 1;
        }
        // Opens the details for that line under the works category, using the slide-up and
        // slide-down animations.
        AppHelper.pushFragmentWithAnims(
                InfosTraficDetailFragment.newInstance(detailsList, lg, "travaux"),
                this,
                new int[]{R.anim.slide_in_up, R.anim.no_anim, R.anim.no_anim, R.anim.slide_out_down},
                true);
    }
}
