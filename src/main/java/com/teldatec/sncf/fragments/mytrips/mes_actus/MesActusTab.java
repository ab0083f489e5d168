/*
 * Shows the news items held by the parent MyTripsFragment: a message when there are none, a single
 * card for one, and a faded carousel pager for several. Each onResume reads the parent's list,
 * picks which of the three views is visible, rebuilds the pager adapter and posts
 * TabRefreshedEvent. A ReloadActusEvent reruns onResume. Taps on the card, and pages through the
 * adapter that is given this fragment, end in openActu, which chooses how to open the item from
 * its URL type.
 */
package com.teldatec.sncf.fragments.mytrips.mes_actus;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.ActuPagerAdapter;
import com.teldatec.sncf.beans.Actu;
import com.teldatec.sncf.events.TabRefreshedEvent;
import com.teldatec.sncf.events.ReloadActusEvent;
import com.teldatec.sncf.fragments.WebViewFrag;
import com.teldatec.sncf.fragments.mytrips.ActuTransilienFragment;
import com.teldatec.sncf.fragments.mytrips.MyTripsFragment;
import com.teldatec.sncf.listeners.ActuListener;
import com.teldatec.sncf.analytics.AppHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MesActusTab extends Fragment implements ActuListener {

    @Bind(R.id.actu_pager)
    ViewPager mPager;
    @Bind(R.id.img_actu)
    ImageView imgActu;
    @Bind(R.id.txt_actu)
    TextView txtActu;
    @Bind(R.id.rlInfoUnique)
    RelativeLayout rlInfoUnique;
    @Bind(R.id.actu_tab_no_actu)
    TextView noActuTxt;

    /**
     * Acts only when exactly one item is held, which is the only case where the card is shown.
     */
    @OnClick({R.id.img_actu, R.id.txt_actu, R.id.rlInfoUnique})
    public void onClickActu() {
        if (actus != null && actus.size() == 1) {
            onActuSelected(actus.get(0));
        }
    }

    /**
     * Replaced in onResume by the parent's own list, which may be null; this empty list only
     * covers clicks before the first resume.
     */
    private ArrayList<Actu> actus = new ArrayList<>();

    private ActuPagerAdapter pagerAdapter;
    private boolean loaded;

    public MesActusTab() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the super call, the parent is cast to MyTripsFragment and given this tab, so this
        // fragment must be a child of one.
        super.onCreate(savedInstanceState);
        ((MyTripsFragment) getParentFragment()).setMesActusTab(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_actu_tab,
                container, false);

        ButterKnife.bind(this, v);

        mPager.setClipToPadding(false);
        // Ninety dp converted to pixels, for example 270 at a density of 3. The negative margin,
        // with clipToPadding off, lets neighbouring pages overlap into view.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        mPager.setPageMargin(-1 * pageMargin);
        mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void transformPage(View page, float position) {
                // Both branches give 1 - |position| / 1.8: the centred page is opaque, a neighbour
                // at position ±1 gets about 0.44, and alpha reaches 0 at ±1.8.
                if (position <= 0) { // [-Infinity,0]
                    page.setAlpha((float) 1 + position / 1.8f);
                } else { // (0,+Infinity]
                    page.setAlpha((float) 1 - position / 1.8f);
                }
            }
        });


        return v;
    }

    @Override
    public void onResume() {


        //check content avant d'appeler
        actus = ((MyTripsFragment) getParentFragment()).actus;
        // The null-or-empty check comes first so the size tests below never see a null list.
        if (actus != null && actus.size() != 0) {
            if (actus.size() == 1) {
                txtActu.setText(actus.get(0).getTitle());
                actus.get(0).setImageIntoView(imgActu, getActivity());
                rlInfoUnique.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.GONE);
                noActuTxt.setVisibility(View.GONE);
            } else {
                rlInfoUnique.setVisibility(View.GONE);
                mPager.setVisibility(View.VISIBLE);
                noActuTxt.setVisibility(View.GONE);
            }
        } else {
            mPager.setVisibility(View.GONE);
            rlInfoUnique.setVisibility(View.GONE);
            noActuTxt.setVisibility(View.VISIBLE);
        }


        super.onResume();
        // Setting the listener replaces the one from an earlier resume, so each page change is
        // tracked once.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int state) {
                AppHelper.trackEvent("nav,swipe,carroussel_mes_actus", MesActusTab.this.getParentFragment().getActivity().getApplication());
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

        // A fresh adapter is built on every resume, and the pager starts at the adapter's centre
        // position.
        if (mPager != null && actus != null && actus.size() != 0) {
            pagerAdapter = new ActuPagerAdapter(getChildFragmentManager(), this, actus);
            mPager.setAdapter(pagerAdapter);
            mPager.setCurrentItem(pagerAdapter.getCenterPosition());
        }

        AppHelper.trackScreen("/homepage/mes-actus", MesActusTab.this.getParentFragment().getActivity().getApplication());

        loaded = true;

        // The parent's clearState is called only in carousel mode, here and again on pause.
        if (actus != null && actus.size() > 1)
            ((MyTripsFragment) getParentFragment()).clearState();

        // Posted on every resume, including the ones triggered by ReloadActusEvent.
        EventBus.getDefault().post(new TabRefreshedEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (actus != null && actus.size() > 1)
            ((MyTripsFragment) getParentFragment()).clearState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onStop has already unregistered from EventBus before this runs, so no reload event
        // reaches onResume once the views are unbound.
        pagerAdapter = null;
        ButterKnife.unbind(this);
    }


    @Override
    public void onActuSelected(Actu actu) {
        openActu(actu);
    }

    /**
     * Tracks the open before switching, even for types it ignores. Type 0 opens an in-app web view
     * on the parent, 1 hands the URL to another app through ACTION_VIEW, 2 shows
     * ActuTransilienFragment full screen and needs the activity to be MainActivity, and 3 opens a
     * custom tab; any other value does nothing.
     */
    public void openActu(Actu actu) {

        AppHelper.trackEvent("nav,pop,mes_actus", MesActusTab.this.getParentFragment().getActivity().getApplication());

        switch (actu.getTypeUrl()) {
            case 0:
                AppHelper.pushFragmentWithDefaultAnim(
                        WebViewFrag.newInstance(actu.getUrl(), actu.getTitle(), false,false),
                        this.getParentFragment());
                break;
            case 1:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(actu.getUrl()));
                startActivity(intent);
                break;
            case 2:
                AppHelper.showFullscreenFragment(ActuTransilienFragment.newInstance(actu), getParentFragment(), (MainActivity) getActivity(), true);
                break;
            case 3:
                AppHelper.openCustomTab(getActivity(), actu.getUrl());
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        // Registered only between onStart and onStop, while the views are bound.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and simply reruns onResume, so the parent's current list is reread
     * and the views and pager are rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReloadActusTab(ReloadActusEvent event) {
        onResume();
    }
}
