/*
 * Lets the user pick another station in a search field and looks up points of interest for the id
 * and the service-or-enseigne choice passed in the arguments. Touching the empty field shows the
 * search history, and typing switches back to the full station autocomplete. Picking a station
 * stores it in the history and queries the database. A direct match on that station opens
 * MyTransilienFragment; otherwise nearby results fill the list and a message explains the outcome.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.GareAdapter;
import com.teldatec.sncf.adapters.GareResultAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.autocomplete.AutocompleteAdapter;
import com.teldatec.sncf.autocomplete.GareSelectionListener;
import com.teldatec.sncf.beans.Enseigne;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.Service;
import com.teldatec.sncf.interfaces.HasDisplayName;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.listeners.PoiClickListener;

import java.util.List;

public class ResultServiceOtherStationTabFragment extends Fragment implements View.OnTouchListener, AdapterView.OnItemClickListener, GareSelectionListener, PoiClickListener {
    private Service service = null;
    private Enseigne enseigne = null;
    /**
     * Read from the "id" argument and passed to every POI query alongside the station code.
     * isService chooses which family of queries reads it.
     */
    private int stationId;
    private boolean isService;
    /**
     * True while the search history adapter is set on the field, so the text watcher knows to swap
     * the full station adapter back in.
     */
    private boolean showingDesambiguation = false;
    @Bind(R.id.searchGare) AutoCompleteTextView searchView;
    @Bind(R.id.txtNoResult) TextView txtNoResult;
    @Bind(R.id.listPois) RecyclerView listPois;
    private Gare selectedStation;
    @Bind(R.id.btnclearsearch)
    Button btnclearsearch;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_result_service_other_station_tab, container, false);
        ButterKnife.bind(this, rootView);

        // Without arguments, stationId stays 0 and isService stays false, so the queries go
        // through the enseigne variants.
        if (getArguments() != null) {
            stationId = getArguments().getInt("id");
            isService = getArguments().getBoolean("isService");
        }

        listPois.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The same full-station adapter is rebuilt in the text watcher and in onTouch whenever the
        // history adapter has to be replaced.
        searchView.setAdapter(new AutocompleteAdapter(DatabaseHelper.getInstance(getActivity()).getAllGares(), R.string.app_name, this, getActivity(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true));
        searchView.setOnItemClickListener(this);
        searchView.setOnTouchListener(this);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This tests the length the text will have after the edit, so the first character
                // typed into an empty field restores the full station list. A station picked from
                // the history keeps the history adapter until onItemClick has read it.
                if (s.length() - count + after > 0 && showingDesambiguation && !searchView.isPerformingCompletion()) {
                    showingDesambiguation = false;
                    searchView.setAdapter(new AutocompleteAdapter(DatabaseHelper.getInstance(getActivity()).getAllGares(), R.string.app_name, ResultServiceOtherStationTabFragment.this, getActivity(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the field holds text.
                if (editable.length() == 0) {
                    btnclearsearch.setVisibility(View.GONE);
                } else {
                    btnclearsearch.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPoiClick(POI item) {

    }

    /**
     * Passed to the autocomplete adapter as its selection listener. It stores the chosen station
     * in the search history.
     */
    @Override
    public void onGareSelected(Gare gare) {
        DatabaseHelper.getInstance(getActivity()).addSearchedGare(gare);
    }

    /**
     * Handles the selection of a station in the search suggestions.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        HasDisplayName selectedGare = (HasDisplayName) adapterView.getItemAtPosition(i);
        searchView.setText(selectedGare.getDisplayName());
        // Items from both the history adapter and the station adapter implement HasDisplayName.
        // Only Gare items update selectedStation, which the queries below read.
        if (selectedGare instanceof  Gare) {
            selectedStation = (Gare) selectedGare;
        }
        DatabaseHelper.getInstance(getActivity()).addSearchedGare((Gare) selectedGare);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        // check if a poi exist for this gare
        List<POI> pois;
        // First pass: look for POIs tied to the chosen station itself, keyed by its getCodeTR3A()
        // value.
        if (isService) {
            pois = DatabaseHelper.getInstance(getActivity()).getPoisByServiceAndGare(selectedStation.getCodeTR3A(), stationId);
        } else {
            pois = DatabaseHelper.getInstance(getActivity()).getPoisByEnseigneAndGare(selectedStation.getCodeTR3A(), stationId);
        }

        // When any POI comes back, the method ends here. A POI whose getTr3a() equals the station
        // code opens MyTransilienFragment for the station over the current container fragment. If
        // none match, nothing else is shown.
        if (!pois.isEmpty()) {
            for (POI p : pois) {
                if (p.getTr3a() != null && selectedStation.getCodeTR3A().equals(p.getTr3a())) {
                    AppHelper.pushFragmentWithDefaultAnim(MyTransilienFragment.newInstance(selectedStation, null, false) , getActivity().getSupportFragmentManager().findFragmentById(R.id.container));
                    return;
                }
            }
            return;
        }
        // Second pass, reached only when the direct lookup is empty: services near the station, or
        // getCorrespondancePois with 5 as its last argument.
        if (isService) {
            pois = DatabaseHelper.getInstance(getActivity()).getPoisForServiceNearGare(selectedStation.getCodeTR3A(), stationId);
        } else {

            pois = DatabaseHelper.getInstance(getActivity()).getCorrespondancePois(selectedStation.getCodeTR3A(), stationId,5);
        }
        if (!pois.isEmpty()) {
            // A list of exactly six is cut to its first five, and other sizes pass unchanged. For
            // example, six results show five, and seven results show seven.
            if (pois.size() == 6) {
                pois.remove(5);
            }
            GareResultAdapter gareResultAdapter = new GareResultAdapter(pois, this);
            listPois.setAdapter(gareResultAdapter);

            // The result_service_autour_other_station_no_result message is shown alongside the
            // list, not instead of it.
            txtNoResult.setText(getResources().getString(R.string.result_service_autour_other_station_no_result));
            txtNoResult.setVisibility(View.VISIBLE);
        } else {
            // When nothing is found, a fixed text replaces the message, and the list keeps
            // whatever adapter it had before.
            txtNoResult.setText("Aucun résultat.");
            txtNoResult.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // This runs for every touch event, including moves. While the field is empty, the history
        // adapter is rebuilt and the dropdown reopened on each event.
        if (view.equals(searchView)) {
            if (((AutoCompleteTextView) view).getText().length() == 0) {
                // display history
                showingDesambiguation = true;
                ((AutoCompleteTextView) view).setAdapter(new GareAdapter(getActivity(), R.layout.item_list_desambig, DatabaseHelper.getInstance(getActivity()).getSearchedGares()));
                ((AutoCompleteTextView) view).showDropDown();
            } else {
                showingDesambiguation = false;
                searchView.setAdapter(new AutocompleteAdapter(DatabaseHelper.getInstance(getActivity()).getAllGares(), R.string.app_name, this, getActivity(), AutocompleteAdapter.Direction.UNKNOWN, AutocompleteAdapter.FilterType.GARE, true));
            }
        }
        // Returning false leaves the event unconsumed, so the field still takes focus and places
        // the cursor as usual.
        return false;
    }

    @OnClick(R.id.btnclearsearch)
    public void onClearSearch() {
        // Clearing the text triggers afterTextChanged, which hides this button again.
        searchView.getText().clear();
    }
}
