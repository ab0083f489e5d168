/*
 * Hosts three result tabs for one service or enseigne: around me, favorites and other stations.
 * newInstance stores the id, kind and starting tab as arguments, and onCreate copies them into
 * fields. onCreateView forwards them to every tab in one shared bundle, adds the tabs, selects the
 * starting one and restyles each tab's title.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class ResultServiceFragment extends BaseMyTransilienFragment {
    @Bind(R.id.tabHost)
    FragmentTabHost tabHost;

    int itemId;
    boolean isService;
    int tabIndex;

    /**
     * tab is the index of the tab shown first: 0 for around me, 1 for favorites and 2 for other
     * stations, in the order onCreateView adds them.
     */
    public static ResultServiceFragment newInstance(int id, boolean isService, int tab) {
        ResultServiceFragment fragment = new ResultServiceFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("tab", tab);
        args.putBoolean("isService", isService);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all three fields keep their defaults, which opens tab 0 for item id 0
        // as an enseigne.
        if (getArguments() != null) {
            itemId = getArguments().getInt("id");
            isService = getArguments().getBoolean("isService");
            tabIndex = getArguments().getInt("tab");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_result_service, container, false);
        ButterKnife.bind(this, view);

        Bundle args = new Bundle();
        args.putInt("id", itemId);
        args.putBoolean("isService", isService);
        args.putInt("tab", tabIndex);
        // setup must run before addTab. Tab contents go into R.id.tabFrameLayout and are managed
        // by this fragment's child fragment manager.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.tabFrameLayout);

        tabHost.getTabWidget().setDividerDrawable(R.drawable.divider_tab_widget);
        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabHost.getTabWidget().setDividerPadding(0);
        // Each tab uses the same string as its tag and its label, and every tab gets the same args
        // bundle.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.result_service_autour_tab_title)).setIndicator(getString(R.string.result_service_autour_tab_title)), ResultServiceAutourTabFragment.class, args);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.result_service_fav_tab_title)).setIndicator(getString(R.string.result_service_fav_tab_title)), ResultServiceFavTabFragment.class, args);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.result_service_autour_other_station_title)).setIndicator(getString(R.string.result_service_autour_other_station_title)), ResultServiceOtherStationTabFragment.class, args);
        // This runs after all three tabs exist, so an index from 0 to 2 selects a real tab.
        tabHost.setCurrentTab(tabIndex);

        // Restyles every tab title with state-list colors, a span setting the avenir-heavy
        // typeface over the whole title, a tab background, its own letter case, 13 sp text and
        // centered gravity.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColorStateList(R.color.text_tab_indicator));
            String title = tv.getText().toString();
            SpannableString spannableString = new SpannableString(title);
            CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getActivity().getAssets(), "avenir-heavy.ttf"));
            spannableString.setSpan(typefaceSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString);
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_widget_bg);
            tv.setAllCaps(false);
            tv.setTextSize(13);
            tv.setGravity(Gravity.CENTER);
        }

        return view;
    }
}
