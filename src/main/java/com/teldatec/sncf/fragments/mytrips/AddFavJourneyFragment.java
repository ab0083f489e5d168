/*
 * Lets the user pick an origin and a destination station through two autocomplete fields and, once
 * both are chosen, opens the journey screen for that pair. A station counts as chosen only when it
 * comes through a list click (onItemClick) or the adapter callback (onGareSelected), and any text
 * edit in a field resets that field's station to null. The chosen pair is saved in the fragment's
 * arguments Bundle on pause and read back on view creation and resume. Each adapter is told the
 * station held by the other field, and the clear buttons empty a field and are hidden while it is
 * empty.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.autocomplete.AutocompleteAdapter;
import com.teldatec.sncf.autocomplete.GareSelectionListener;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.interfaces.HasDisplayName;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.mytransilien.MyTransilienFragment;
import com.teldatec.sncf.provider.GareProvider;
import com.teldatec.sncf.provider.GareProviderImpl;
import com.teldatec.sncf.provider.ServiceProvider;
import com.teldatec.sncf.provider.ServiceProviderImpl;

/**
 * Registered as item-click listener on both fields and passed to both adapters as their selection
 * listener, so every callback first works out which field it concerns.
 */
public class AddFavJourneyFragment extends AbstractMyTripsFragment implements AdapterView.OnItemClickListener, GareSelectionListener {

    @Bind(R.id.searchViewO)
    AutoCompleteTextView searchViewO;

    @Bind(R.id.btnclearsearchO)
    Button btnClearSearchO;

    @Bind(R.id.searchViewD)
    AutoCompleteTextView searchViewD;

    @Bind(R.id.btnclearsearchD)
    Button btnClearSearchD;

    private Gare originGare;
    private Gare destinationGare;
    /**
     * Set before each edit of the matching field: true when the edit inserts no characters, that
     * is a pure deletion, and read by onGareSelected to skip filling the field in that case.
     */
    private boolean ignoreOriginChange;
    private boolean ignoreDestinationChange;

    public ServiceProvider journeyStore;
    public GareProvider gareRepository;

    /**
     * Starts with an empty arguments Bundle rather than none, so onPause has a Bundle to save the
     * chosen stations into.
     */
    public static AddFavJourneyFragment newInstance() {
        AddFavJourneyFragment instance = new AddFavJourneyFragment();
        instance.setArguments(new Bundle());
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_journey, container, false);
        ButterKnife.bind(this, rootView);

        gareRepository = GareProviderImpl.getInstance(getActivity().getApplicationContext());
        journeyStore = ServiceProviderImpl.getInstance(getActivity().getApplicationContext());

        // Restores stations saved by onPause when the view is recreated; a fresh instance holds no
        // such keys, so both stay null.
        if (getArguments() != null) {
            originGare = (Gare) getArguments().getSerializable("selectedGareO");
            destinationGare = (Gare) getArguments().getSerializable("selectedGareD");
        }

        if (originGare != null) {
            // Filled before the text watcher is attached, so this restored text does not reach
            // onTextChanged and reset originGare to null.
            searchViewO.setText(originGare.getDisplayName());
        }
        // Each field gets its own adapter instance over the same station list; onItemClick relies
        // on that to tell the two fields apart by adapter identity.
        searchViewO.setAdapter(new AutocompleteAdapter(gareRepository.getGares(),
                R.string.app_name, this, getActivity(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE,
                false));
        searchViewO.setOnItemClickListener(this);
        searchViewO.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Example: selecting all of "Paris" and deleting it calls this with count 5 and
                // after 0, so the flag becomes true; typing one letter gives after 1 and clears it
                // again.
                ignoreOriginChange = after == 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including the setText done in onGareSelected, drops the chosen origin;
                // that method therefore assigns originGare only after its setText call.
                originGare = null;
                // Each adapter is given the gare selected in the other field
                ((AutocompleteAdapter) searchViewO.getAdapter()).setSelectedGare(destinationGare);
                ((AutocompleteAdapter) searchViewD.getAdapter()).setSelectedGare(originGare);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    btnClearSearchO.setVisibility(View.GONE);
                } else {
                    btnClearSearchO.setVisibility(View.VISIBLE);
                }
            }
        });

        if (destinationGare != null) {
            searchViewD.setText(destinationGare.getDisplayName());
        }
        searchViewD.setAdapter(new AutocompleteAdapter(gareRepository.getGares(),
                R.string.app_name, this, getActivity(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE,
                false));
        searchViewD.setOnItemClickListener(this);
        searchViewD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ignoreDestinationChange = after == 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same reset as for the origin field; because the adapters are updated after
                // destinationGare is nulled, the origin adapter is handed null here.
                destinationGare = null;
                // Each adapter is given the gare selected in the other field
                ((AutocompleteAdapter) searchViewO.getAdapter()).setSelectedGare(destinationGare);
                ((AutocompleteAdapter) searchViewD.getAdapter()).setSelectedGare(originGare);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    btnClearSearchD.setVisibility(View.GONE);
                } else {
                    btnClearSearchD.setVisibility(View.VISIBLE);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the pair saved by onPause, so coming back to this fragment keeps the stations
        // chosen before leaving.
        if (getArguments() != null) {
            originGare = (Gare) getArguments().getSerializable("selectedGareO");
            destinationGare = (Gare) getArguments().getSerializable("selectedGareD");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes the current choices, nulls included, into the arguments so onCreateView and
        // onResume can restore them.
        getArguments().putSerializable("selectedGareO", originGare);
        getArguments().putSerializable("selectedGareD", destinationGare);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Adapters are compared by reference to find which field the clicked list belongs to; a
        // click from any other list changes nothing.
        if (parent.getAdapter() == searchViewO.getAdapter()) {
            HasDisplayName h = (HasDisplayName) parent.getItemAtPosition(position);
            // Items that are not a Gare leave the current origin unchanged, though the keyboard is
            // still hidden below.
            if (h instanceof Gare) {
                originGare = (Gare) h;
            }
            // The destination adapter is told the new origin only when a destination is already
            // chosen.
            if (destinationGare != null) {
                ((AutocompleteAdapter) searchViewD.getAdapter()).setSelectedGare(originGare);
            }

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchViewO.getWindowToken(), 0);
        } else if (parent.getAdapter() == searchViewD.getAdapter()) {
            HasDisplayName h = (HasDisplayName) parent.getItemAtPosition(position);
            if (h instanceof Gare) {
                destinationGare = (Gare) h;
            }
            if (originGare != null) {
                ((AutocompleteAdapter) searchViewO.getAdapter()).setSelectedGare(destinationGare);
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchViewD.getWindowToken(), 0);
        }
    }

    @Override
    public void onGareSelected(final Gare gare) {
        // Views are touched only on the UI thread, so the work is posted there whatever thread
        // delivers the callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the focused field is updated; if neither field has focus the station is not
                // applied.
                if (searchViewO.hasFocus()) {
                    // Reference comparison: the same Gare object already chosen is skipped, and so
                    // is any callback while the last edit of the field was a deletion.
                    if (originGare != gare && !ignoreOriginChange) { //Update only when a change occurs
                        searchViewO.setText(gare.getDisplayName());
                        searchViewO.dismissDropDown();
                        originGare = gare;
                        // Stations picked through this callback are recorded with DatabaseHelper;
                        // picks made through onItemClick are not.
                        DatabaseHelper.getInstance(getActivity()).addSearchedGare(gare);
                        // Keyboard hidden
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchViewO.getWindowToken(), 0);
                    }
                } else if(searchViewD.hasFocus()){
                    if (destinationGare != gare && !ignoreDestinationChange) { //Update only when a change occurs
                        searchViewD.setText(gare.getDisplayName());
                        searchViewD.dismissDropDown();
                        destinationGare = gare;
                        DatabaseHelper.getInstance(getActivity()).addSearchedGare(gare);
                        // Keyboard hidden
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchViewD.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    @OnClick(R.id.btnSearch)
    public void onBtnSearch(){
        // Does nothing until both fields hold a chosen station, for example after typing a name
        // without picking it from the list.
        if((originGare != null) && (destinationGare != null)){
            AppHelper.pushFragmentWithDefaultAnim(MyTransilienFragment.newInstance(originGare, destinationGare, true), this);
        }
    }

    @OnClick(R.id.btnclearsearchO)
    public void onClearSearchO() {
        // Emptying the text fires the watcher, which nulls originGare and hides this button.
        searchViewO.getText().clear();
    }

    @OnClick(R.id.btnclearsearchD)
    public void onClearSearchD() {
        searchViewD.getText().clear();
    }
}
