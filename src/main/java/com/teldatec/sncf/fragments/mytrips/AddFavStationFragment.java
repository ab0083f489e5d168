/*
 * Screen where the user picks a station in an autocomplete field and then either opens it in the
 * transit screen or, when created for lifts, subscribes to that station's lift alerts. The field
 * switches between two adapters: the history of searched stations when touched while empty, and a
 * station autocomplete (all stations, or only those under the "ascenseur" brand when forLift) once
 * it holds text. A choice reaches selectedStation through onItemClick, onGareSelected or the
 * "selectedGare" argument, and any text edit clears it, so the search button only acts on a choice
 * made after the last edit. The argument bundle carries selectedGare across pause and resume.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.GareAdapter;
import com.teldatec.sncf.autocomplete.AutocompleteAdapter;
import com.teldatec.sncf.autocomplete.GareSelectionListener;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.interfaces.HasDisplayName;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.mytransilien.MyTransilienFragment;
import com.teldatec.sncf.listeners.GareActionListener;
import com.teldatec.sncf.provider.GareProvider;
import com.teldatec.sncf.provider.GareProviderImpl;
import com.teldatec.sncf.provider.ServiceProvider;
import com.teldatec.sncf.provider.ServiceProviderImpl;

public class AddFavStationFragment extends AbstractMyTripsFragment implements View.OnTouchListener, AdapterView.OnItemClickListener, GareSelectionListener, GareActionListener {

    @Bind(R.id.searchGare)
    AutoCompleteTextView searchGare;
    @Bind(R.id.btnclearsearch)
    Button btnClearSearch;

    /**
     * True when the latest edit inserted no characters (a deletion or a clear); onGareSelected
     * ignores callbacks while it is set.
     */
    private boolean isTextCleared;
    private Gare selectedStation;
    public GareProvider favouritesStore;
    public ServiceProvider alertStore;

    /**
     * True while the history adapter is attached; the text watcher uses it to put the station
     * adapter back once text appears.
     */
    private boolean showingHistory = false;

    /**
     * Read from the "isForAscenseur" argument; selects the lift-only station list and makes the
     * search button subscribe an alert instead of navigating.
     */
    private boolean forLift = false;

    /**
     * Set only just before the transit screen is pushed, so onCreateAnimation returns step_out for
     * that transition only.
     */
    private boolean useStepOutAnimation = false;

    @OnClick(R.id.btn_recherche_around_me)
    public void onClickRecherche(){
        AppHelper.pushFragmentWithDefaultAnim(AddStationAroundMeFragment.newInstance(this, forLift), this);
    }

    public AddFavStationFragment() {
    }

    /**
     * The bundle set here is also where onPause and onGareAction later store the chosen station
     * under "selectedGare".
     */
    public static AddFavStationFragment newInstance(boolean forAscenseur){
        AddFavStationFragment fragment = new AddFavStationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isForAscenseur", forAscenseur);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, because the adapter choice there depends on it.
        forLift = getArguments().getBoolean("isForAscenseur");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_gare, container, false);
        ButterKnife.bind(this, view);

        favouritesStore = GareProviderImpl.getInstance(getActivity().getApplicationContext());
        alertStore = ServiceProviderImpl.getInstance(getActivity().getApplicationContext());

        // Restores a station that onPause or onGareAction saved before the view was recreated.
        if (getArguments() != null)
            selectedStation = (Gare) getArguments().getSerializable("selectedGare");
        if (selectedStation != null) {
            searchGare.setText(selectedStation.getDisplayName());
        }

        // With forLift the list is narrowed to stations linked to the "ascenseur"
        // point-of-interest brand and the adapter gets an extra true flag.
        if (!forLift)
            searchGare.setAdapter(new AutocompleteAdapter(DatabaseHelper.getInstance(getActivity())
                    .getAllGares(), R.string.app_name, this, getActivity(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true));
        else
            searchGare.setAdapter(new AutocompleteAdapter(DatabaseHelper.getInstance(getActivity())
                    .getGaresByEnseigne(DatabaseHelper.getInstance(getActivity()).getSpecialPoiEnseigneId("ascenseur")), R.string.app_name, this, getContext(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true, true));

        searchGare.setOnItemClickListener(this);
        searchGare.setOnTouchListener(this);

        searchGare.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change drops the selection, so code that fills the text from a chosen
                // station assigns selectedStation after setText, as onItemClick, onGareSelected
                // and onResume do.
                selectedStation = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after is the count of characters being inserted; zero means text is only being
                // removed.
                isTextCleared = after == 0;
                // s is the text before this edit, so the length after it is tested: the first
                // character typed into an empty field restores the full station list. A station
                // picked from the history keeps the history adapter until onItemClick has read it.
                if (s.length() - count + after > 0 && showingHistory && !searchGare.isPerformingCompletion()) {
                    showingHistory = false;

                    if (!forLift)
                        searchGare.setAdapter(new AutocompleteAdapter(DatabaseHelper.getInstance(getActivity())
                                .getAllGares(), R.string.app_name, AddFavStationFragment.this, getActivity(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true));
                    else
                        searchGare.setAdapter(new AutocompleteAdapter(DatabaseHelper.getInstance(getActivity())
                                .getGaresByEnseigne(DatabaseHelper.getInstance(getActivity()).getSpecialPoiEnseigneId("ascenseur")), R.string.app_name, AddFavStationFragment.this, getContext(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true, true));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field holds text.
                if (s.length() == 0)
                    btnClearSearch.setVisibility(View.GONE);
                else
                    btnClearSearch.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            Gare g = (Gare) getArguments().getSerializable("selectedGare");
            if (g != null)
                searchGare.setText(g.getName());
            // Assigned after setText, because setText runs the watcher, which sets selectedStation
            // to null.
            selectedStation = (Gare) getArguments().getSerializable("selectedGare");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving to the arguments lets onResume and onCreateView restore the choice when the user
        // comes back from a pushed screen.
        getArguments().putSerializable("selectedGare", selectedStation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls searchGare and btnClearSearch, which is why onGareSelected checks
        // searchGare for null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onGareSelected(final Gare gare) {
        // The work is posted to the UI thread because it changes views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips a station that is already selected (reference comparison) and any callback
                // after a deletion, so emptying the field does not fill it again.
                if(selectedStation != gare && !isTextCleared){
                    if(searchGare != null){
                        searchGare.setText(gare.getDisplayName());
                        searchGare.dismissDropDown();
                        //Hide the keyboard
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchGare.getWindowToken(), 0);
                    }
                    selectedStation = gare;
                    // Adds the station to the search history that onTouch shows when the field is
                    // empty.
                    DatabaseHelper.getInstance(getActivity()).addSearchedGare(gare);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HasDisplayName item = (HasDisplayName) parent.getItemAtPosition(position);
        // setText comes before the assignment below because the watcher clears selectedStation on
        // every text change.
        searchGare.setText(item.getDisplayName());

        if (item instanceof Gare) {
            selectedStation = (Gare) item;
        }
        DatabaseHelper.getInstance(getActivity()).addSearchedGare((Gare) item);

        //Hide the keyboard
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchGare.getWindowToken(), 0);

    }

    @OnClick(R.id.btnSearch)
    public void onBtnSearch() {
        // Without a selected station, for example after any edit following a pick, the button does
        // nothing.
        if (selectedStation != null) {
            if (forLift) {
                subscribeLiftAlert();
            } else {
                // Set before the push so that the transition that follows uses the step_out
                // animation.
                useStepOutAnimation = true;
                AppHelper.pushFragmentWithFlag(MyTransilienFragment.newInstance(selectedStation, null, true), this, false);
            }
        }
    }

    @OnClick(R.id.btnclearsearch)
    public void onClearSearch() {
        // Clearing runs the text watcher: the selection is dropped, isTextCleared becomes true and
        // the clear button is hidden.
        searchGare.getText().clear();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press (ACTION_DOWN) swaps adapters. Returning false lets the field handle the
        // touch as usual for focus and cursor placement.
        if (v.equals(searchGare) && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (((AutoCompleteTextView) v).getText().length() == 0) {
                // An empty field shows the history of searched stations right away; the first
                // character typed swaps the station adapter back through the text watcher.
                showingHistory = true;
                ((AutoCompleteTextView) v).setAdapter(new GareAdapter(getActivity(), R.layout.item_list_desambig,
                        DatabaseHelper.getInstance(getActivity()).getSearchedGares()));
                ((AutoCompleteTextView) v).showDropDown();
            } else {
                showingHistory = false;
                if (!forLift)
                    ((AutoCompleteTextView) v).setAdapter(new AutocompleteAdapter(DatabaseHelper.getInstance(getActivity())
                            .getAllGares(), R.string.app_name, AddFavStationFragment.this, getActivity(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true));
                else
                    ((AutoCompleteTextView) v).setAdapter(new AutocompleteAdapter(DatabaseHelper.getInstance(getActivity())
                            .getGaresByEnseigne(DatabaseHelper.getInstance(getActivity()).getSpecialPoiEnseigneId("ascenseur")), R.string.app_name, AddFavStationFragment.this, getContext(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true, true));
            }
        }
        return false;
    }
    @Override
    public String getTitle2() {
        return "Ajouter une gare";
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public void onGareAction(Gare gare) {
        // A null station is ignored, so the previous argument stays. onResume picks up a non-null
        // one when this screen returns.
        if(gare !=null)
            getArguments().putSerializable("selectedGare", gare);
    }

    private void subscribeLiftAlert() {
        // Three outcomes: already subscribed gives a toast, a station without a lift gives another
        // toast, and otherwise a subscribe request is sent with the station code and active=true.
        if (!DatabaseHelper.getInstance(getActivity()).hasAscenseur(selectedStation.getCodeTR3A())) {
            if (DatabaseHelper.getInstance(getActivity()).isAscenseurGare(selectedStation.getCodeTR3A())) {

                HttpRequest request = new HttpRequest();
                // The application and station are captured so the callbacks do not depend on the
                // fragment still being attached or on selectedStation staying unchanged.
                final Application application = getActivity().getApplication();
                final Gare station = selectedStation;
                request.setTarget(getString(R.string.target_subscribe_ascenseur));
                request.addMapEntry("codeTR3A", selectedStation.getCodeTR3A());
                request.addMapEntry("active", "true");

                // onProgress is handled as success: it logs the analytics event, records the
                // subscription locally, leaves the screen and confirms with a toast.
                RequestEntry entry = new RequestEntry(new ProgressListener() {
                    @Override
                    public void onProgress(WireMessage wireMessage, int requestId) {
                        AppHelper.trackEvent("cta,user,ajout_alerte_ascenseur", application, "2", station.getName());
                        DatabaseHelper.getInstance(application).addAscenseur(station.getCodeTR3A(), true);
                        // The fragment may already be detached when the response arrives, so the
                        // activity is checked before going back.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        Toast.makeText(application, "L'abonnement aux alertes de " + station.getName() + " a été ajouté.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ServiceError serviceError, WireMessage wireMessage, int requestId) {
                        Toast.makeText(application, application.getString(R.string.error_connection) + " L'abonnement n'a pas pu être ajouté.", Toast.LENGTH_SHORT).show();
                    }
                }, request);
                RequestClient.getInstance().send(getActivity(), entry);
            } else {
                Toast.makeText(getActivity(), "Aucun ascenseur dans cette gare", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Cette gare fait déjà partie de vos alertes", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // step_out is used only after the search button has navigated. Every other transition uses
        // the default animation.
        return useStepOutAnimation ? AnimationUtils.loadAnimation(getActivity(), R.anim.step_out) : super.onCreateAnimation(transit, enter, nextAnim);
    }

}
