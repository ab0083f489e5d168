/*
 * Shows traffic information only for the transport lines checked in four filter grids (RER, TRAIN,
 * TRAM, METRO). onCreate loads each category's lines from the database and sets their checked
 * state from saved filter states or, if none exist, from the favorites. onResume fetches data
 * whose raw JSON goes to onFilterToggled, which parses and filters it on a background task; filter
 * edits call onFilterToggled(false) to refilter cached data without a request. The list appears
 * only once dataLoaded and animationFinished are both true, whichever of data load or enter
 * animation ends last calling showTraficInfos.
 */
package com.teldatec.sncf.fragments.infostrafic;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.FilterLigneAdapter;
import com.teldatec.sncf.adapters.TraficInfosAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.TraficInfos;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.alertes_trafic.AlertesTraficFragment;
import com.teldatec.sncf.holders.FilterLigneHolder;
import com.teldatec.utils.layout.WrapGridLayoutManager;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is passed as the listener to every FilterLigneAdapter it creates.
 */
public class InfosTraficFragment  extends AbstractInfosTraficFragment implements FilterLigneHolder.FilterChangeListener {

    @Bind(R.id.final_filter_separator)
    LinearLayout finalFilterSeparator;

    @Bind(R.id.buttonCalendar)
    LinearLayout buttonCalendar;

    @Bind(R.id.reload_button)
    ImageButton reloadButton;

    /**
     * One grid per transport category; the checked radio button decides which one is expanded
     * while the other three are set to GONE.
     */
    @Bind(R.id.recycle_view_filter_rer)
    RecyclerView recycleViewFilterRER;
    @Bind(R.id.recycle_view_filter_train)
    RecyclerView recycleViewFilterTrain;
    @Bind(R.id.recycle_view_filter_tram)
    RecyclerView recycleViewFilterTram;
    @Bind(R.id.recycle_view_filter_metro)
    RecyclerView recycleViewFilterMetro;

    /**
     * Its checked id, or -1 when no button is checked, selects the category that the expanded grid
     * and the activate and deactivate links refer to.
     */
    @Bind(R.id.list_btn_transport)
    RadioGroup listBtn;

    @Bind(R.id.link_close_filters)
    ImageButton closeFilters;

    @Bind(R.id.link_desactivate_all_filters)
    TextView desactivateAllFilters;

    @Bind(R.id.link_activate_all_filters)
    TextView activateAllFilters;

    @Bind(R.id.recycle_view_trafic_info)
    RecyclerView recycleViewTraficInfo;

    @Bind(R.id.filter_tip)
    TextView filterTip;

    @Bind(R.id.update_date)
    TextView updateDate;

    @Bind(R.id.recycler_views)
    LinearLayout recyclerViews;

    /**
     * The progress bar and the content layout are toggled together by showLoading and hideLoading.
     */
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    @Bind(R.id.trafic_content)
    LinearLayout contentLayout;

    // True if the animation has finished
    private boolean animationFinished = false;
    // True if the data has been processed
    private boolean dataLoaded = false;

    //true si le bouton back doit être affiché
    private boolean isBackButton = false;

    /**
     * Last JSON array received from the traffic service; it stays null until the first successful
     * response, which is how onError decides whether cached data can still be shown.
     */
    JSONArray trafficData;

    /**
     * Every parsed entry of trafficData; rebuilt only when onFilterToggled is called with true.
     */
    private ArrayList<TraficInfos> traficInfos = null;
    /**
     * Entries of traficInfos for the checked lines, plus one empty placeholder for each checked
     * line that has no entry; this list is what the adapter displays.
     */
    private ArrayList<TraficInfos> filteredInfos;
    /**
     * The four category lists concatenated in the order RER, TRAIN, TRAM, METRO. It holds the same
     * Ligne objects as those lists, so a line checked in a grid is seen here, and this order
     * becomes the order of the displayed list.
     */
    private ArrayList<Ligne> allFilterLignes;

    /**
     * Favorite lines from the database; whether it is empty picks the text of the filter tip.
     */
    private List<Ligne> dbLignes = null;
    private List<Ligne> rerLignes = null;
    private List<Ligne> trainLignes = null;
    private List<Ligne> tramLignes = null;
    private List<Ligne> metroLignes = null;

    /**
     * Set by the first tap on a transport button, so that a second tap on the same, still checked
     * button can be recognized and close the filter panel.
     */
    private boolean filterSelected = false;

    private TraficInfosAdapter infosAdapter;

    /**
     * Clearing the check fires the group's change listener with no id, whose default branch
     * collapses the open grid and hides the separator and close button; the two links are hidden
     * here because that branch leaves them visible.
     */
    @OnClick(R.id.link_close_filters)
    public void onLinkCloseClick( View view){
        listBtn.clearCheck();
        view.setVisibility(View.INVISIBLE);
        desactivateAllFilters.setVisibility(View.INVISIBLE);
        activateAllFilters.setVisibility(View.INVISIBLE);
    }


    /**
     * Checks every line of the selected category and gives that grid a new adapter so its
     * checkboxes redraw, then persists the states and refilters the cached data without a new
     * request. With no category checked the switch matches nothing, but the states are still saved
     * and the list refiltered.
     */
    @OnClick(R.id.link_activate_all_filters)
    public void onLinkActivateClick() {
        int idFilterButton = listBtn.getCheckedRadioButtonId();
        Log.d("idFilterButton",Integer.toString(idFilterButton));
        switch (idFilterButton) {
            case R.id.btn_rer:
                for (Ligne l : rerLignes) {
                    l.setFilterInfoTraficChecked(true);
                }
                recycleViewFilterRER.setAdapter(new FilterLigneAdapter(rerLignes, this));
                break;
            case R.id.btn_train:
                for (Ligne l : trainLignes) {
                    l.setFilterInfoTraficChecked(true);
                }
                recycleViewFilterTrain.setAdapter(new FilterLigneAdapter(trainLignes, this));
                break;
            case R.id.btn_tram:
                for (Ligne l : tramLignes) {
                    l.setFilterInfoTraficChecked(true);
                }
                recycleViewFilterTram.setAdapter(new FilterLigneAdapter(tramLignes, this));
                break;
            case R.id.btn_metro:
                for (Ligne l : metroLignes) {
                    l.setFilterInfoTraficChecked(true);
                }
                recycleViewFilterMetro.setAdapter(new FilterLigneAdapter(metroLignes, this));
                break;
        }
        TransilienEtMoi.getInstance().saveFilterStates();
        onFilterToggled(false);
    }
    /**
     * Same steps as onLinkActivateClick but unchecks every line of the selected category, so that
     * category then adds nothing to the displayed list.
     */
    @OnClick(R.id.link_desactivate_all_filters)
    public void onLinkDesactivateClick() {
        int idFilterButton = listBtn.getCheckedRadioButtonId();
        switch (idFilterButton) {
            case R.id.btn_rer:
                for (Ligne l : rerLignes) {
                    l.setFilterInfoTraficChecked(false);
                }
                recycleViewFilterRER.setAdapter(new FilterLigneAdapter(rerLignes, this));
                break;
            case R.id.btn_train:
                for (Ligne l : trainLignes) {
                    l.setFilterInfoTraficChecked(false);
                }
                recycleViewFilterTrain.setAdapter(new FilterLigneAdapter(trainLignes, this));
                break;
            case R.id.btn_tram:
                for (Ligne l : tramLignes) {
                    l.setFilterInfoTraficChecked(false);
                }
                recycleViewFilterTram.setAdapter(new FilterLigneAdapter(tramLignes, this));
                break;
            case R.id.btn_metro:
                for (Ligne l : metroLignes) {
                    l.setFilterInfoTraficChecked(false);
                }
                recycleViewFilterMetro.setAdapter(new FilterLigneAdapter(metroLignes, this));
                break;
        }

        TransilienEtMoi.getInstance().saveFilterStates();
        onFilterToggled(false);
    }

    /**
     * The system recreates fragments through this no-argument constructor, so settings travel in
     * the arguments bundle built by newInstance.
     */
    public InfosTraficFragment( ) {

    }

    /**
     * On a tap that changes the check, RadioGroup's change listener runs first and resets
     * filterSelected, so this handler only sets it to true. A tap on the already checked button
     * changes nothing, the flag is still true from the previous tap, and the panel is closed as if
     * the close button had been pressed.
     */
    @OnClick({R.id.btn_tram,R.id.btn_rer,R.id.btn_train,R.id.btn_metro})
    public void onClickCheckButton(RadioButton btn){
        int idBtn = btn.getId();

        if(listBtn.getCheckedRadioButtonId()==idBtn && filterSelected){
            this.filterSelected = false;
            InfosTraficFragment.this.onLinkCloseClick(closeFilters);

        } else
            this.filterSelected = true;
    }

    /**
     * With no active or connecting network only a toast is shown and the current list stays;
     * otherwise the content is dimmed under the progress bar until the fetch succeeds or fails.
     */
    @OnClick(R.id.reload_button)
    public void onClickReload( ){
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected){
            showLoading();
            refreshData();
        }else{
            Toast.makeText(getActivity(),R.string.error_connection,Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.buttonCalendar)
    public void goToCalendar(){
        // The calendar screen receives the same Ligne objects with their current checked states.
        AppHelper.pushFragmentWithDefaultAnim(InfosTraficCalendarFragment.newInstance(allFilterLignes), this);
    }

    @OnClick(R.id.btn_go_to_appun)
    public void goToAppun(){
        AppHelper.trackScreen("/infos-trafic/alerte/souscrire", getActivity().getApplication());

        AppHelper.pushFragmentWithDefaultAnim(AlertesTraficFragment.newInstance(true, "/mon-info-trafic/cr\u00e9er-alerte-trafic-travaux"), this);
    }

    /**
     * Keeps the flag in the arguments so it survives recreation; onCreate reads it back and
     * showBackButton returns its opposite.
     */
    public static InfosTraficFragment newInstance(boolean isBackButton){
        InfosTraficFragment fragment = new InfosTraficFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBackButton", isBackButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.showPopupsForRubric(7, getActivity());

        //true si le bouton back doit être affiché
        if(getArguments() != null && getArguments().containsKey("isBackButton")){
            isBackButton = getArguments().getBoolean("isBackButton");
        }

        // Filled in the fixed order RER, TRAIN, TRAM, METRO, which is also the order of the
        // filtered traffic list.
        allFilterLignes = new ArrayList<>();
        dbLignes = DatabaseHelper.getInstance(getActivity()).getFavoriteLignes();
        // Groups the favorites by line type; for example favorites RER A, RER B and TRAIN H give a
        // map with RER mapped to [A, B] and TRAIN mapped to [H].
        HashMap<String,List<Ligne>> favoriteLignes = new HashMap<>();
        if(!dbLignes.isEmpty()) {
            for (Ligne fav : dbLignes){
                List<Ligne> newLignes = favoriteLignes.containsKey(fav.getType())
                                                ? favoriteLignes.get(fav.getType())
                                                : new ArrayList<Ligne>();
                newLignes.add(fav);
                favoriteLignes.put(fav.getType(), newLignes);
            }
        }

        rerLignes = DatabaseHelper.getInstance(getActivity()).getLignesByType("RER");
        // Saved filter states take priority for every category; favorites only decide the initial
        // checked state when nothing has been saved yet.
        if( TransilienEtMoi.getInstance().hasFilterStates() )
            applyFilterState(rerLignes);
        else
            setFilterStates(rerLignes, favoriteLignes, "RER");
        allFilterLignes.addAll(rerLignes);

        trainLignes = DatabaseHelper.getInstance(getActivity()).getLignesByType("TRAIN");
        if( TransilienEtMoi.getInstance().hasFilterStates() )
            applyFilterState(trainLignes);
        else
            setFilterStates(trainLignes, favoriteLignes, "TRAIN");
        allFilterLignes.addAll(trainLignes);

        tramLignes = DatabaseHelper.getInstance(getActivity()).getLignesByType("TRAM");
        if( TransilienEtMoi.getInstance().hasFilterStates() )
            applyFilterState(tramLignes);
        else
            setFilterStates(tramLignes, favoriteLignes, "TRAM");
        allFilterLignes.addAll(tramLignes);

        metroLignes = DatabaseHelper.getInstance(getActivity()).getLignesByType("METRO");
        if( TransilienEtMoi.getInstance().hasFilterStates() )
            applyFilterState(metroLignes);
        else
            setFilterStates(metroLignes, favoriteLignes, "METRO");
        allFilterLignes.addAll(metroLignes);
    }

    /**
     * Copies the saved checked state of each line, looked up by its type and line id, onto the
     * Ligne object.
     */
    private void applyFilterState( List<Ligne> lignes ){
        for( Ligne ligne : lignes ){
            String type = ligne.getType();
            String idLigne = ligne.getIdLigne();
            ligne.setFilterInfoTraficChecked(TransilienEtMoi.getInstance().isFilterChecked(type, idLigne));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infos_trafic, container, false);
        // Binding has to happen before setupRecyclerViews and the listener below, since both use
        // the bound view fields.
        ButterKnife.bind(this, view);

        setupRecyclerViews();

        //affichage en ligne des infos trafic
        recycleViewTraficInfo.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        recycleViewTraficInfo.setNestedScrollingEnabled(false);

        //ecoute le toggle des differentes categories de transport
        listBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d("chk", "id" + checkedId);
                switch (checkedId) {
                    case R.id.btn_rer:
                        recyclerViews.setVisibility(View.VISIBLE);
                        recycleViewFilterRER.clearAnimation();
                        // expandView runs while the previously open grid is still visible, so it
                        // can start from that grid's height; the other grids are hidden only
                        // afterwards.
                        expandView(recycleViewFilterRER);
                        recycleViewFilterTram.setVisibility(View.GONE);
                        recycleViewFilterTrain.setVisibility(View.GONE);
                        recycleViewFilterMetro.setVisibility(View.GONE);
                        finalFilterSeparator.setVisibility(View.VISIBLE);
                        closeFilters.setVisibility(View.VISIBLE);
                        desactivateAllFilters.setVisibility(View.VISIBLE);
                        activateAllFilters.setVisibility(View.VISIBLE);
                        break;
                    case R.id.btn_train:
                        recycleViewFilterTrain.clearAnimation();
                        expandView(recycleViewFilterTrain);
                        recyclerViews.setVisibility(View.VISIBLE);
                        recycleViewFilterRER.setVisibility(View.GONE);
                        recycleViewFilterTram.setVisibility(View.GONE);
                        recycleViewFilterMetro.setVisibility(View.GONE);
                        finalFilterSeparator.setVisibility(View.VISIBLE);
                        closeFilters.setVisibility(View.VISIBLE);
                        desactivateAllFilters.setVisibility(View.VISIBLE);
                        activateAllFilters.setVisibility(View.VISIBLE);
                        break;
                    case R.id.btn_tram:
                        recyclerViews.setVisibility(View.VISIBLE);
                        recycleViewFilterTram.clearAnimation();
                        expandView(recycleViewFilterTram);
                        recycleViewFilterRER.setVisibility(View.GONE);
                        recycleViewFilterTrain.setVisibility(View.GONE);
                        recycleViewFilterMetro.setVisibility(View.GONE);
                        finalFilterSeparator.setVisibility(View.VISIBLE);
                        closeFilters.setVisibility(View.VISIBLE);
                        desactivateAllFilters.setVisibility(View.VISIBLE);
                        activateAllFilters.setVisibility(View.VISIBLE);
                        break;
                    case R.id.btn_metro:
                        recyclerViews.setVisibility(View.VISIBLE);
                        recycleViewFilterMetro.clearAnimation();
                        expandView(recycleViewFilterMetro);
                        recycleViewFilterRER.setVisibility(View.GONE);
                        recycleViewFilterTram.setVisibility(View.GONE);
                        recycleViewFilterTrain.setVisibility(View.GONE);
                        finalFilterSeparator.setVisibility(View.VISIBLE);
                        closeFilters.setVisibility(View.VISIBLE);
                        desactivateAllFilters.setVisibility(View.VISIBLE);
                        activateAllFilters.setVisibility(View.VISIBLE);
                        break;
                    // Reached when clearCheck leaves no button checked; the activate and
                    // deactivate links are hidden by onLinkCloseClick instead of here.
                    default:
                        if (recycleViewFilterRER.getVisibility() == View.VISIBLE) {
                            recycleViewFilterRER.clearAnimation();
                            collapseView(recycleViewFilterRER);
                        }
                        if (recycleViewFilterTrain.getVisibility() == View.VISIBLE) {
                            recycleViewFilterTrain.clearAnimation();
                            collapseView(recycleViewFilterTrain);
                        }
                        if (recycleViewFilterTram.getVisibility() == View.VISIBLE) {
                            recycleViewFilterTram.clearAnimation();
                            collapseView(recycleViewFilterTram);
                        }
                        if (recycleViewFilterMetro.getVisibility() == View.VISIBLE) {
                            recycleViewFilterMetro.clearAnimation();
                            collapseView(recycleViewFilterMetro);
                        }
                        finalFilterSeparator.setVisibility(View.INVISIBLE);
                        closeFilters.setVisibility(View.INVISIBLE);

                        break;
                }
                // Reset on every check change so that onClickCheckButton, which runs after this
                // listener on the same tap, treats a newly checked button as a first tap.
                InfosTraficFragment.this.filterSelected = false;
            }
        });
        // Passes true when the user has favorite lines, which selects the have-favorites tip text.
        setFilterTip(dbLignes.isEmpty() ? false : true);
        return view;
    }

    /**
     * Needs the line lists loaded in onCreate and the bound views. Each grid shows two columns,
     * takes no part in nested scrolling, and gets this fragment as its adapter's listener.
     */
    public void setupRecyclerViews(){
        recycleViewFilterRER.setLayoutManager(new WrapGridLayoutManager(getActivity(), 2));
        recycleViewFilterRER.setNestedScrollingEnabled(false);
        recycleViewFilterTrain.setLayoutManager(new WrapGridLayoutManager(getActivity(), 2));
        recycleViewFilterTrain.setNestedScrollingEnabled(false);
        recycleViewFilterTram.setLayoutManager(new WrapGridLayoutManager(getActivity(), 2));
        recycleViewFilterTram.setNestedScrollingEnabled(false);
        recycleViewFilterMetro.setLayoutManager(new WrapGridLayoutManager(getActivity(), 2));
        recycleViewFilterMetro.setNestedScrollingEnabled(false);

        recycleViewFilterRER.setAdapter(new FilterLigneAdapter(rerLignes,this));
        recycleViewFilterTrain.setAdapter(new FilterLigneAdapter(trainLignes,this));
        recycleViewFilterTram.setAdapter(new FilterLigneAdapter(tramLignes,this));
        recycleViewFilterMetro.setAdapter(new FilterLigneAdapter(metroLignes,this));
    }

    /**
     * Returns without touching any line when there are no favorites at all, so the lines keep the
     * checked state they were loaded with. Otherwise each line is unchecked first and checked
     * again only if a favorite of the same type has the same id; a type absent from the map, such
     * as TRAM when only RER and TRAIN lines are favorites, ends with every line unchecked.
     */
    public void setFilterStates(List<Ligne> lignes, HashMap<String,List<Ligne>> favoriteLignes, String type )
    {
        // no db elements
        if (favoriteLignes.isEmpty()) return;

        // check when it's a favorite line
        for( Ligne l :lignes ){
            l.setFilterInfoTraficChecked( false ); // false by default
            if( favoriteLignes.containsKey(type) ){
                for( Ligne fav : favoriteLignes.get(type)){
                    if (fav.getIdLigne().equals(l.getIdLigne())) {
                        l.setFilterInfoTraficChecked( true ); // checked status
                        break;
                    }
                }
            }
        }

    }

    /**
     * true selects the have-favorites message and false the no-favorites one.
     */
    public void setFilterTip(Boolean arrayLignesEmpty){
        String str= arrayLignesEmpty ? getResources().getString(R.string.pop_message_have_favoris) : getResources().getString(R.string.pop_message_no_favoris);
        filterTip.setText(str);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new fetch starts on every resume, not only on the first display.
        refreshData();
        filterSelected = true;

        // Builds the tracking label from the checked line ids; for example ids A and B give A,B,
        // whose trailing comma is cut to leave A,B, and with nothing checked an empty string is
        // tracked.
        String str = "";
        for(Ligne l : allFilterLignes){
            if(l.isFilterInfoTraficChecked()){
                str += l.getIdLigne();
                str += ",";
            }
        }

        if(str.length() != 0){
            str = str.substring(0, str.length() - 1);
            Log.d("liste filtre",str);
        }

        AppHelper.trackScreen("/infos-trafic", getActivity().getApplication(), "8", str);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding the view fields are null, which is why onError checks updateDate before
        // touching the views.
        ButterKnife.unbind(this);
    }

    @Override
    public void onFilterToggled(final boolean newDataAvailable) {

        new AsyncTask<Boolean, Void, Void>(){

            @Override
            protected Void doInBackground(Boolean... booleen) {
                if (traficInfos == null)
                    traficInfos = new ArrayList<>();

                if( booleen[0] ) {

                    traficInfos.clear();
                    // An entry that throws JSONException or NullPointerException while parsing is
                    // skipped and the loop goes on with the next one.
                    for (int i = 0; i < trafficData.length(); i++){
                        try {
                            traficInfos.add(new TraficInfos((JSONObject) trafficData.get(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    }
                }


                //injections de toutes les infos trafic sur la ligne concernée par le filtrage
                if (trafficData != null) {
                    // For each checked line, in allFilterLignes order, every entry with a matching
                    // line id is added; for example with A and B checked and two entries for A,
                    // the list becomes A1, A2, then a placeholder for B. When trafficData is null,
                    // filteredInfos keeps its previous value.
                    filteredInfos = new ArrayList<>();
                    for (Ligne ligne : allFilterLignes){
                        if (ligne.isFilterInfoTraficChecked()){
                            boolean found = false;
                            for (TraficInfos infos : traficInfos){
                                if (infos.getLigne().equals(ligne.getIdLigne()))
                                {
                                    filteredInfos.add(infos);
                                    found = true;
                                }
                            }

                            // A checked line with no entry still gets an empty TraficInfos
                            // carrying only its line id, so each checked line appears in the list.
                            if (!found) {
                                TraficInfos emptyInfos = new TraficInfos();
                                emptyInfos.setLigne(ligne.getIdLigne());
                                filteredInfos.add(emptyInfos);
                            }
                        }
                    }
                }

                return null;

            }

            protected void onPostExecute(Void aVoid) {
                onLoaded(aVoid);
            }

            // Does nothing if the fragment has been detached meanwhile. Otherwise marks the data
            // as loaded and shows it only if the enter animation has already ended; if not,
            // onAnimationEnd shows it later.
            protected void onLoaded( Void object )
            {
                if(!isAdded()){
                    return;
                }

                dataLoaded = true;
                if (animationFinished
                        && filteredInfos != null
                        && isAdded()) {
                    showTraficInfos();
                }
            }
        }.execute(newDataAvailable);
    }

    private void showTraficInfos(){
        // A new adapter is built on each call over the current filteredInfos.
        infosAdapter = new TraficInfosAdapter(filteredInfos,this, "/infos-trafic", false);

        recycleViewTraficInfo.setAdapter(infosAdapter);

        // Measuring with UNSPECIFIED gives the list's natural height, and the height is animated
        // over 200 ms from the current one only when they differ.
        recycleViewTraficInfo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if( recycleViewTraficInfo.getHeight() != recycleViewTraficInfo.getMeasuredHeight() ) {
            AppHelper.animateViewHeight(recycleViewTraficInfo, recycleViewTraficInfo.getHeight(), recycleViewTraficInfo.getMeasuredHeight(), 200, true);
        }

        // Formats the current time with literal French text around day/month/year and hours 'h'
        // minutes, then shows it in italics for the whole string.
        SimpleDateFormat frenchFormatter = new SimpleDateFormat("'Mise \u00e0 jour le 'dd'/'MM'/'yyyy' \u00e0 'HH'h'mm", Locale.FRANCE);
        SpannableString italicDate = new SpannableString(frenchFormatter.format(new Date()));
        italicDate.setSpan(new StyleSpan(Typeface.ITALIC), 0, italicDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        updateDate.setText(italicDate);

        hideLoading();
    }


    private void fetchTraficInfos()
    {
        // Cleared so that a finishing enter animation does not show the list again before the new
        // response has been parsed.
        dataLoaded = false;

        // Init request
        HttpRequest request = new HttpRequest();
        request.setTarget( getString(R.string.info_traffic_plus) );

        // Define call
        RequestEntry entry = new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage message, int state) {
                // Parse data
                trafficData = (JSONArray)message.getData();
                String objetUniversPrevision = "";
                String prevision = "";
                if (message.getMap() != null) {
                    if (message.getMap().containsKey("entetePrevisions"))
                        objetUniversPrevision = message.getMap().get("entetePrevisions");
                    if (message.getMap().containsKey("entetePrevisionsPlus"))
                        prevision = message.getMap().get("entetePrevisionsPlus");
                }
                // Fill page
                onFilterToggled(true);
            }

            @Override
            public void onError(ServiceError error, WireMessage message, int state) {
                // Set even on failure so that a later animation end is not kept waiting. Returns
                // early when the fragment is detached or its views are already unbound.
                dataLoaded = true;
                if (!isAdded() || updateDate == null)
                    return;
                hideLoading();
                // Without any earlier response the update line shows the connection error in
                // italics; otherwise the cached data is refiltered and shown again.
                if( trafficData == null ){
                    SpannableString italicDate = new SpannableString(getString(R.string.error_connection));
                    italicDate.setSpan(new StyleSpan(Typeface.ITALIC), 0, italicDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    updateDate.setText(italicDate);
                } else {
                    onFilterToggled(false);
                }

                new AlertDialog.Builder(getActivity())
                .setTitle("Information")
                .setMessage( R.string.error_no_connection )
                .setPositiveButton("OK", null)
                .show();
            }

        }, request);

        // Send request
        RequestClient.getInstance().send(getActivity(), entry);

    }

    /**
     * Logs and starts a new fetch; callers that want the progress indicator call showLoading
     * first, as onClickReload does.
     */
    public void refreshData(){

        Log.d("tag","on update l\u00e0 !");

        // Load data
        fetchTraficInfos();
    }

    /**
     * Animates v's height over 400 ms from a start height up to its measured natural height, and
     * leaves it at WRAP_CONTENT once finished.
     */
    public void expandView(final View v){
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        final int targtetHeight = v.getMeasuredHeight();
        // Starts from 0 when the current height already equals the natural height, otherwise from
        // the current height, for example part way through an earlier animation.
        final int startHeight = v.getHeight()==v.getMeasuredHeight()? 0 : v.getHeight();


        int height = startHeight;

        // If another grid is still visible its height becomes the start height instead, so
        // switching categories grows or shrinks from the open grid; when several are visible, the
        // last check that matches, RER, wins.
        if (recycleViewFilterMetro!=v && recycleViewFilterMetro.getVisibility() ==View.VISIBLE)
            height = recycleViewFilterMetro.getHeight();
        if (recycleViewFilterTram!=v && recycleViewFilterTram.getVisibility() ==View.VISIBLE)
            height = recycleViewFilterTram.getHeight();
        if (recycleViewFilterTrain!=v && recycleViewFilterTrain.getVisibility() ==View.VISIBLE)
            height = recycleViewFilterTrain.getHeight();
        if (recycleViewFilterRER!=v && recycleViewFilterRER.getVisibility() ==View.VISIBLE)
            height = recycleViewFilterRER.getHeight();

        Log.d("height of v",Integer.toString(v.getHeight()));

        // The start height is kept at least 1 pixel, so a start value of 0 is set as 1.
        v.getLayoutParams().height = height==0?1:height;

        v.setVisibility(View.VISIBLE);

        // the animation starts from the height of an already opened filter, if any
        final int fromHeight = height;

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                float factor = getInterpolator().getInterpolation(interpolatedTime);

                // Interpolates linearly between the heights; for example from 120 to 300 at factor
                // 0.5 the height is 210. At factor 1 it switches to WRAP_CONTENT so later content
                // changes still resize the grid.
                v.getLayoutParams().height = factor == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(factor*(targtetHeight-fromHeight) + fromHeight);

                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration(400);

        v.startAnimation(a);
    }

    /**
     * Shrinks v from its current height to 0 over 400 ms. At the end it sets v to GONE instead of
     * leaving a zero height, and expandView resets the layout height before the view is shown
     * again.
     */
    public static void collapseView(final View v) {
        final int initialHeight = v.getHeight();
        Animation a = new Animation(){
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                float factor = getInterpolator().getInterpolation(interpolatedTime);
                if(factor == 1){
                    v.setVisibility(View.GONE);
                }else{
                    // For example from 300 at factor 0.25 the height is 225.
                    v.getLayoutParams().height = (int)(initialHeight*(1-factor));
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration(400);

        v.startAnimation(a);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        if (nextAnim == 0 && enter)
            animationFinished = true;
        if (nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            if (enter) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animationFinished = false;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!isAdded())
                            return;

                        animationFinished = true;
                        if (dataLoaded)
                            showTraficInfos();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
        return anim;
    }

    /**
     * Dims the content to half opacity under the progress bar; hideLoading undoes this.
     */
    private void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setAlpha(0.5f);
    }

    /**
     * Also makes the content visible in case it is GONE, then restores full opacity.
     */
    private void hideLoading(){
        progressBar.setVisibility(View.GONE);
        if(contentLayout.getVisibility() == View.GONE){
            contentLayout.setVisibility(View.VISIBLE);
        }
        contentLayout.setAlpha(1f);
    }

    @Override
    public boolean showBackButton() {
        return !isBackButton;
    }

}
