/*
 * Shows up to three recent tweets for a transit line in a pager, with one bullet per page.
 * onResume registers the fragment with the parent MyTripsFragment's refreshables and calls
 * onAction. onAction reloads the favourite lines and then either shows one fixed line label and
 * loads its tweets, or fills a spinner whose listener loads the chosen line and saves its position
 * in shared preferences. loadTweets turns a line code into a JSON file name, appends it to a base
 * URL from the app config and runs a TwitterTask, which reports back through onTweetsLoaded to set
 * the bullets, the message text and the pager adapter. A ReloadTwitterTabEvent on the event bus
 * reloads the line at selectedPosition.
 */
package com.teldatec.sncf.fragments.mytrips.mes_actus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ad4screen.sdk.A4S;
import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.adapters.ItemTwitterAdapter;
import com.teldatec.sncf.adapters.LigneSpinnerAdapter;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.Tweet;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.events.ReloadTwitterTabEvent;
import com.teldatec.sncf.events.TwitterTabReadyToken;
import com.teldatec.sncf.fragments.mytrips.MyTripsFragment;
import com.teldatec.sncf.listeners.ActionListener;
import com.teldatec.sncf.listeners.IndexListener;
import com.teldatec.sncf.listeners.TweetListener;
import com.teldatec.sncf.tasks.TwitterTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TwitterTab extends Fragment implements ActionListener, IndexListener, TweetListener {

    /**
     * Holds the latest download. The spinner listener, onAction and the reload event cancel it
     * before starting another, while loadTweets itself replaces it without cancelling.
     */
    private TwitterTask loadTask;
    /**
     * Passed to the pager adapter and used for tracking. It is set directly in the single-line
     * case, and otherwise only when the spinner reports a selection.
     */
    private Ligne selectedLine;

    LigneSpinnerAdapter lineAdapter;
    /**
     * Rebuilt on every onAction and given to the spinner adapter, so a spinner position indexes
     * straight into this list.
     */
    private ArrayList<Ligne> lines;
    /**
     * The list last shown. onIndexSelected reads from it by pager page, which lines up because the
     * adapter gets this same list or its first three elements.
     */
    private ArrayList<Tweet> tweets;
    /**
     * The spinner updates this and onAction resets it to 0 whenever lines is rebuilt, so with a
     * single favourite it points at that line.
     */
    private int selectedPosition=0;


    @Bind(R.id.twitter_pager) ViewPager mPager;
    @Bind(R.id.twitter_bloc) RelativeLayout twitterBloc;
    @Bind(R.id.titleBlogTxt) TextView titleBlogTxt;
    @Bind(R.id.progress_twitter) ProgressBar progressTwitter;
    @Bind(R.id.spinnerLine) Spinner spinnerLine;

    @Bind(R.id.pointLayout) LinearLayout pointLayout;
    /**
     * The order matters, because onPageSelected uses the page number as an index into this list.
     */
    @Bind({R.id.tutoBullet1, R.id.tutoBullet2, R.id.tutoBullet3}) List<ImageView> tutoBullets;

    @Bind(R.id.llsingleLine) LinearLayout llsingleLine;
    @Bind(R.id.ligne_text) TextView ligneText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_twitter_tab, container, false);
        // Every other method here uses the bound views, so they all rely on this bind having run.
        ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Override
    public void onResume(){
        super.onResume();

        ((MyTripsFragment) getParentFragment()).getRefreshables().add(this);

        // Rebuilds lines and the spinner adapter before the listener and the saved selection are
        // applied, because the listener indexes into lines.
        onAction();

        spinnerLine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

                selectedPosition = position;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                // Saves the position so the next onResume can restore it. The same key is used
                // whichever list the spinner currently holds.
                prefs.edit().putInt("com.teldatec.sncf.pref_user_spinner_pos", position).apply();

                // Uses the same list the adapter was built from, so the position maps to the line
                // shown in the spinner.
                selectedLine = lines.get(position);

                if (loadTask != null)
                    loadTask.cancel(true);

                AppHelper.trackEvent("nav,switch,twitter_ligne",getParentFragment().getActivity().getApplication(),"1",selectedLine.getIdLigne());
                loadTweets(lines.get(position).getIdLigne());

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the saved position, or 0 if none was saved. In the single-line case the spinner
        // is hidden but still receives this selection.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        int position = prefs.getInt("com.teldatec.sncf.pref_user_spinner_pos",0);
        spinnerLine.setSelection(position);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Together with the unregister in onStop, this means reload events are only delivered
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause(){
        // Undoes the add made in onResume, so the parent only holds this tab while it is resumed.
        super.onPause();

        ((MyTripsFragment) getParentFragment()).getRefreshables().remove(this);

    }

    /**
     * Shows the progress bar first and then starts the download, so the old pager stays hidden
     * until onTweetsLoaded runs. For example, "B" requests the config base URL followed by
     * "tweet_sncf_rerb.json".
     */
    public void loadTweets(final String lineCode){
        showLoading();

        loadTask = new TwitterTask(getActivity(),this,lineCode);

        String tweetFileName = getTweetFileName(lineCode);

        // An unknown code yields an empty file name. In that case no request is made and an empty
        // list goes straight to onTweetsLoaded, which shows the unavailable message.
        if (!tweetFileName.equals("")) {


            // The config map is keyed by the text of the twitterURL string resource.
            Map configMap = ((TransilienEtMoi) getActivity().getApplicationContext()).getConfigMap();
            String baseUrl = (String) configMap.get(getContext().getString(R.string.twitterURL));
            String url = baseUrl + tweetFileName;

            loadTask.execute(url);

        } else{
            onTweetsLoaded(new ArrayList<Tweet>());
        }


        // On envoie un token sur l'EventBus une fois le chargement lancé.
        EventBus.getDefault().post(new TwitterTabReadyToken());

    }

    /**
     * Picks the bullets and message from the list size. With 0 tweets it hides all bullets and
     * shows the unavailable text. With 1 or 2 it shows that many bullets, and with 3 or more it
     * shows all three. With null it only swaps the progress bar for the old content and changes
     * nothing else.
     */
    @Override
    public void onTweetsLoaded(List<Tweet> tweets) {

        showContent();

        if(tweets != null) {
            if (tweets.size() == 0) {

                tutoBullets.get(0).setVisibility(View.INVISIBLE);
                tutoBullets.get(1).setVisibility(View.INVISIBLE);
                tutoBullets.get(2).setVisibility(View.INVISIBLE);

                titleBlogTxt.setVisibility(View.VISIBLE);
                titleBlogTxt.setText("Tweets indisponibles pour cette ligne");

            }  else if(tweets.size() == 1) {

                // A single tweet whose text equals the task's no-connection marker is treated as
                // an error rather than as content.
                if (tweets.get(0).getText().equals(TwitterTask.noConnectionError)) {

                    tutoBullets.get(0).setVisibility(View.INVISIBLE);
                    tutoBullets.get(1).setVisibility(View.INVISIBLE);
                    tutoBullets.get(2).setVisibility(View.INVISIBLE);

                    titleBlogTxt.setVisibility(View.VISIBLE);
                    titleBlogTxt.setText(getString(R.string.error_connection));

                    // Clearing the list empties both this.tweets and the adapter's list below, so
                    // the pager shows no pages under the error text.
                    tweets.clear();
                }else{
                    tutoBullets.get(0).setVisibility(View.VISIBLE);
                    tutoBullets.get(1).setVisibility(View.INVISIBLE);
                    tutoBullets.get(2).setVisibility(View.INVISIBLE);

                    titleBlogTxt.setVisibility(View.GONE);

                }

            }else if (tweets.size() == 2){
                tutoBullets.get(0).setVisibility(View.VISIBLE);
                tutoBullets.get(1).setVisibility(View.VISIBLE);
                tutoBullets.get(2).setVisibility(View.INVISIBLE);

                titleBlogTxt.setVisibility(View.GONE);
            }
            else{
                tutoBullets.get(0).setVisibility(View.VISIBLE);
                tutoBullets.get(1).setVisibility(View.VISIBLE);
                tutoBullets.get(2).setVisibility(View.VISIBLE);

                titleBlogTxt.setVisibility(View.GONE);
            }


            // The cast requires the caller to pass an ArrayList. The list is kept so
            // onIndexSelected can find the tweet for the current page.
            this.tweets = (ArrayList<Tweet>) tweets;

            //On passe cette liste de tweets à notre adapter

            if(tweets.size() > 3){
                // subList is a view of the first three elements. For example, with 5 tweets the
                // pager gets tweets 0 to 2 and all three bullets show.
                ItemTwitterAdapter ta = new ItemTwitterAdapter(getActivity(), tweets.subList(0, 3),selectedLine,this);
                mPager.setAdapter(ta);
            } else {
                ItemTwitterAdapter ta = new ItemTwitterAdapter(getActivity(), tweets,selectedLine,this);
                mPager.setAdapter(ta);
            }



            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {}

                @Override
                public void onPageScrollStateChanged(int arg0) {}

                // Clears every bullet and then fills the one for the current page. The adapter is
                // given at most three tweets, which matches the three bullets.
                @Override
                public void onPageSelected(int currentPage) {
                    for (int i=0; i<tutoBullets.size(); i++) {
                        tutoBullets.get(i).setImageResource(R.drawable.bullet_point_vide);
                    }
                    tutoBullets.get(currentPage).setImageResource(R.drawable.bullet_point_plein);
                }
            });
        }
    }

    /**
     * lineNumber must not be null. N and U share one file, and any code not listed returns the
     * empty string, which loadTweets treats as having no tweets.
     */
    public static String getTweetFileName(String lineNumber) {

        String tweetFileName="";

        if(lineNumber.equals("B")) tweetFileName = "tweet_sncf_rerb.json";
        else if(lineNumber.equals("C")) tweetFileName = "tweet_sncf_rerc.json";
        else if(lineNumber.equals("D")) tweetFileName = "tweet_sncf_rerd.json";
        else if(lineNumber.equals("H")) tweetFileName = "tweet_sncf_rerh.json";
        else if(lineNumber.equals("J")) tweetFileName = "tweet_sncf_rerj.json";
        else if(lineNumber.equals("L")) tweetFileName = "tweet_sncf_rerl.json";
        else if(lineNumber.equals("E")) tweetFileName = "tweet_sncf_e.json";
        else if(lineNumber.equals("P")) tweetFileName = "tweet_sncf_p.json";
        else if(lineNumber.equals("A")) tweetFileName = "tweet_sncf_rera.json";

        else if(lineNumber.equals("N") || lineNumber.equals("U")) tweetFileName = "tweet_sncf_netu.json";

        return tweetFileName;

    }


    /**
     * Returns an array of two strings, a display label and a handle. P, A and E set only the
     * handle and leave the label empty, and unlisted codes leave both empty.
     */
    public static String[] getLineLabels(String lineNumber) {
        String[] lineInformations = new String[2];

        lineInformations[0] = "";
        lineInformations[1] = "";

        if(lineNumber.equals("B")){
            lineInformations[0] = "RER B";
            lineInformations[1] = "@LineB_Info";

        }else if(lineNumber.equals("C")){
            lineInformations[0] = "RER C INFO";
            lineInformations[1] = "@LineC_Info";

        }else if(lineNumber.equals("D")){
            lineInformations[0] = "RER D INFO";
            lineInformations[1] = "@LineD_Info";

        }else if(lineNumber.equals("H")){
            lineInformations[0] = "LineH_Info";
            lineInformations[1] = "@LineH_Info";

        }else if(lineNumber.equals("J")){
            lineInformations[0] = "LineJ_Info";
            lineInformations[1] = "@LineJ_Info";

        }else if(lineNumber.equals("L")){

            lineInformations[0] = "RER L";
            lineInformations[1] = "@LineL_Info";

        }else if(lineNumber.equals("N") || lineNumber.equals("U")) {
            lineInformations[0] = "Lignes N et U";
            lineInformations[1] = "@LinesNU_Info";

        }else if(lineNumber.equals("P")) {
            lineInformations[1] = "@LineP_Info";

        }else if(lineNumber.equals("A")) {
            lineInformations[1] = "@LineA_Info";

        }else if(lineNumber.equals("E")) {
            lineInformations[1] = "@LineE_Info";

        }

        return lineInformations;

    }

    @Override
    public void onIndexSelected(int index) {

        Bundle deviceInfo = new Bundle();
        deviceInfo.putString("nb_utilisation_twitter", "+1"); //Incrément
        A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(deviceInfo);

        Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/sample_user/status/"+tweets.get(mPager.getCurrentItem()).getId()));
        startActivity(i);
    }

    /**
     * showContent undoes the first three of these steps, while the title text is left for
     * onTweetsLoaded to decide.
     */
    private void showLoading() {
        mPager.setVisibility(View.GONE);

        pointLayout.setVisibility(View.GONE);

        progressTwitter.setVisibility(View.VISIBLE);

        titleBlogTxt.setVisibility(View.GONE);
    }

    private void showContent() {
        mPager.setVisibility(View.VISIBLE);

        pointLayout.setVisibility(View.VISIBLE);

        progressTwitter.setVisibility(View.GONE);
    }

    @Override
    public void onAction() {
        // Reads the favourites again each time, so changes made elsewhere appear when the parent
        // calls this or the tab resumes.
        lines = new ArrayList<>(DatabaseHelper.getInstance(getActivity()).getFavoriteLignesDetailed(getActivity()));
        selectedPosition = 0;
        if (lines.size() == 1) {
            // un utilisateur avec une ligne préférée

            selectedLine = lines.get(0);

            llsingleLine.setVisibility(View.VISIBLE);
            spinnerLine.setVisibility(View.GONE);

            final Ligne line = lines.get(0);
            // The label is the type, a space and the id, so a line of type "T" with id "B" shows
            // "T B".
            String label = line.getType() + " " + line.getIdLigne();

            ligneText.setText(label);

            AppHelper.trackScreen("/homepage/twitter/",getActivity().getApplication(),"1",lines.get(0).getIdLigne());

            if (loadTask != null)
                loadTask.cancel(true);

            // Loads directly here, because the spinner is hidden and its selection is not the path
            // for the single favourite.
            loadTweets(lines.get(0).getIdLigne());

        } else {
            // un utilisateur avec aucune ligne ou plusieurs lignes
            // Affichage du spinner

            llsingleLine.setVisibility(View.GONE);
            spinnerLine.setVisibility(View.VISIBLE);

            // With no favourites the spinner lists the lines from getLignesWithoutTramMetro
            // instead. In both branches tweets load once the spinner reports a selection.
            if(lines.size()==0)
                lines = new ArrayList<>(DatabaseHelper.getInstance(getActivity()).getLignesWithoutTramMetro());


            lineAdapter = new LigneSpinnerAdapter(getActivity(), lines);

            spinnerLine.setAdapter(lineAdapter);

        }
    }

    /**
     * Runs on the main thread because it touches views. It requires lines to hold an entry at
     * selectedPosition, otherwise the get throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReloadTwitterTab(ReloadTwitterTabEvent token){

        if (loadTask != null)
            loadTask.cancel(true);

        loadTweets(lines.get(selectedPosition).getIdLigne());

    }

}
