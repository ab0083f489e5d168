/*
 * Drives a journey-search form: the departure and arrival fields are filled from typed
 * suggestions, recent places, favourites, history or the current location, and launchItineraire
 * then opens the next screen with the checked transport modes. Two TextWatchers drop the resolved
 * place on each edit and, from minQueryLength characters, start a DelayTask with this fragment as
 * listener; onToggle calls requestSuggestions, whose response fills the shared autocomplete list
 * that reports picks to onLieuSelected. Code that sets field text itself detaches the watchers or
 * raises suppressTextWatch so departLieu and arriveeLieu survive. The location lookup geocodes the
 * first fix on a worker thread while a timer thread gives up after LOCATION_TIMEOUT_MS.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.AutoCompleteAdapter;
import com.teldatec.sncf.adapters.FavorisItineraireAdapter;
import com.teldatec.sncf.adapters.ItineraireHistoriqueAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.itineraire.FavorisItineraire;
import com.teldatec.sncf.beans.itineraire.Historique;
import com.teldatec.sncf.beans.itineraire.InfoHolderLieu;
import com.teldatec.sncf.beans.itineraire.Lieu;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.NavigationDrawerFragment;
import com.teldatec.sncf.touch.TouchHelperCallback;
import com.teldatec.sncf.listeners.BooleanListener;
import com.teldatec.sncf.listeners.LieuListener;
import com.teldatec.sncf.tasks.DelayTask;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for location fixes, field focus, permission results, history
 * and favourite clicks, the DelayTask callback (onToggle) and autocomplete picks (onLieuSelected).
 */
public class ItineraireFragment extends AbstractItineraireFragment implements LocationListener, View.OnFocusChangeListener, MainActivity.PermissionCallback, ItineraireHistoriqueAdapter.HistoriqueClickListener, FavorisItineraireAdapter.FavorisItineraireListener, BooleanListener, LieuListener {
    /**
     * Passed as the first execute parameter of every DelayTask this fragment starts; how it is
     * used is up to DelayTask.
     */
    public static int searchLimit = 500;
    /**
     * Minimum text length, 3, at which suggestions are requested; a field holding 1 or 2
     * characters only clears the suggestion list.
     */
    public static int minQueryLength = 3;
    /**
     * How long the timer thread in startLocationLookup waits for a first fix before giving up:
     * 10000 ms, that is 10 s.
     */
    public static long LOCATION_TIMEOUT_MS = 10000;
    @Bind(R.id.itineraire_depart)
    AutoCompleteTextView depart;
    @Bind(R.id.itineraire_arrivee)
    AutoCompleteTextView arrivee;
    @Bind(R.id.root_view)
    NestedScrollView rootView;
    @Bind(R.id.itineraire_switch)
    ImageButton btnSwitch;
    @Bind(R.id.itineraire_around_me_btn)
    ImageButton btnAroundMe;
    @Bind(R.id.itineraire_partir_maintenant_btn)
    Button btnPartirMaintenant;
    @Bind(R.id.itineraire_partir_plus_tard_btn)
    Button btnPartirPlusTard;
    @Bind(R.id.itineraire_favoris_list)
    RecyclerView recyclerViewFavoris;
    @Bind(R.id.autoComplete)
    LinearLayout autoComplete;
    @Bind(R.id.autoCompleteList)
    RecyclerView autoCompleteList;
    @Bind(R.id.autoCompleteLoader)
    ProgressBar autoCompleteLoader;
    @Bind(R.id.itineraire_mdt_train_rer)
    CheckBox mdtTrainRer;
    @Bind(R.id.itineraire_mdt_metro)
    CheckBox mdtMetro;
    @Bind(R.id.itineraire_mdt_tram)
    CheckBox mdtTram;
    @Bind(R.id.itineraire_mdt_bus)
    CheckBox mdtBus;
    @Bind(R.id.itineraire_mdt_velib)
    CheckBox mdtVelib;
    @Bind(R.id.btnClearItineraireDepart)
    Button btnClearDepart;
    @Bind(R.id.btnClearItineraireArrivee)
    Button btnClearArrivee;
    @Bind(R.id.itineraire_historique_message)
    TextView historiqueMessage;
    @Bind(R.id.itineraire_historique_container)
    LinearLayout historiqueContainer;
    @Bind(R.id.itineraire_historique_list)
    RecyclerView historiqueList;
    @Bind(R.id.ll_search_depart)
    LinearLayout llSearchDepart;
    @Bind(R.id.itineraire_around_me_loader)
    ProgressBar itineraireAroundMeLoader;
    @Bind(R.id.itineraire_favoris_message)
    TextView favorisMessage;
    @Bind(R.id.connectionErrorText)
    TextView connectionErrorText;

    /**
     * Place resolved for the departure field; null means its text has not been matched to a place
     * yet. The watcher clears it on each edit unless suppressTextWatch is raised, and
     * launchItineraire goes straight to results only when this and arriveeLieu are both non-null.
     */
    private Lieu departLieu;
    /**
     * Resolved arrival place, following the same rules as departLieu.
     */
    private Lieu arriveeLieu;
    /**
     * Stations read from the fragment arguments in onCreate.
     */
    private Gare gareDepart;
    private Gare gareArrivee;
    /**
     * Kept as a field so onLocationChanged, the timeout thread and onDestroy can all unregister
     * this fragment; it stays null until the first lookup starts.
     */
    private LocationManager locationManager;
    // Check if we are trying to find the user position
    private boolean locating = false;
    // Backround thread to get the name of the location
    private Thread locationThread;
    /**
     * False while the autocomplete panel is open. showBackButton returns it, and updateSearchState
     * sets it and passes it on to the drawer.
     */
    private boolean drawerEnabled = true;
    // This a workaround to prevent TextWatcher from being called
    private boolean suppressTextWatch = false;

    /**
     * Built in loadFavoris only when at least one favourite exists.
     */
    private FavorisItineraireAdapter favorisAdapter;
    /**
     * Created by the first loadHistorique that finds entries and reused afterwards through
     * updateItems.
     */
    private ItineraireHistoriqueAdapter historiqueAdapter;
    // Current background request running
    private AsyncTask<?, ?, ?> currentTask;
    // Backround thread when the user is typing text in the text views
    private DelayTask suggestionTask;


    /**
     * Raised in onActivityCreated and consumed by the next onResume, so the default transport
     * modes are applied once after the view is built rather than on every resume.
     */
    boolean pendingRefresh = false;

    public ItineraireFragment() {
    }

    /**
     * Creates the fragment without arguments, so onCreate finds no stations unless arguments are
     * set afterwards.
     */
    public static ItineraireFragment newInstance() {
        ItineraireFragment fragment = new ItineraireFragment();

        return fragment;
    }

    /**
     * Reads optional preset stations from the arguments. The stations are stored as they are;
     * nothing in this class fills the form from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("gare_depart")) {
                gareDepart = (Gare) extras.getSerializable("gare_depart");

                // gare_arrivee is only read when gare_depart is present, so an arrival station
                // supplied on its own is ignored.
                if (extras.containsKey("gare_arrivee")) {
                    gareArrivee = (Gare) extras.getSerializable("gare_arrivee");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind has to run before the focus listeners are set, since it is what fills
        // depart and arrivee. Favourites are loaded once here, while the history reloads on every
        // resume.
        View view = inflater.inflate(R.layout.fragment_itineraire, container, false);
        ButterKnife.bind(this, view);
        ((MainActivity) getActivity()).setPermissionCallback(this);
        depart.setOnFocusChangeListener(this);
        arrivee.setOnFocusChangeListener(this);
        loadFavoris();

        return view;
    }

    /**
     * The text watchers are attached only while the fragment is resumed, so setText calls made
     * while it is paused do not reach them.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen("/homepage/itineraire", getActivity().getApplication());
        // Add the text listeners
        depart.addTextChangedListener(departWatcher);
        // Paired with the removals in onPause; adding the same watcher without removing it first
        // would register it twice.
        arrivee.addTextChangedListener(arriveeWatcher);
        // Shows the clear buttons again for any text kept across a pause.
        if (depart.getText().length() > 0) {
            btnClearDepart.setVisibility(View.VISIBLE);
        }
        if (arrivee.getText().length() > 0) {
            btnClearArrivee.setVisibility(View.VISIBLE);
        }
        loadHistorique();

        // Applies the default checkbox states once, on the first resume after onActivityCreated
        // has raised the flag.
        if (pendingRefresh) {
            pendingRefresh = false;
            setDefaultModes();
        }
    }

    @Override
    public void onPause() {
        // Remove the text listeners
        depart.removeTextChangedListener(departWatcher);
        // Removing both watchers here keeps the next onResume from adding a second copy.
        arrivee.removeTextChangedListener(arriveeWatcher);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Sets every bound view field to null through the fragment's ViewBinder.
        ButterKnife.unbind(this);
        // A lookup still waiting for its fix ends here, so neither a late fix nor its timeout
        // reaches the detached fragment.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        locating = false;
        super.onDestroy();
    }

    /**
     * Reports the value last set through updateSearchState.
     */
    @Override
    public boolean showBackButton() {
        return drawerEnabled;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Reached through the callback registered with MainActivity in onCreateView, after the request
     * made in onClickAroundMe. A grant starts the lookup straight away; a refusal only shows a
     * toast.
     */
    @Override
    public void onPermissionResult(boolean result) {
        if (result) {
            startLocationLookup();
        } else {
            Toast.makeText(getActivity(), "La permission a été refusé", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getTitle2() {
        return getString(R.string.vos_itineraires);
    }

    /**
     * Listens to the focus on the depart/arrivee text edit
     *
     * @param view
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Acts only when a field gains focus; losing focus changes nothing here. Both branches
        // open the autocomplete panel, hide the error text and the switch button, and set the
        // drawer to its in-search state.
        switch (view.getId()) {
            // Show the autocomplete list
            case R.id.itineraire_depart:
                // If the field gained focus
                if (hasFocus) {
                    autoComplete.setVisibility(View.VISIBLE);
                    connectionErrorText.setVisibility(View.GONE);
                    btnSwitch.setVisibility(View.GONE);
                    updateSearchState(false, false);

                    // With an empty field the recent places are shown. The resolved place id of
                    // the other field is passed, or an empty string when that field has none.
                    if (depart.getEditableText().length() == 0) {
                        showAutoComplete(true, DatabaseHelper.getInstance(getContext()).getRecentLieux(arriveeLieu != null ? arriveeLieu.getId() : ""));
                    } else {
                        // Make the call for the autocomplete only if the length of the text is at least 3
                        if (departLieu == null && depart.getEditableText().toString().length() >= minQueryLength) {
                            // Reached only for text that has not been resolved to a place and has
                            // at least minQueryLength characters; a field that already holds a
                            // place is not searched again on focus.
                            btnClearDepart.setVisibility(View.VISIBLE);
                            // Show the progress until the call to the ws returns
                            autoCompleteLoader.setVisibility(View.VISIBLE);
                            autoCompleteList.setVisibility(View.GONE);
                            // Cancel current background task
                            if (suggestionTask != null) {
                                // Only one DelayTask is kept pending: the previous one is
                                // cancelled and dropped before the new one starts.
                                suggestionTask.cancel(true);
                                suggestionTask = null;
                            }

                            suggestionTask = (DelayTask) new DelayTask(getActivity(), true, this)
                                    .execute(searchLimit, null, null);
                        }
                    }

                }
                break;
            // Show the autocomplete list
            case R.id.itineraire_arrivee:
                // If the field gained focus
                if (hasFocus) {
                    autoComplete.setVisibility(View.VISIBLE);
                    connectionErrorText.setVisibility(View.GONE);
                    // Unlike the departure branch, this one also hides the departure row.
                    // onLieuSelected and resetSearchView show it again.
                    llSearchDepart.setVisibility(View.GONE);
                    btnSwitch.setVisibility(View.GONE);
                    updateSearchState(false, false);

                    if (arrivee.getEditableText().length() == 0) {
                        showAutoComplete(false, DatabaseHelper.getInstance(getContext()).getRecentLieux(departLieu != null ? departLieu.getId() : ""));
                    } else {
                        // Make the call for the autocomplete only if the length of the text is at least 3
                        if (arriveeLieu == null && arrivee.getEditableText().toString().length() >= minQueryLength) {
                            btnClearArrivee.setVisibility(View.VISIBLE);
                            // Show the progress until the call to the ws returns
                            autoCompleteLoader.setVisibility(View.VISIBLE);
                            autoCompleteList.setVisibility(View.GONE);
                            // Cancel current background task
                            if (suggestionTask != null) {
                                suggestionTask.cancel(true);
                                suggestionTask = null;
                            }

                            suggestionTask = (DelayTask) new DelayTask(getActivity(), false, this)
                                    .execute(searchLimit, null, null);

                        }
                    }
                }
                break;
        }
    }

    /**
     * Applies a history entry only when both of its places are present.
     */
    @Override
    public void onItemClicked(InfoHolderLieu lieu) {

        if (lieu != null && lieu.getDepart() != null && lieu.getArrivee() != null) {
            // Raising suppressTextWatch makes both watchers keep the assigned places and skip the
            // suggestion request. departWatcher leaves the flag raised and arriveeWatcher lowers
            // it when it ends, so depart must be set before arrivee for the flag to be cleared.
            suppressTextWatch = true;
            departLieu = lieu.getDepart();
            arriveeLieu = lieu.getArrivee();
            depart.setText(lieu.getDepart().getNom());
            arrivee.setText(lieu.getArrivee().getNom());
        }
    }

    /**
     * Called once the typing delay has elapsed.
     * Requests the suggestions for the depart field when true, otherwise for the arrivee field.
     *
     * @param isDepart
     */
    @Override
    public void onToggle(boolean isDepart) {
        // Cancel current background request
        if (currentTask != null) {
            // An in-flight request is cancelled first, so a response for older text cannot fill
            // the list after this newer query is sent.
            currentTask.cancel(true);
            currentTask = null;
            autoCompleteLoader.setVisibility(View.GONE);
        }
        // The query is whatever the field holds when this runs, not what it held when the
        // DelayTask was started.
        if (isDepart) {
            requestSuggestions(depart.getEditableText().toString(), true);
        } else {
            requestSuggestions(arrivee.getEditableText().toString(), false);
        }
    }

    /**
     * Listen to the user clicking on an itineraire favoris.
     * Set the text in the depart/arrivee text fields
     *
     * @param itineraire
     */
    @Override
    public void onItineraireClicked(FavorisItineraire itineraire) {
        // Detaches the watchers instead of raising suppressTextWatch. With the watchers off,
        // setText neither clears the assigned places nor starts a suggestion request.
        depart.removeTextChangedListener(departWatcher);
        arrivee.removeTextChangedListener(arriveeWatcher);
        departLieu = itineraire.getLieuDepart();
        arriveeLieu = itineraire.getLieuArrivee();
        depart.setText(departLieu.getNom());
        arrivee.setText(arriveeLieu.getNom());
        depart.addTextChangedListener(departWatcher);
        arrivee.addTextChangedListener(arriveeWatcher);
    }

    /**
     * Gets the current location
     *
     * @param location
     */
    @Override
    public void onLocationChanged(final Location location) {
        // Location permission is checked again before unregistering. If neither permission is
        // granted, the fix is ignored and the lookup stays registered.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Unregistering after the first fix stops callbacks from both providers, and clearing
            // locating tells the timeout thread not to act.
            locationManager.removeUpdates(this);
            locating = false;
            // Get the location name
            locationThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Geocoder.getFromLocation blocks while it resolves the address, so the lookup
                    // runs on this worker thread. The thread is kept in locationThread so the
                    // timeout can interrupt it.
                    Lieu lieu = new Lieu(null);
                    lieu.setLatitude(location.getLatitude());
                    lieu.setLongitude(location.getLongitude());
                    // These defaults hold if geocoding fails or finds nothing: the coordinates of
                    // the fix, with the default-position label followed by a space as the name.
                    lieu.setNom(getResources().getString(R.string.itineraire_default_pos) + " ");

                    try {
                        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                        List<Address> addresses;
                        addresses = geocoder.getFromLocation(lieu.getLatitude(), lieu.getLongitude(), 1);

                        // Only the first result is used. Its first address line and its locality
                        // become both the id and the name; for example, "1 Main Street" and "Lyon"
                        // give "1 Main Street, Lyon".
                        if (addresses != null && addresses.size() > 0) {
                            Address address = addresses.get(0);
                            lieu.setId(address.getAddressLine(0) + ", " + address.getLocality());
                            lieu.setNom(address.getAddressLine(0) + ", " + address.getLocality());
                        }
                    } catch (IOException e) {
                        Log.e("Transilien", "Impossible to connect to Geocoder", e);
                    } finally {
                        // Runs whether or not geocoding succeeded, so a fix always fills the
                        // depart field, unless the user has left the screen meanwhile.
                        departLieu = lieu;
                        if (getActivity() == null) {
                            return;
                        }
                        // Set the text on the UI thread
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                itineraireAroundMeLoader.setVisibility(View.GONE);
                                btnAroundMe.setVisibility(View.VISIBLE);
                                if (departLieu != null) {
                                    // The watcher is detached so departWatcher does not clear the
                                    // place that was just set.
                                    depart.removeTextChangedListener(departWatcher);
                                    depart.setText(departLieu.getNom());
                                    AppHelper.trackEvent("form,user,itineraire-adresse-origine", getActivity().getApplication(), "2", departLieu.getNom());
                                    depart.addTextChangedListener(departWatcher);

                                    // The clear button is shown here because, with the watcher
                                    // detached, departWatcher does not get the chance to show it.
                                    btnClearDepart.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            });
            locationThread.start();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the view is created, so the next onResume resets the transport modes.
        pendingRefresh = true;
    }

    @Override
    public void onLieuSelected(Lieu lieu, boolean isDepart) {
        // Called with a suggestion or recent place picked from the AutoCompleteAdapter built in
        // showAutoComplete. The text is set with the watcher detached so the chosen place is kept.
        if (isDepart) {
            depart.removeTextChangedListener(departWatcher);
            depart.setText(lieu.getNom());
            depart.addTextChangedListener(departWatcher);
            departLieu = lieu;
            AppHelper.trackEvent("form,user,itineraire-adresse-origine", getActivity().getApplication(), "2", lieu.getNom());
        } else {
            // The arrival branch shows the departure row again, which focusing the arrival field
            // had hidden.
            llSearchDepart.setVisibility(View.VISIBLE);
            arrivee.removeTextChangedListener(arriveeWatcher);
            arrivee.setText(lieu.getNom());
            arrivee.addTextChangedListener(arriveeWatcher);
            arriveeLieu = lieu;
            AppHelper.trackEvent("form,user,itineraire-adresse-destination", getActivity().getApplication(), "2", lieu.getNom());
        }
        // Closes the panel, clears focus from both fields and shows the clear buttons for
        // non-empty fields.
        resetSearchView(true);
        updateSearchState(true, false);
        // The list's items are emptied once a place is chosen.
        if (autoCompleteList != null && autoCompleteList.getAdapter() != null) {
            ((AutoCompleteAdapter) autoCompleteList.getAdapter()).clearItems();
        }
    }

    /**
     * Click on the button Partir maintenant
     */
    @OnClick(R.id.itineraire_partir_maintenant_btn)
    public void onClickPartirMaintenant() {
        launchItineraire(true);
    }

    /**
     * Click on the button Partir plus tard
     */
    @OnClick(R.id.itineraire_partir_plus_tard_btn)
    public void onClickPartirPlusTard() {
        launchItineraire(false);
    }

    /**
     * Inverts the position of the arrive/depart inputs
     */
    @OnClick(R.id.itineraire_switch)
    public void onClickSwitchBtn() {
        // Old suggestions are dropped because they were fetched for the field that is about to
        // change roles.
        if (autoCompleteList != null && autoCompleteList.getAdapter() != null) {
            ((AutoCompleteAdapter) autoCompleteList.getAdapter()).clearItems();
        }
        // Inverse
        Lieu temp = arriveeLieu;
        // Places and texts are swapped separately. For example, departure "A" with place PA and
        // arrival "B" with no place become departure "B" with no place and arrival "A" with PA.
        arriveeLieu = departLieu;
        departLieu = temp;

        String textDep = depart.getEditableText().toString();
        String textArr = arrivee.getEditableText().toString();

        // Both watchers are detached during the swap so the moved places are not cleared and no
        // suggestion request starts.
        depart.removeTextChangedListener(departWatcher);
        depart.setText(textArr);
        depart.addTextChangedListener(departWatcher);
        arrivee.removeTextChangedListener(arriveeWatcher);
        arrivee.setText(textDep);
        arrivee.addTextChangedListener(arriveeWatcher);

    }

    @OnClick(R.id.itineraire_around_me_btn)
    public void onClickAroundMe() {
        // The system location setting is checked before any permission request.
        if (isLocationEnabled(getActivity())) {
            autoComplete.setVisibility(View.GONE);
            autoCompleteList.setVisibility(View.GONE);
            // The panel is closed and the drawer state restored before the lookup fills the
            // departure field.
            updateSearchState(true, false);
            // get current location
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Only fine location is requested here, with request code 2, while
                // startLocationLookup and onLocationChanged accept either fine or coarse
                // permission.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            } else {
                startLocationLookup();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.location_inactive), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btnClearItineraireDepart)
    public void onClearDepart() {
        // When the watcher is attached, clearing the text also runs departWatcher, which clears
        // departLieu and shows recent places itself; the assignment and the call below do the same
        // whether or not it is attached.
        depart.getText().clear();
        departLieu = null;
        if (autoCompleteList != null && autoCompleteList.getAdapter() != null) {
            ((AutoCompleteAdapter) autoCompleteList.getAdapter()).clearItems();
        }
        // Request and show histo
        showAutoComplete(true, DatabaseHelper.getInstance(getContext()).getRecentLieux(arriveeLieu != null ? arriveeLieu.getId() : ""));
    }

    @OnClick(R.id.btnClearItineraireArrivee)
    public void onClearArrivee() {
        // Mirror of onClearDepart for the arrival field, listing recent places relative to
        // departLieu.
        arrivee.getText().clear();
        arriveeLieu = null;
        if (autoCompleteList != null && autoCompleteList.getAdapter() != null) {
            ((AutoCompleteAdapter) autoCompleteList.getAdapter()).clearItems();
        }
        // Request and show histo
        showAutoComplete(false, DatabaseHelper.getInstance(getContext()).getRecentLieux(departLieu != null ? departLieu.getId() : ""));

    }

    /**
     * TextWatcher for the depart input
     */
    private TextWatcher departWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        // Show x remove if there is any text
        public void afterTextChanged(Editable s) {
            // Any edit not flagged by suppressTextWatch drops departLieu, since the text no longer
            // names the resolved place.
            if (!suppressTextWatch) {
                departLieu = null;
            }

            // A running request is cancelled on every edit, whichever length case follows.
            if (currentTask != null) {
                currentTask.cancel(true);
                currentTask = null;
                autoCompleteLoader.setVisibility(View.GONE);
            }
            // The length picks one of three cases: 0 shows recent places, 1 or 2 clears the list,
            // 3 or more starts a new DelayTask. For example, typing "Par" clears the list after
            // "P" and after "Pa", then starts a task after "Par"; adding "i" cancels that task and
            // starts another.
            if (depart.getEditableText().toString().length() == 0) {
                btnClearDepart.setVisibility(View.GONE);
                // Show histo if no text is typed
                showAutoComplete(true, DatabaseHelper.getInstance(getContext()).getRecentLieux(arriveeLieu != null ? arriveeLieu.getId() : ""));

            } else if (depart.getEditableText().toString().length() < minQueryLength) {
                // The final else-if's condition always holds once the first two have failed.
                btnClearDepart.setVisibility(View.VISIBLE);
                // Clear the autocomplete/histo if the text length is less than 3
                clearAutoComplete();
            } else if (depart.getEditableText().toString().length() >= minQueryLength) {
                // When the text was set by code with the flag raised, no request is made and only
                // the clear button is shown. The flag stays raised here and is lowered only by
                // arriveeWatcher.
                if (!suppressTextWatch) {
                    btnClearDepart.setVisibility(View.VISIBLE);
                    // Show the progress until the call to the ws returns
                    autoCompleteLoader.setVisibility(View.VISIBLE);
                    connectionErrorText.setVisibility(View.GONE);

                    // Cancel current background task
                    if (suggestionTask != null) {
                        // The previous DelayTask is cancelled, so only the latest keystroke's task
                        // stays pending.
                        suggestionTask.cancel(true);
                    }

                    suggestionTask = (DelayTask) new DelayTask(getActivity(), true, ItineraireFragment.this)
                            .execute(searchLimit, null, null);
                } else {
                    btnClearDepart.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * TextWatcher for the arrivee input
     */
    private TextWatcher arriveeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Show x remove if there is any text
            if (!suppressTextWatch) {
                // Same three length cases as departWatcher, applied to the arrival field and
                // arriveeLieu.
                arriveeLieu = null;
            }
            if (currentTask != null) {
                currentTask.cancel(true);
                currentTask = null;
                autoCompleteLoader.setVisibility(View.GONE);
            }

            // Recent places for the arrival field are listed relative to the resolved departure
            // place.
            if (arrivee.getEditableText().toString().length() == 0) {
                btnClearArrivee.setVisibility(View.GONE);
                showAutoComplete(false, DatabaseHelper.getInstance(getContext()).getRecentLieux(departLieu != null ? departLieu.getId() : ""));
            } else if (arrivee.getEditableText().toString().length() < minQueryLength) {
                btnClearArrivee.setVisibility(View.VISIBLE);
                // Clear the autocomplete if the text length is less than 3
                clearAutoComplete();
            } else if (arrivee.getEditableText().toString().length() >= minQueryLength) {
                if (!suppressTextWatch) {
                    btnClearArrivee.setVisibility(View.VISIBLE);
                    // Show the progress until the call to the ws returns
                    autoCompleteLoader.setVisibility(View.VISIBLE);
                    connectionErrorText.setVisibility(View.GONE);

                    // Cancel current background task
                    if (suggestionTask != null) {
                        suggestionTask.cancel(true);
                    }

                    suggestionTask = (DelayTask) new DelayTask(getActivity(), false, ItineraireFragment.this)
                            .execute(searchLimit, null, null);
                } else {
                    btnClearArrivee.setVisibility(View.VISIBLE);
                }
            }

            // Lowering the flag here ends the suppression started by onItemClicked. That method
            // sets depart before arrivee, so both watchers still see the flag raised.
            if (suppressTextWatch) {
                suppressTextWatch = false;
            }
        }
    };

    /**
     * Expects its caller to have checked the location setting. It shows the spinner in place of
     * the button and hides the keyboard before registering for updates.
     */
    private void startLocationLookup() {
        itineraireAroundMeLoader.setVisibility(View.VISIBLE);
        btnAroundMe.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        // Kept in the field so the fix handler, the timeout thread and onDestroy can unregister
        // from the same manager.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Don't start listener if no provider is enabled
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // With neither GPS nor network enabled, only a toast is shown and no updates are
            // registered.
            Toast.makeText(getActivity(), getResources().getString(R.string.noGeoloc), Toast.LENGTH_SHORT).show();
        } else {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Any earlier registration is removed first, so repeated taps do not stack
                // listeners.
                locationManager.removeUpdates(this);
                // Both providers are registered with zero minimum time and distance. The first fix
                // from either one reaches onLocationChanged, which unregisters both.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                // Marks the lookup as running; onLocationChanged and onDestroy clear the flag, and
                // the timer thread checks it.
                locating = true;
                // After 10s, stop the update task if we didn't get a result
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The timer thread sleeps LOCATION_TIMEOUT_MS. If locating is still
                            // true when it wakes, no fix has arrived, so it unregisters,
                            // interrupts a geocoding thread if one exists and restores the button
                            // on the UI thread.
                            Thread.sleep(LOCATION_TIMEOUT_MS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (locating) {
                            if (locationManager == null || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                locationManager.removeUpdates(ItineraireFragment.this);
                                if (locationThread != null) {
                                    locationThread.interrupt();
                                }
                                locating = true;
                                // Set the text on the UI thread
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        itineraireAroundMeLoader.setVisibility(View.GONE);
                                        btnAroundMe.setVisibility(View.VISIBLE);
                                        Toast.makeText(getActivity(), getResources().getString(R.string.noConectedPopupTitle), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                    }
                }).start();
            }
        }
    }

    /**
     * Launches the itinerary search with the selected places and transport modes
     */
    private void launchItineraire(boolean partirMaintenant) {
        // Checks for empty inputs
        if (depart.getEditableText().toString().length() == 0) {
            // Empty departure is reported first, then empty arrival, then the absence of a
            // transport mode; each shows its own toast and stops the launch.
            Toast.makeText(getActivity(), getResources().getString(R.string.itineraire_empty_depart), Toast.LENGTH_SHORT).show();
            return;
        }
        if (arrivee.getEditableText().toString().length() == 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.itineraire_empty_arrivee), Toast.LENGTH_SHORT).show();
            return;
        }

        // Walk is always included, and each checked box appends its token in a fixed order. For
        // example, metro and bus checked give "Walk;Metro;Bus;"; a string still equal to "Walk;"
        // means no box is checked.
        String modes = "Walk;";
        if (mdtMetro.isChecked()) {
            modes += "Metro;";
        }
        if (mdtTrainRer.isChecked()) {
            modes += "RapidTransit;";
        }
        if (mdtBus.isChecked()) {
            modes += "Bus;";
        }
        if (mdtTram.isChecked()) {
            modes += "Tramway;";
        }
        if (mdtVelib.isChecked()) {
            modes += "Bicycle;";
        }

        if (modes.equals("Walk;")) {
            Toast.makeText(getActivity(), getString(R.string.selectionnez_mode_transport), Toast.LENGTH_SHORT).show();
            return;
        }

        // With both places resolved, the flag chooses between the result screen and the date
        // picker. ItineraireResultFragment is given 3 and null as they stand.
        if (departLieu != null && arriveeLieu != null) {
            if (partirMaintenant) {
                AppHelper.pushFragmentWithDefaultAnim(ItineraireResultFragment.newInstance(departLieu, arriveeLieu, 3, null, modes), this);
                AppHelper.trackScreen("/itineraire-partir-plus-tard", getActivity().getApplication());
            } else {
                AppHelper.pushFragmentWithDefaultAnim(ItineraireDatePickerFragment.newInstance(departLieu, arriveeLieu, modes), this);
                AppHelper.trackScreen("/itineraire-partir-maintenant", getActivity().getApplication());
            }
        } else {
            // Otherwise the raw texts, the resolved places (either may be null), the departure
            // flag and the modes go to the disambiguation screen under these argument keys.
            String textDepart = depart.getEditableText().toString();
            String textArrivee = arrivee.getEditableText().toString();

            Bundle arguments = new Bundle();
            arguments.putString("termDepart", textDepart);
            arguments.putString("termArrivee", textArrivee);
            arguments.putSerializable("lieuDepart", departLieu);
            arguments.putSerializable("lieuArrivee", arriveeLieu);
            arguments.putSerializable("partirMaintenant", partirMaintenant);
            arguments.putString("modes", modes);

            ItineraireDesambigueFragment itineraireDesambigueFragment = ItineraireDesambigueFragment.newInstance();
            itineraireDesambigueFragment.setArguments(arguments);
            AppHelper.pushFragmentWithDefaultAnim(itineraireDesambigueFragment, this);
        }
    }

    /**
     * A new layout manager and adapter are built on each call, replacing any earlier list.
     * elements can be null when requestSuggestions received no array, and picks come back to this
     * fragment through onLieuSelected.
     */
    private void showAutoComplete(boolean isDepart, List<Lieu> elements) {
        autoCompleteList.setVisibility(View.VISIBLE);
        autoCompleteList.setLayoutManager(new LinearLayoutManager(getActivity()));
        autoCompleteList.setAdapter(new AutoCompleteAdapter(elements, isDepart, this));
    }

    /**
     * From KitKat on it reads LOCATION_MODE. If that setting is missing, locationMode stays 0,
     * which equals LOCATION_MODE_OFF, so the method returns false. Earlier versions treat location
     * as on when the allowed-providers list is non-empty.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }


    }

    /**
     * drawerState is stored even when the activity has no drawer, but both passing it on and the
     * reset part run only when getNavigationDrawer returns one.
     */
    public void updateSearchState(boolean drawerState, boolean reset) {
        drawerEnabled = drawerState;
        NavigationDrawerFragment drawer = ((MainActivity) getActivity()).getNavigationDrawer();
        if (drawer != null) {
            drawer.setBackButtonShown(drawerEnabled);
            // Reset cancels any pending DelayTask and running request, hides the panel and its
            // contents, shows the full form again and clears focus from both fields.
            if (reset) {
                if (suggestionTask != null) {
                    suggestionTask.cancel(true);
                }
                if (currentTask != null) {
                    currentTask.cancel(true);
                }
                autoComplete.setVisibility(View.GONE);
                autoCompleteLoader.setVisibility(View.GONE);
                autoCompleteList.setVisibility(View.GONE);

                llSearchDepart.setVisibility(View.VISIBLE);
                btnSwitch.setVisibility(View.VISIBLE);
                arrivee.clearFocus();
                depart.clearFocus();
            }
        }
    }

    public boolean isAutoCompleteVisible() {
        return autoComplete.getVisibility() == View.VISIBLE;
    }

    public boolean isSearchDepartVisible() {
        return llSearchDepart.getVisibility() == View.VISIBLE;
    }

    /**
     * Train/RER, metro, tram and bus start checked, and bike starts unchecked.
     */
    private void setDefaultModes() {
        mdtTrainRer.setChecked(true);
        mdtMetro.setChecked(true);
        mdtTram.setChecked(true);
        mdtBus.setChecked(true);
        mdtVelib.setChecked(false);
    }

    /**
     * Restores the departure row and the switch button and clears focus from both fields, without
     * changing the panel or the drawer state.
     */
    public void showSearchFields() {
        // Show the depart and switch by default fields
        llSearchDepart.setVisibility(View.VISIBLE);
        btnSwitch.setVisibility(View.VISIBLE);
        depart.clearFocus();
        arrivee.clearFocus();
    }

    /**
     * Load the saved favoris.
     */
    public void loadFavoris() {
        // Called once from onCreateView. A null result or an empty list shows only the empty
        // message.
        List<FavorisItineraire> allFavoris = DatabaseHelper.getInstance(getContext()).getAllFavorisItineraire();
        if (allFavoris != null && allFavoris.size() > 0) {
            favorisMessage.setVisibility(View.GONE);
            recyclerViewFavoris.setVisibility(View.VISIBLE);
            recyclerViewFavoris.setLayoutManager(new WrapLinearLayoutManager(this.getContext()));
            favorisAdapter = new FavorisItineraireAdapter(getContext(), this, allFavoris, rootView);
            recyclerViewFavoris.setAdapter(favorisAdapter);
            // Nested scrolling is turned off, so the list scrolls as part of the surrounding
            // NestedScrollView.
            recyclerViewFavoris.setHasFixedSize(false);
            recyclerViewFavoris.setNestedScrollingEnabled(false);
            // Swipe and drag handling comes from TouchHelperCallback wrapped around the favourites
            // adapter.
            ItemTouchHelper.Callback callback = new TouchHelperCallback(favorisAdapter, false, true);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerViewFavoris);
        } else {
            favorisMessage.setVisibility(View.VISIBLE);
            recyclerViewFavoris.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the current list and hides the spinner while leaving the panel open.
     */
    private void clearAutoComplete() {
        if (autoCompleteList != null && autoCompleteList.getAdapter() != null) {
            ((AutoCompleteAdapter) autoCompleteList.getAdapter()).clearItems();
        }
        autoCompleteLoader.setVisibility(View.GONE);
    }

    private void requestSuggestions(String query, final boolean isDepart) {
        // Queries shorter than minQueryLength are ignored entirely.
        if (query.length() >= minQueryLength) {
            if (!isDepart) {
                llSearchDepart.setVisibility(View.GONE);
            }
            // The panel stays open but its list is hidden until the response arrives.
            autoComplete.setVisibility(View.VISIBLE);
            autoCompleteList.setVisibility(View.GONE);
            updateSearchState(false, false);

            // The typed text is sent under the key "mot" to the autocomplete target read from
            // resources.
            HttpRequest request = new HttpRequest();
            request.setTarget(getString(R.string.target_autocomplete));
            request.addMapEntry("mot", query);


            ProgressListener listener = new ProgressListener() {
                @Override
                public void onProgress(WireMessage message, int arrg1) {
                    List<Lieu> gares = null;
                    // The spinner is hidden on every response, whatever it contains.
                    autoCompleteLoader.setVisibility(View.GONE);

                    // A non-null map shows the connection toast. A JSONArray in data is still
                    // turned into places, one Lieu per element.
                    if (message != null) {
                        if (message.getMap() != null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.noConectedPopupTitle), Toast.LENGTH_SHORT).show();
                        }

                        if (message.getData() != null && message.getData() instanceof JSONArray) {

                            JSONArray listes = (JSONArray) message.getData();

                            JSONObject jonObject = null;
                            gares = new ArrayList<Lieu>();

                            for (int i = 0; i < listes.length(); i++) {
                                try {
                                    jonObject = (JSONObject) listes.get(i);
                                } catch (JSONException e) {
                                    Log.e("PARSING Lien", "erreur in response");
                                    e.printStackTrace();
                                }
                                gares.add(new Lieu(jonObject));
                            }

                        }

                    }

                    // Results are shown only while the panel is still open, so a response that
                    // arrives after a selection has closed the panel leaves it closed.
                    if (autoComplete.getVisibility() == View.VISIBLE) {
                        showAutoComplete(isDepart, gares);
                    }


                }

                @Override
                public void onError(ServiceError arg0, WireMessage arg1, int arg2) {
                    // Hides the spinner and the list and shows the error text, which the next
                    // focus or edit hides again.
                    autoCompleteLoader.setVisibility(View.GONE);
                    autoCompleteList.setVisibility(View.GONE);
                    connectionErrorText.setVisibility(View.VISIBLE);
                }
            };

            // The returned task is kept in currentTask so the watchers, onToggle and
            // updateSearchState can cancel it.
            currentTask = RequestClient.getInstance().send(getActivity().getApplicationContext(),
                    new RequestEntry(listener, request, 1));

        }
    }

    /**
     * Collapses the panel back to the full form and restores the drawer state.
     */
    public void resetSearchView(boolean reset) {
        autoComplete.setVisibility(View.GONE);
        btnSwitch.setVisibility(View.VISIBLE);
        llSearchDepart.setVisibility(View.VISIBLE);
        updateSearchState(true, false);
        // Focus is cleared from both fields only when reset is true.
        if (reset) {
            arrivee.clearFocus();
            depart.clearFocus();
        }

        // The clear buttons reappear for any field that still holds text.
        if (depart.getText().length() > 0) {
            btnClearDepart.setVisibility(View.VISIBLE);
        }
        if (arrivee.getText().length() > 0) {
            btnClearArrivee.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Load the searched items history.
     */
    private void loadHistorique() {
        // Runs on every onResume, so the list reflects the history stored at that moment; a null
        // history or an empty list shows only the empty message.
        Historique historique = DatabaseHelper.getInstance(getContext()).getHistorique();
        if (historique != null && historique.getHistorique().size() > 0) {
            historiqueMessage.setVisibility(View.GONE);
            historiqueList.setVisibility(View.VISIBLE);
            historiqueList.setLayoutManager(new WrapLinearLayoutManager(this.getContext()));
            // The adapter is created once and later refreshed through updateItems with the new
            // entries.
            if (historiqueAdapter == null) {
                historiqueAdapter = new ItineraireHistoriqueAdapter(historiqueList, historique.getHistorique(), this, rootView);
            } else {
                historiqueAdapter.updateItems(historique.getHistorique(), rootView);
            }
            historiqueList.setAdapter(historiqueAdapter);
            historiqueList.setHasFixedSize(false);
            historiqueList.setNestedScrollingEnabled(false);
            ItemTouchHelper.Callback callback = new TouchHelperCallback(historiqueAdapter, false, true);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(historiqueList);
            // After any range is removed, the whole adapter is refreshed with
            // notifyDataSetChanged.
            historiqueAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    historiqueAdapter.notifyDataSetChanged();
                }
            });
        } else {
            historiqueMessage.setVisibility(View.VISIBLE);
            historiqueList.setVisibility(View.GONE);
        }
    }
}
