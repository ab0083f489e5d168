/*
 * Shows a paged tutorial in one of two modes chosen by the type argument given to newInstance:
 * begin or signalement. Each mode has its own pager adapter, title and analytics screen names. On
 * each page change the bullets are redrawn so the selected one is filled, the begin-mode title
 * follows the page, and a per-page screen is tracked. The close button stores a learned flag in
 * default shared preferences for the current mode and then hands control to the activity's back
 * handling.
 */
package com.teldatec.sncf.fragments.tutorial;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.TutoPagerAdapter;
import com.teldatec.sncf.adapters.TutoSignalementPagerAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.listeners.MarkerListener;

import java.util.List;

public class TutorialFragment extends TutorialBaseFragment implements MarkerListener {


    /**
     * Zero-based index of the selected page, set on each page change. It picks the title and gives
     * the one-based page number sent to analytics.
     */
    private int currentPage;
    /**
     * Per-page title format strings. They are obtained in onCreateView and recycled in
     * onDestroyView, so they are usable only while the view exists.
     */
    private TypedArray titles;

    /**
     * Bound in id order and indexed by pager position, so position 0 fills the first bullet and
     * position 1 fills the second.
     */
    @Bind({R.id.tutoBullet1, R.id.tutoBullet2})
    List<ImageView> tutoBullets;

    @Bind(R.id.tuto_title)
    TextView tutoTitle;

    @Bind(R.id.layout_separator)
    LinearLayout separator;

    @Bind(R.id.viewpager)
    ViewPager mPager;

    @OnClick(R.id.btn_close_tuto)
    public void onOpenApp() {
        markLearnedAndClose(true);
    }

    /**
     * Only tutoType goes into the arguments bundle. onCreateView, the page listener and
     * markLearnedAndClose read it back to choose the mode.
     */
    public static TutorialFragment newInstance(String tutoType, String returnLocation) {
        TutorialFragment myFragment = new TutorialFragment();

        Bundle args = new Bundle();
        args.putString("com.teldatec.sncf.tutorial_type", tutoType);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtained before the page listener is attached, because the listener reads titles by page
        // index.
        titles = getActivity().getResources().obtainTypedArray(R.array.string_tuto_title);
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.bind(this, view);

        final Bundle args = getArguments();

        // Starts empty so a missing argument matches neither mode. In that case no adapter or
        // title is set here, and only the page listener is attached.
        String tutoModePopin = "";
        if (args != null && args.containsKey("com.teldatec.sncf.tutorial_type")) {
            tutoModePopin = args.getString("com.teldatec.sncf.tutorial_type");
        }

        if (tutoModePopin != null && tutoModePopin.equals("com.teldatec.sncf.tutorial_begin")) {
            //initialize the viewpager with the right adapter
            mPager.setAdapter(new TutoPagerAdapter(this.getActivity(), this, this.getActivity().getAssets()));
            // The title resource is a format with one placeholder, filled with peacock_blue as
            // #RRGGBB. Masking with 0xFFFFFF drops the alpha byte, so an opaque 0xFF1A2B3C becomes
            // #1A2B3C.
            this.tutoTitle.setText(AppHelper.toStyledHtmlText(String.format(getString(R.string.title_fragment_tutorial), String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this.getActivity(), R.color.peacock_blue)))), getActivity().getAssets()));
            //client analytics
            AppHelper.trackScreen("/tutorial/1", getActivity().getApplication());

        } else if (tutoModePopin != null && tutoModePopin.equals("com.teldatec.sncf.tutorial_signalement")) {
            // Counts bullets so that any bullet beyond the second is hidden in report mode.
            int iii = 0;
            for (ImageView tutoBullet : tutoBullets) {
                if(iii>1){
                    tutoBullet.setVisibility(View.GONE);
                }
                iii++;
            }

            //client analytics
            AppHelper.trackScreen("/contactez-nous/inconfort-proprete-qr-code/tutorial/1", getActivity().getApplication());

            //initialize the viewpager with the right adapter
            mPager.setAdapter(new TutoSignalementPagerAdapter(this.getActivity(), this, this.getActivity().getAssets()));
            this.tutoTitle.setText(AppHelper.toStyledHtmlText(String.format(getString(R.string.title_fragment_tutorial_signalement), String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this.getContext(), R.color.peacock_blue)))), getActivity().getAssets()));

        }

        //listen for users action on the viewpager
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                          float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The mode is read again from the captured args on each page change.
                String tutoModePopin = "";
                if (args != null && args.containsKey("com.teldatec.sncf.tutorial_type")) {
                    tutoModePopin = args.getString("com.teldatec.sncf.tutorial_type");
                }

                if (tutoModePopin != null && tutoModePopin.equals("com.teldatec.sncf.tutorial_begin")) {

                    // Every bullet is reset to empty before the selected one is filled below.
                    for (int i = 0; i < tutoBullets.size(); i++) {
                        tutoBullets.get(i).setImageResource(R.drawable.bullet_point_vide);
                    }

                    // set the title for each page
                    String s_title = titles.getString(currentPage);
                    // getString returns null when the entry is not a string, and then the previous
                    // title stays on screen.
                    if (s_title != null) {
                        tutoTitle.setText(AppHelper.toStyledHtmlText(String.format(s_title, String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(getActivity(), R.color.peacock_blue)))), getActivity().getAssets()));
                    }

                    String pageNber = Integer.toString(currentPage + 1);
                    AppHelper.trackScreen("/tutorial/" + pageNber, getActivity().getApplication());

                } else if (tutoModePopin != null && tutoModePopin.equals("com.teldatec.sncf.tutorial_signalement")) {
                    //client analytics
                    AppHelper.trackScreen("/contactez-nous/inconfort-proprete-qr-code/tutorial/" + Integer.toString(currentPage + 1), getActivity().getApplication());

                    for (int i = 0; i < tutoBullets.size(); i++) {
                        tutoBullets.get(i).setImageResource(R.drawable.bullet_point_vide);
                    }
                }

                // Runs in every mode, including when the type matched neither, so the selected
                // bullet is filled even when no reset happened.
                tutoBullets.get(position).setImageResource(R.drawable.bullet_point_plein);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check makes a repeated call harmless. The array is obtained again on the next
        // onCreateView.
        if (titles != null) {
            titles.recycle();
            titles = null;
        }

    }

    private void markLearnedAndClose(boolean botAsWell) {
        final Bundle args = getArguments();

        String tutoModePopin = "";
        if (args != null && args.containsKey("com.teldatec.sncf.tutorial_type")) {
            tutoModePopin = args.getString("com.teldatec.sncf.tutorial_type");
        }

        // The learned flag is written only when botAsWell is true, and the close button always
        // passes true.
        if (botAsWell) {

            if (tutoModePopin != null && tutoModePopin.equals("com.teldatec.sncf.tutorial_begin")) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // apply writes asynchronously. This begin-mode key is separate from the
                // report-mode key that ReportProblemFragment reads before opening its tutorial.
                prefs.edit().putBoolean("com.teldatec.sncf.pref_user_learned_tutorial_3_0_0", true).apply();
            } else if (tutoModePopin != null && tutoModePopin.equals("com.teldatec.sncf.tutorial_signalement")) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                prefs.edit().putBoolean("com.teldatec.sncf.pref_user_learned_signalement_tutorial_3_0_0", true).apply();
            }
        }

        // Closes through the activity's back handling, whether or not a flag was written.
        getActivity().onBackPressed();

    }
}
