/*
 * Shows the next trains leaving a departure station, optionally toward a destination picked in an
 * autocomplete field. onCreateView binds the views, reads an InfoHolder from the "parent"
 * argument, sets up the destination field, and starts both a bus-substitution check and the first
 * train load. loadNextTrains sends one HTTP request; its callback stores up to 20 trains, shows
 * the first 5, and lets btnMoreDeparts toggle between the short and full lists through the shared
 * expanded flag. Picking or clearing a destination updates searchInfo.gareDest, notifies the
 * parent listener, reloads the trains and rechecks bus substitution.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ad4screen.sdk.A4S;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.TrainAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.autocomplete.AutocompleteAdapter;
import com.teldatec.sncf.autocomplete.GareSelectionListener;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.InfoHolder;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.Train;
import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.events.NextTrainsCollapsedEvent;
import com.teldatec.sncf.fragments.bussubstitution.fragments.BusSubstitutionContainerFragment;
import com.teldatec.sncf.fragments.bussubstitution.listener.BusSubstitutionCheckListener;
import com.teldatec.sncf.fragments.itineraire.ItineraireFragment;
import com.teldatec.sncf.fragments.next_trains.ProchainsTrainsFragment;
import com.teldatec.sncf.holders.TrainHolder;
import com.teldatec.sncf.listeners.GareListener;
import com.teldatec.sncf.interfaces.HasDisplayName;
import com.teldatec.sncf.provider.ServiceProvider;
import com.teldatec.sncf.provider.ServiceProviderImpl;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives the autocomplete item clicks, GareSelectionListener callbacks from the
 * autocomplete adapter, bus-substitution results and train row clicks.
 */
public class NextDepartureTabFragment extends Fragment implements AdapterView.OnItemClickListener,
        GareSelectionListener, BusSubstitutionCheckListener, TrainHolder.OnTrainClickListener {

    @Bind(R.id.btnLater)
    Button btnLater;

    @Bind(R.id.listTrain)
    RecyclerView listTrain;

    @Bind(R.id.tvNoNextDeparture)
    TextView tvNoNextDeparture;

    @Bind(R.id.updateTime)
    TextView updateTime;

    @Bind(R.id.searchGareDestination)
    AutoCompleteTextView searchGareDestination;

    @Bind(R.id.btnClearSearchDestination)
    Button btnClearSearchDestination;

    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    @Bind(R.id.containerNextTrain)
    RelativeLayout containerNextTrain;

    @Bind(R.id.progress_bar_next_trains)
    ProgressBar progressBarNextTrains;

    @Bind(R.id.btnChangeItineraire)
    Button btnChangeItineraire;

    @Bind(R.id.substition_bouton)
    ImageButton substitutionButton;

    @Bind(R.id.substitution_bouton_container)
    RelativeLayout containerBusSubstitution;

    @Bind(R.id.btnMoreDeparts)
    Button btnMoreDeparts;

    /**
     * Holds gareDep, the departure, which is always dereferenced, and gareDest, the optional
     * destination. gareDest is written by the text watcher, the selection handlers and clear, and
     * is read when building each request.
     */
    InfoHolder searchInfo;

    /**
     * Set in beforeTextChanged to whether the pending edit inserts nothing (after == 0), e.g. a
     * backspace or clear(); onGareSelected ignores selections while it is true.
     */
    private boolean clearingText;
    /**
     * Taken from the fragment in R.id.container and cast to MyTransilienFragment; it is told about
     * every destination change, including null on clear.
     */
    private GareListener transilienListener;

    /**
     * Dernier affichage des prochains trains.
     */
    Date lastUpdate;

    /**
     * Parsed trains from the last response, capped at 20, and reset to an empty list on every
     * response; the adapter only ever receives subList views of it.
     */
    List<Train> trains;

    /**
     * Set to true at each response and becomes false only when hasBeenFiltered is exactly the
     * string "false".
     */
    boolean filtered;

    public ServiceProvider dataManager;
    /**
     * Replaced on each successful response; onExpandOrCollapseNextTrains calls setTrains on it, so
     * it is only used once trains is non-empty.
     */
    private TrainAdapter trainAdapter;

    /**
     * " à " and "h" are quoted literals.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM/yyyy' à 'HH'h'mm", Locale.FRENCH);

    /**
     * True while the short list (at most 5 rows) is shown and the button reads "see more"; false
     * after the full list has been shown.
     */
    boolean expanded;

    /**
     * Last result of the bus-substitution check, null until a result arrives or when the check
     * reports null; onClickSubstitutionButton opens the substitution screen only when it is
     * non-null.
     */
    private RequestCheckBusSubstitution busSubstitutionRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_my_transilien_next_train, container, false);
        expanded = true;
        // Must run before any @Bind field is touched below.
        ButterKnife.bind(this, rootView);

        // Works only when the fragment currently in R.id.container is a MyTransilienFragment; any
        // other fragment there makes the cast throw.
        transilienListener = (MyTransilienFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id
                .container);

        if (getArguments() != null) {
            searchInfo = (InfoHolder) getArguments().getSerializable("parent");
        }

        if (searchInfo != null && searchInfo.gareDest != null) {
            searchGareDestination.setText(searchInfo.gareDest.getDisplayName());
            btnClearSearchDestination.setVisibility(View.VISIBLE);
        }

        // Empty string when there is no destination or its TR3A code is empty; for example, a
        // departure-only search checks (departure code, "").
        String destinationCode = (searchInfo == null || searchInfo.gareDest == null || searchInfo.gareDest.getCodeTR3A().isEmpty()) ? "" : searchInfo.gareDest.getCodeTR3A();
        // Vérifie si une substitution par bus existe pour ce trajet.
        TransilienEtMoi.getInstance().checkBusSubstitution(searchInfo.gareDep.getCodeTR3A(), destinationCode, getActivity(), this);

        listTrain.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        listTrain.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that changes in adapter content do not change its own size.
        listTrain.setHasFixedSize(true);

        dataManager = ServiceProviderImpl.getInstance(getActivity().getApplicationContext());

        if (searchInfo.gareDest != null)
            searchGareDestination.setText(searchInfo.gareDest.getDisplayName());

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity());
        // Destination suggestions are limited to stations that the local database lists as
        // connected to the departure.
        List<Gare> connectedGares = dbHelper.getConnectedGares(searchInfo.gareDep.getCodeTR3A());

        searchGareDestination.setAdapter(new AutocompleteAdapter(connectedGares, R.string.app_name, this,
                getActivity(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true));

        // Both this item-click listener and the adapter's GareSelectionListener callback
        // (onGareSelected) can set the destination, so they share the same follow-up steps.
        searchGareDestination.setOnItemClickListener(this);

        // The watcher is added after the setText calls above, so those calls do not clear the
        // destination read from the arguments.
        searchGareDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // For example, deleting one character replaces 1 char with 0 (after == 0), which
                // sets the flag; typing a letter clears it again.
                clearingText = after == 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit drops the chosen destination, including setText from code, so a
                // selection has to assign gareDest after changing the text.
                searchInfo.gareDest = null;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button visible exactly while the field holds text.
                if (s.length() == 0) {
                    btnClearSearchDestination.setVisibility(View.GONE);
                } else {
                    btnClearSearchDestination.setVisibility(View.VISIBLE);
                }
            }
        });

        // The first load uses the destination from the arguments, if there is one.
        loadNextTrains();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btnLater)
    public void onClickNextDeparture() {
        Bundle params = new Bundle();
        params.putString("nb_utilisation_prochains_departs", "+1");

        A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(params);

        AppHelper.trackScreen("/page-gare/prochains-departs", getActivity().getApplication(), "2", searchInfo.gareDep.getName());

        // An implicit intent identified by an action string; an installed app that handles it
        // receives the departure code, the optional destination code and the ids of the lines
        // between the two stations.
        Intent intent = new Intent("com.sncf.fusion.STATION");
        if (searchInfo != null && searchInfo.gareDep != null) {
            intent.putExtra("stationUic", searchInfo.gareDep.getCodeSNCF());
            if (searchInfo.gareDest != null) {
                intent.putExtra("destinationStationUic", searchInfo.gareDest.getCodeSNCF());
            }

            DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity());
            // With no destination chosen, the line lookup receives an empty destination code.
            List<Ligne> lignesBetween = dbHelper.getLignesBetween(searchInfo.gareDep.getCodeTR3A(),
                    searchInfo.gareDest == null ? "" : searchInfo.gareDest.getCodeTR3A());
            List<String> boards = new ArrayList<String>();
            for (Ligne l : lignesBetween) {
                boards.add(l.getIdLigne());
            }

            intent.putExtra("boards", boards.toArray(new String[boards.size()]));
        }

        PackageManager packageManager = getActivity().getPackageManager();
        // startActivity with an intent that no activity resolves throws ActivityNotFoundException,
        // so handlers are checked first.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

        if (activities != null && !activities.isEmpty()) {
            startActivity(intent);
        } else {/*start "app store" intent*/
            // When nothing handles the station intent, an ACTION_VIEW on a store web page is
            // started instead.
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.sncf.fusion"));
            startActivity(intent);
        }
    }

    @OnClick(R.id.refreshButton)
    public void getNextTrain() {
        // The refresh button and the destination handlers all reload through this method.
        loadNextTrains();
    }

    /**
     * Charge les prochains trains au départ de la gare, vers la destination si elle est renseignée.
     */
    private void loadNextTrains() {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context
                .CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Offline, no request is sent; the else branch shows the connection error and hides the
        // list.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            // Dims the container until one of the callbacks calls hideProgress.
            showProgress();
            RequestEntry request;
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setTarget(getString(R.string.getNextTrains));
            // codeDepart is always sent, and codeArrivee only when a destination is set, so a
            // departure-only search omits that key.
            httpRequest.addMapEntry("codeDepart", searchInfo.gareDep.getCodeTR3A());
            if (searchInfo.gareDest != null) {
                httpRequest.addMapEntry("codeArrivee", searchInfo.gareDest.getCodeTR3A());
            }
            // Captured so that the callbacks can check isAdded; a response that arrives after the
            // fragment is detached returns before touching any view.
            final NextDepartureTabFragment fragment = this;
            request = new RequestEntry(new ProgressListener() {
                @Override
                public void onProgress(WireMessage stream, int requestId) {
                    if (!fragment.isAdded()) {
                        return;
                    }
                    // Every response that reaches this point replaces trains and lastUpdate, including one carrying
                    // error_message. The update time shown is therefore the response time in both
                    // branches.
                    trains = new ArrayList<>();
                    filtered = true;
                    lastUpdate = new Date();

                    // Empty when the map is absent or has no error_message key; a non-empty value
                    // sends the response to the error branch below.
                    String errorMessage = stream.getMap() != null ? (stream.getMap().containsKey("error_message") ?
                            stream.getMap().get("error_message") : "") : "";
                    if (stream.getMap() != null) {
                        if (stream.getMap().containsKey("hasBeenFiltered")) {
                            // Only the exact string "false" clears filtered; a missing key or any
                            // other value leaves it true.
                            filtered = !("false".equals(stream.getMap().get("hasBeenFiltered")));
                        }
                    }

                    if (errorMessage.isEmpty()) {
                        // On success the data is expected to be a JSONArray of train objects.
                        JSONArray trainArray = (JSONArray) stream.getData();
                        for (int i = 0; i < trainArray.length(); i++) {
                            try {
                                // An element that fails to parse is printed and skipped, so trains
                                // can end up shorter than the array.
                                Train train1 = new Train((JSONObject) trainArray.get(i));
                                trains.add(train1);
                                // Stops at 20 parsed trains; for example, 35 elements yield 20,
                                // which is also the most the full list shows.
                                if (trains.size() == 20) {
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A view of trains with the first min(5, size) entries: 3 trains give 3
                        // rows, and 12 give 5.
                        List<Train> trainsFiltered = trains.subList(0, (trains.size() >= 5 ? 5 : trains.size()));
                        trainAdapter = new TrainAdapter(trainsFiltered, fragment, searchInfo.gareDep);
                        listTrain.setAdapter(trainAdapter);
                        // Resets to the short-list state to match the new adapter, even when the
                        // user had expanded the list before refreshing.
                        expanded = true;
                        btnMoreDeparts.setText(getString(R.string.next_departures_see_more));
                        btnMoreDeparts.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_bas_2, 0);
                        // If an earlier error or empty result hid the list, it is shown again with
                        // a height animation.
                        if (listTrain.getVisibility() == View.GONE) {
                            listTrain.setVisibility(View.VISIBLE);
                            AppHelper.animateViewHeight(listTrain, 0, (int) AppHelper.getPixelSize(getActivity(), 100), 200, false);
                        }

                        // With zero trains, the list just made visible is hidden again and only
                        // the no-departure label remains.
                        if (trains.size() == 0) {
                            tvNoNextDeparture.setVisibility(View.VISIBLE);
                            btnLater.setVisibility(View.GONE);
                            listTrain.setVisibility(View.GONE);
                            btnMoreDeparts.setVisibility(View.GONE);
                            btnChangeItineraire.setVisibility(View.GONE);
                        } else {
                            tvNoNextDeparture.setVisibility(View.GONE);
                            btnLater.setVisibility(View.VISIBLE);
                            listTrain.setVisibility(View.VISIBLE);
                            // With exactly 5 trains the full list would equal the short one, so
                            // the button is shown only above 5.
                            if (trains.size() <= 5) {
                                btnMoreDeparts.setVisibility(View.GONE);
                            } else {
                                btnMoreDeparts.setVisibility(View.VISIBLE);
                            }
                            btnChangeItineraire.setVisibility(View.VISIBLE);
                        }
                        hideProgress();
                        // Formats lastUpdate with timeFormat's French pattern into the update_time
                        // string and sets the whole text in italics.
                        SpannableString spannableString = new SpannableString(String.format(getString(R.string.update_time), timeFormat.format(lastUpdate)));
                        StyleSpan span = new StyleSpan(Typeface.ITALIC);
                        spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        updateTime.setText(spannableString);
                    } else {
                        // The server's error text replaces the label's normal no-departure text.
                        tvNoNextDeparture.setText(errorMessage);
                        tvNoNextDeparture.setVisibility(View.VISIBLE);
                        btnLater.setVisibility(View.GONE);
                        listTrain.setVisibility(View.GONE);
                        btnMoreDeparts.setVisibility(View.GONE);
                        btnChangeItineraire.setVisibility(View.GONE);
                        hideProgress();
                        SpannableString spannableString = new SpannableString(String.format(getString(R.string.update_time), timeFormat.format(lastUpdate)));
                        StyleSpan span = new StyleSpan(Typeface.ITALIC);
                        spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        updateTime.setText(spannableString);
                    }
                }

                @Override
                public void onError(ServiceError serviceError, WireMessage missingCache, int requestId) {
                    // trains, filtered and lastUpdate keep their previous values here; only the
                    // views change.
                    if (!fragment.isAdded()) {
                        return;
                    }
                    // The same hard-coded French message goes into updateTime and a toast.
                    String errorFetchText = "Erreur lors de la récupération des prochains trains";
                    SpannableString spannableString = new SpannableString(errorFetchText);
                    StyleSpan span = new StyleSpan(Typeface.ITALIC);
                    spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    updateTime.setText(spannableString);

                    hideProgress();

                    Toast.makeText(getActivity(), errorFetchText, Toast.LENGTH_SHORT).show();
                    listTrain.setVisibility(View.GONE);
                    btnMoreDeparts.setVisibility(View.GONE);
                }
            }, httpRequest);

            // One request is sent, with a timeout of 8000 passed to the client.
            RequestClient.getInstance().sendWithTimeout(getActivity(), 8000, new RequestEntry[]{request});
        } else {
            SpannableString spannableString = new SpannableString(getString(R.string.error_connection));
            StyleSpan span = new StyleSpan(Typeface.ITALIC);
            spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            updateTime.setText(spannableString);

            // showProgress was not called on this path, but hideProgress still makes sure the
            // container is visible and at full opacity.
            hideProgress();

            Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
            listTrain.setVisibility(View.GONE);
            btnMoreDeparts.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGareSelected(final Gare gare) {

        // La sélection n'est traitée que si la gare destination change réellement.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The Gare is compared by reference, so an equal but distinct object still counts
                // as a change; the callback is also skipped after a text-removing edit or once the
                // fragment is detached.
                if (searchInfo.gareDest == gare || clearingText || !NextDepartureTabFragment.this.isAdded())
                    return;

                // setText fires the watcher, which nulls gareDest, so gareDest is assigned only
                // after this call.
                searchGareDestination.setText(gare.getDisplayName());
                searchGareDestination.dismissDropDown();
                searchInfo.gareDest = gare;

                // The destination is saved as a preference only when the departure station has the
                // pinned-station preference.
                if (TransilienEtMoi.getInstance().hasPreference(searchInfo.gareDep.getCodeTR3A(), "pined_station_sp")) {
                    TransilienEtMoi.getInstance().savePreference(gare.getCodeTR3A(), "pined_station_dest_sp");
                }

                DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity());
                dbHelper.addSearchedGare(gare);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchGareDestination.getWindowToken(), 0);

                // The parent is told about the new destination before the trains are reloaded.
                transilienListener.onGareSelected(searchInfo.gareDest);

                // Mise à jour des prochains départs.
                getNextTrain();
                // Hidden until the new check reports; onBusSubstitutionChecked shows the container
                // again if a substitution exists.
                hideBusSubstitution();
                TransilienEtMoi.getInstance().checkBusSubstitution(searchInfo.gareDep.getCodeTR3A(), searchInfo.gareDest.getCodeTR3A(), getActivity(), NextDepartureTabFragment.this);

                A4S.get(getActivity()).trackEvent(1005, "");

                // Tracks the destination form event with the selected station's name.
                AppHelper.trackEvent("form,user,prochains-trains-gare-destination", getActivity().getApplication(), "2", gare.getName());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only a Gare item changes the destination; for any other item the steps below use
        // whatever gareDest already holds.
        HasDisplayName item = (HasDisplayName) parent.getItemAtPosition(position);
        if (item instanceof Gare) {
            searchInfo.gareDest = (Gare) item;
            if (TransilienEtMoi.getInstance().hasPreference(searchInfo.gareDep.getCodeTR3A(), "pined_station_sp")) {
                TransilienEtMoi.getInstance().savePreference(searchInfo.gareDest.getCodeTR3A(), "pined_station_dest_sp");
            }
        }


        // Same follow-up as onGareSelected: record the search, hide the keyboard, notify the
        // parent, reload the trains and recheck bus substitution.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity());
        dbHelper.addSearchedGare(searchInfo.gareDest);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchGareDestination.getWindowToken(), 0);

        transilienListener.onGareSelected(searchInfo.gareDest);

        // Mise à jour des prochains départs.
        getNextTrain();
        hideBusSubstitution();
        TransilienEtMoi.getInstance().checkBusSubstitution(searchInfo.gareDep.getCodeTR3A(), searchInfo.gareDest.getCodeTR3A(), getActivity(), this);

        A4S.get(getActivity()).trackEvent(1005, "");

        AppHelper.trackEvent("form,user,prochains-trains-gare-destination", getActivity().getApplication(), "2", searchInfo.gareDest.getName());
    }

    @OnClick(R.id.btnClearSearchDestination)
    public void onClearSearch() {
        // Clearing the text fires the watcher, which also nulls gareDest and hides the clear
        // button.
        searchGareDestination.getText().clear();
        searchInfo.gareDest = null;
        transilienListener.onGareSelected(null);
        // Removes the saved destination preference, whichever station was pinned.
        TransilienEtMoi.getInstance().removePreference("pined_station_dest_sp");
        getNextTrain();
        hideBusSubstitution();
        // Rechecks with an empty destination code, as onCreateView does when there is no
        // destination.
        TransilienEtMoi.getInstance().checkBusSubstitution(searchInfo.gareDep.getCodeTR3A(), "", getActivity(), this);
    }

    /**
     * Affiche la barre de progression indéterminée durant le chargement des prochains trains.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);

        // Half opacity marks the current content as stale while the request runs.
        containerNextTrain.setAlpha(0.5f);
    }

    /**
     * Cache la barre de progression indéterminée et réaffiche le conteneur des prochains trains.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        // An earlier state may have left the container GONE, so it is made visible again along
        // with restoring full opacity.
        if (containerNextTrain.getVisibility() == View.GONE) {
            containerNextTrain.setVisibility(View.VISIBLE);
        }
        containerNextTrain.setAlpha(1);
    }

    @Override
    public void onTrainClick(InfoHolder holder, Train train, Gare dest) {
        // The details fragment receives the destination field's current text along with the
        // holder, train and dest, and is pushed through the parent fragment.
        Fragment prochainsTrainsFragment = ProchainsTrainsFragment.newInstance(true, holder, train, dest, searchGareDestination.getText().toString());
        AppHelper.pushFragmentWithDefaultAnim(prochainsTrainsFragment, getParentFragment());
        AppHelper.trackScreen("/page-gare/details-train", getActivity().getApplication());
    }

    @OnClick(R.id.btnMoreDeparts)
    public void onExpandOrCollapseNextTrains() {
        int limit = 20;
        // Does nothing until a response has stored at least one train; trainAdapter is always set
        // whenever trains is non-empty.
        if (trains != null && !trains.isEmpty() && btnMoreDeparts != null) {
            if (expanded) {// Déplier la liste des prochains trains
                // min(size, 20) rows; since trains never holds more than 20 this is the whole
                // list, e.g. 12 trains give 12 rows.
                trainAdapter.setTrains(trains.subList(0, (trains.size() < 20 ? trains.size() : limit)));
                btnMoreDeparts.setText(getString(R.string.next_departures_see_less));
                btnMoreDeparts.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_haut_2, 0);
                expanded = false;
            } else {// Replier la liste des prochains trains
                // Back to the first min(5, size) rows, the same slice loadNextTrains shows.
                trainAdapter.setTrains(trains.subList(0, (trains.size() >= 5 ? 5 : trains.size())));
                btnMoreDeparts.setText(getString(R.string.next_departures_see_more));
                btnMoreDeparts.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_bas_2, 0);
                expanded = true;
                // Only collapsing posts NextTrainsCollapsedEvent on the default EventBus;
                // expanding posts nothing.
                EventBus.getDefault().post(new NextTrainsCollapsedEvent());
            }
        }
    }

    @OnClick(R.id.btnChangeItineraire)
    public void onChangeItineraire() {
        Fragment itineraireFragment = ItineraireFragment.newInstance();
        // Pushed through the parent fragment, like the other screens opened from this tab.
        AppHelper.pushFragmentWithDefaultAnim(itineraireFragment, getParentFragment());

        AppHelper.trackScreen("/page-gare/changer-itineraire", getActivity().getApplication());
    }

    /** Implémentation de l'interface BusSubstitutionCheckListener **/

    @Override
    public void onBusSubstitutionChecked(RequestCheckBusSubstitution objRqCheckBusSubsti) {
        // Stored even when null, which replaces any earlier result so that the substitution button
        // then opens nothing.
        busSubstitutionRequest = objRqCheckBusSubsti;
        if (objRqCheckBusSubsti == null) {
            // A null result leaves the container's visibility unchanged.
            Log.i("onRqCheckBusSubsti", "object is null, cannot go on.");
        } else {
            // doesExist alone decides whether the substitution button container is shown.
            if (objRqCheckBusSubsti.doesExist()) {
                showBusSubstitution();
            } else {
                hideBusSubstitution();
            }
        }
    }

    private void showBusSubstitution() {
        containerBusSubstitution.setVisibility(View.VISIBLE);
    }

    private void hideBusSubstitution() {
        containerBusSubstitution.setVisibility(View.GONE);
    }

    @OnClick(R.id.substition_bouton)
    public void onClickSubstitutionButton() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context
                .CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        // Offline, the button only shows a toast and never opens the screen, whatever result is
        // stored.
        if (isConnected) {
            // Without a stored check result, a click while connected does nothing.
            if (busSubstitutionRequest != null) {
                Fragment newInstance = BusSubstitutionContainerFragment.newInstance(busSubstitutionRequest);
                AppHelper.pushFragmentWithDefaultAnim(newInstance, getParentFragment());
                AppHelper.trackScreen(getString(R.string.bus_sub_prochains_departs), getActivity().getApplication(), "2", searchInfo.gareDep.getName());
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
