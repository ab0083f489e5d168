/*
 * Shows the latest blog post for one of the user's rail lines inside the MyTripsFragment parent.
 * Each resume rebuilds the line list from the database in onAction, then hooks up the spinner and
 * restores the saved position. That selection starts a BlogTask, whose result comes back through
 * onBlogSelected. With exactly one favourite line the spinner is hidden and the blog loads
 * straight away. A tap on the blog area opens the line's blog in WebViewFrag, and a
 * ReloadBlogEvent received between onStart and onStop reloads the current line.
 */
package com.teldatec.sncf.fragments.mytrips.mes_actus;

import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.tasks.BlogTask;
import com.teldatec.sncf.adapters.LigneSpinnerAdapter;
import com.teldatec.sncf.beans.Blog;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.events.ReloadBlogEvent;
import com.teldatec.sncf.events.TabRefreshedEvent;
import com.teldatec.sncf.fragments.WebViewFrag;
import com.teldatec.sncf.fragments.mytrips.MyTripsFragment;
import com.teldatec.sncf.listeners.BlogListener;
import com.teldatec.sncf.listeners.ActionListener;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.utils.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the BlogTask callback through BlogListener and as a refresh target of the parent
 * through ActionListener; it sits in the parent's refreshables only between onResume and onPause.
 */
public class BlogTab extends Fragment implements BlogListener, ActionListener {

    @Bind(R.id.titleBlogTxt)
    TextView titleBlogTxt;
    @Bind(R.id.dateBlogTxt)
    TextView dateBlogTxt;
    @Bind(R.id.spinnerLine)
    Spinner spinnerLine;
    @Bind(R.id.progressBlog)
    ProgressBar progressBlog;
    @Bind(R.id.imgTypeBlog)
    ImageView imgTypeBlog;
    @Bind(R.id.imgLineBlog)
    ImageView imgLineBlog;
    @Bind(R.id.llsingleLine)
    LinearLayout llsingleLine;

    /**
     * Does nothing until a line is chosen; otherwise it tracks the switch, turns the line's feed
     * address into the blog's own address and pushes a web view onto the parent fragment.
     */
    @OnClick(R.id.blog_layout)
    public void onClickBlog() {
        if (selectedLigne != null){
            AppHelper.trackEvent("nav,switch,blogs_ligne", getParentFragment().getActivity().getApplication(),
                    "1",
                    selectedLigne.getIdLigne());
            String idLigne = getFeedUrl(selectedLigne.getIdLigne());
            // drop the trailing "feed/" part to open the blog itself
            String feedUrl = idLigne.substring(0,idLigne.length()-5);
            Logger.debug("idLigne",feedUrl);
            AppHelper.pushFragmentWithDefaultAnim(
                    WebViewFrag.newInstance(feedUrl, "Actualités", false,false),
                    this.getParentFragment());
        }
    }
    @Bind(R.id.blog_layout)
    LinearLayout blogLayout;
    @Bind(R.id.ligne_text)
    TextView ligneText;

    /**
     * The task currently fetching a feed; selection changes and onAction cancel it before starting
     * another.
     */
    private BlogTask loadTask;
    LigneSpinnerAdapter adapter;
    private ArrayList<Ligne> lignes;
    /**
     * The line whose blog is shown; it stays null until the spinner selects one or onAction finds
     * a single favourite, and onClickBlog checks it.
     */
    private Ligne selectedLigne;

    /**
     * Index into lignes used by the reload event; onAction resets it to 0 and the spinner listener
     * updates it.
     */
    private int selectedPosition = 0;

    public BlogTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_blog_tab,
                container, false);

        // Fields must be bound here, before onResume, because onAction and the spinner setup read
        // them directly.
        ButterKnife.bind(this, v);

        return v;

    }

    @Override
    public void onResume() {

        super.onResume();

        ((MyTripsFragment) getParentFragment()).getRefreshables().add(this);

        // onAction runs first because it replaces lignes and the spinner adapter, which the
        // listener and the restored selection below index into.
        onAction();

        // Screen tracking reports the first line's id and is skipped when no line is available.
        if(lignes!=null && lignes.isEmpty()==false){
            AppHelper.trackScreen("/homepage/blogs", BlogTab.this.getActivity().getApplication(), "1", lignes.get(0).getIdLigne());
        }
        // Every selection stores its position in the default shared preferences, cancels the
        // running task, loads the chosen line's blog and swaps the type and line pictures. The
        // list and the adapter come from the same onAction call, so positions match.
        spinnerLine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                PreferenceManager.getDefaultSharedPreferences(BlogTab.this.getActivity().getApplicationContext()).edit().putInt("com.teldatec.sncf.pref_user_spinner_pos", position).apply();

                selectedLigne = lignes.get(position);
                // load blogs
                if (loadTask != null)
                    loadTask.cancel(true);
                loadBlog(lignes.get(position).getIdLigne());

                //Picto Train alerte
                if ("RER".equals(lignes.get(position).getType()))
                    imgTypeBlog.setImageDrawable(ContextCompat.getDrawable(BlogTab.this.getActivity(), R.drawable.picto_rer));
                else if ("TRAM".equals(lignes.get(position).getType()))
                    imgTypeBlog.setImageDrawable(ContextCompat.getDrawable(BlogTab.this.getActivity(), R.drawable.picto_tram));
                else if ("METRO".equals(lignes.get(position).getType()))
                    imgTypeBlog.setImageDrawable(ContextCompat.getDrawable(BlogTab.this.getActivity(), R.drawable.picto_metro_alerte));
                else
                    imgTypeBlog.setImageDrawable(ContextCompat.getDrawable(BlogTab.this.getActivity(), R.drawable.picto_train_alerte));

                // When the line has no bitmap, imgLineBlog keeps whatever image it showed before.
                if (lignes.get(position).getBitmapPicto(BlogTab.this.getActivity()) != null)
                    imgLineBlog.setImageBitmap(lignes.get(position).getBitmapPicto(BlogTab.this.getActivity()));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The stored position defaults to 0; restoring it lets the listener attached above load
        // that line's blog.
        int savedSpinnerPos = PreferenceManager
                .getDefaultSharedPreferences(getActivity().getApplicationContext()).getInt("com.teldatec.sncf.pref_user_spinner_pos", 0);
         spinnerLine.setSelection(savedSpinnerPos);

    }

    @Override
    public void onPause() {
        // Mirrors the add in onResume by removing this tab from the parent's refreshables.
        super.onPause();
        ((MyTripsFragment) getParentFragment()).getRefreshables().remove(this);

    }


    /**
     * Shows the progress bar, starts a new BlogTask with this fragment as listener and the line's
     * feed address as argument, and posts TabRefreshedEvent at once rather than when the result
     * arrives. It does not cancel an earlier task itself; callers do that.
     */
    private void loadBlog(String idLigne) {
        showLoading();
        loadTask = new BlogTask(this.getActivity(), this, idLigne);
        loadTask.execute(getFeedUrl(idLigne));
        EventBus.getDefault().post(new TabRefreshedEvent());
    }

    /**
     * A null blog leaves the loading state in place. Otherwise the title is shown, a non-empty
     * date appears in italics, and an empty or null date hides the date view.
     */
    @Override
    public void onBlogSelected(Blog blog) {

        if (blog != null) {

            // hideLoading makes the date view visible again, so the date branch below must run
            // after it to hide the view when needed.
            hideLoading();

            titleBlogTxt.setText(blog.getTitre());
            if (blog.getDate() != null && !blog.getDate().equals("")) {
                SpannableString dateBlog = new SpannableString(blog.getDate());
                dateBlog.setSpan(new StyleSpan(Typeface.ITALIC), 0, dateBlog.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dateBlogTxt.setText(dateBlog);

            }else {
                dateBlogTxt.setVisibility(View.GONE);
            }

            // The blog area becomes clickable only for a non-empty date; with a null date it stays
            // unclickable from showLoading.
            if(blogLayout!=null && blog.getDate() != null)
            blogLayout.setClickable(!blog.getDate().equals("")?true:false);
        }

    }


    /**
     * Maps a one-letter line id to its feed address, with N and U sharing one feed. Any other id
     * yields an empty string, and a null id throws NullPointerException from equals.
     */
    public static String getFeedUrl(String idLigne) {
        return idLigne.equals("A") ?
                "https://rera-leblog.fr/feed" :
                idLigne.equals("B") ?
                        "https://www.rerb-leblog.fr/feed/" :
                        idLigne.equals("C") ?
                                "https://malignec.transilien.com/feed/" :
                                idLigne.equals("D") ?
                                        "https://maligned.transilien.com/feed/" :
                                        idLigne.equals("E") ?
                                                "https://malignee.transilien.com/feed/" :
                                                idLigne.equals("H") ?
                                                        "https://maligneh.transilien.com/feed/" :
                                                        idLigne.equals("J") ?
                                                                "https://malignej.transilien.com/feed/" :
                                                                idLigne.equals("L") ?
                                                                        "https://malignel.transilien.com/feed/" :
                                                                        (idLigne.equals("N") || idLigne.equals("U")) ?
                                                                                "https://malignen.transilien.com/feed/" :
                                                                                (idLigne.equals("P")) ?
                                                                                        "https://malignep.transilien.com/feed/" :

                                                                                        "";
    }

    /**
     * Clicks are disabled during a load; hideLoading does not restore them, and onBlogSelected
     * decides whether they come back.
     */
    private void showLoading() {
        blogLayout.setClickable(false);
        titleBlogTxt.setVisibility(View.INVISIBLE);
        dateBlogTxt.setVisibility(View.INVISIBLE);
        progressBlog.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        titleBlogTxt.setVisibility(View.VISIBLE);
        dateBlogTxt.setVisibility(View.VISIBLE);
        progressBlog.setVisibility(View.GONE);
    }


    @Override
    public void onAction(){

        lignes = new ArrayList<>(DatabaseHelper.getInstance(getActivity()).getFavoriteLignesWithoutTramMetro(getContext()));
        selectedPosition = 0;


        if(lignes.size() == 1)
        {
            selectedLigne = lignes.get(0);
            llsingleLine.setVisibility(View.VISIBLE);
            spinnerLine.setVisibility(View.GONE);

            Ligne ligne = lignes.get(0);
            String line = ligne.getType() + " " + ligne.getIdLigne();
            ligneText.setText(line);
            if (loadTask != null)
                loadTask.cancel(true);
            loadBlog(lignes.get(0).getIdLigne());

            //Picto Train alerte
            if ("RER".equals(lignes.get(0).getType()))
                imgTypeBlog.setImageDrawable(ContextCompat.getDrawable(BlogTab.this.getActivity(), R.drawable.picto_rer));
            else if ("TRAM".equals(lignes.get(0).getType()))
                imgTypeBlog.setImageDrawable(ContextCompat.getDrawable(BlogTab.this.getActivity(), R.drawable.picto_tram));
            else if ("METRO".equals(lignes.get(0).getType()))
                imgTypeBlog.setImageDrawable(ContextCompat.getDrawable(BlogTab.this.getActivity(), R.drawable.picto_metro_alerte));
            else
                imgTypeBlog.setImageDrawable(ContextCompat.getDrawable(BlogTab.this.getActivity(), R.drawable.picto_train_alerte));

            if (lignes.get(0).getBitmapPicto(BlogTab.this.getActivity()) != null)
                imgLineBlog.setImageBitmap(lignes.get(0).getBitmapPicto(BlogTab.this.getActivity()));


            // The one-item adapter is still attached to the hidden spinner, so the spinner
            // listener and the restored selection in onResume index the same list.
            adapter = new LigneSpinnerAdapter(getActivity(), lignes);
            spinnerLine.setAdapter(adapter);

        }else{
            llsingleLine.setVisibility(View.GONE);
            spinnerLine.setVisibility(View.VISIBLE);


            // With no favourites, the spinner lists all non-tram, non-metro lines instead, so this
            // branch leaves lignes empty only when the database has none.
            if (lignes.size() == 0)
                lignes =  new ArrayList<Ligne>(DatabaseHelper.getInstance(getActivity()).getLignesWithoutTramMetro());


            adapter = new LigneSpinnerAdapter(getActivity(), lignes);
            spinnerLine.setAdapter(adapter);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits reload events to the time the
        // fragment is started and its views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it touches views; it reloads the line at
     * selectedPosition, which the spinner listener keeps in step with the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReloadBlogTab(ReloadBlogEvent event) {

        loadBlog(lignes.get(selectedPosition).getIdLigne());

    }
}
