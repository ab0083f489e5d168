/*
 * Turns free-text departure and arrival terms into concrete places before an itinerary search.
 * onCreateView reads the terms and any places already resolved from the arguments, then starts a
 * lookup for the first one still missing. searchPlaces sends the term to a remote service through
 * RequestClient, parses the JSON array reply into Lieu objects and lists them; the adapter calls
 * onLieuSelected when the user picks one. Picking a departure chains into the arrival lookup when
 * needed, and once both are set, proceedToNextStep goes to the results or to the date picker,
 * depending on partirMaintenant.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.AutoCompleteAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.itineraire.Lieu;
import com.teldatec.sncf.listeners.LieuListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItineraireDesambigueFragment extends AbstractItineraireFragment implements
        LieuListener {

    @Bind(R.id.enter_text)
    TextView enterText;

    @Bind(R.id.autoCompleteList)
    RecyclerView autoCompleteList;

    @Bind(R.id.itineraire_desam_header_list)
    TextView itineraireDesamHeaderList;

    @Bind(R.id.autoCompleteLoader)
    ProgressBar autoCompleteLoader;

    @Bind(R.id.itineraire_historique_message)
    TextView errorMessage;

    /**
     * Raw text searched when the matching place is still null.
     */
    private String termDepart;
    private String termArrivee;

    private Lieu depart;
    private Lieu arrivee;

    /**
     * True skips the date picker and asks for results right away.
     */
    private boolean partirMaintenant;
    private String modes;

    /**
     * Holds only the latest request, since each searchPlaces call overwrites it, so onDestroyView
     * can cancel only that one.
     */
    private AsyncTask<?, ?, ?> loadTask;

    /**
     * Sets no arguments, yet onCreateView reads getArguments() without a null check, so the caller
     * must set arguments with the termDepart, termArrivee, lieuDepart, lieuArrivee, modes and
     * partirMaintenant keys.
     */
    public static ItineraireDesambigueFragment newInstance() {

        return new ItineraireDesambigueFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_itineraire_desambigue, container,
                false);
        ButterKnife.bind(this, rootView);

        autoCompleteList.setLayoutManager(new LinearLayoutManager(getActivity()));

        termDepart = getArguments().getString("termDepart");
        termArrivee = getArguments().getString("termArrivee");
        depart = (Lieu) getArguments().getSerializable("lieuDepart");
        arrivee = (Lieu) getArguments().getSerializable("lieuArrivee");
        modes = getArguments().getString("modes");
        partirMaintenant = getArguments().getBoolean("partirMaintenant");

        // When both places are already set, no search starts and nothing navigates from here.
        if (depart == null)

        {

            enterText.setText(termDepart);
            searchPlaces(termDepart, true);

        } else

        {
            if (arrivee == null) {
                enterText.setText(termArrivee);
                searchPlaces(termArrivee, false);
                // Only the arrival search changes the header; a departure search keeps the
                // layout's own header text.
                itineraireDesamHeaderList.setText(getResources().getString(
                        R.string.itineraire_desam_header_list_arrivee));
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) may interrupt the running request, and the field is cleared so a stale task
        // is not cancelled twice.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onLieuSelected(Lieu lieu, boolean depart) {
        if (depart) {
            this.depart = lieu;
            if (arrivee == null) {
                enterText.setText(termArrivee);
                searchPlaces(termArrivee, false);
                itineraireDesamHeaderList.setText(getResources().getString(
                        R.string.itineraire_desam_header_list_arrivee));
            } else {

                // The arrival was already resolved by the caller, so both places are known.
                proceedToNextStep();

            }
        } else {
            this.arrivee = lieu;
            proceedToNextStep();
        }
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    private void proceedToNextStep() {

        // Leaving now sends direction code 3 with no date-time; otherwise the date picker sets the
        // direction and time.
        if (partirMaintenant) {

            AppHelper.pushFragmentWithDefaultAnim(
                    ItineraireResultFragment.newInstance(depart, arrivee, 3, null, modes), this);
        } else {
            AppHelper.pushFragmentWithDefaultAnim(
                    ItineraireDatePickerFragment.newInstance(depart, arrivee, modes), this);
        }
    }

    // Fire Service Call to lookup places
    private void searchPlaces(String term, final boolean depart) {

        HttpRequest request = new HttpRequest();

        // The service target comes from a string resource, and the term travels as the mot
        // parameter.
        request.setTarget(getResources().getString(R.string.target_desambigue));
        request.addMapEntry("mot", term);

        // The loader replaces the list until one of the callbacks below runs.
        autoCompleteLoader.setVisibility(View.VISIBLE);
        autoCompleteList.setVisibility(View.GONE);

        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(WireMessage response, int progress) {
                List<Lieu> lieux = null;

                autoCompleteLoader.setVisibility(View.GONE);
                autoCompleteList.setVisibility(View.VISIBLE);

                // A null response changes nothing more, which leaves the previous list visible
                // with the loader hidden.
                if (response != null) {
                    // A non-null map is handled as a failure here, but the data branch below can
                    // still show the list if the data holds places.
                    if (response.getMap() != null) {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.noConectedPopupTitle),
                                Toast.LENGTH_SHORT)
                                .show();
                        autoCompleteList.setVisibility(View.GONE);
                        errorMessage.setVisibility(View.VISIBLE);
                    }
                    if (response.getData() != null) {
                        // Data of any other type leaves lieux null, which leads to the error
                        // message below.
                        if (response.getData() instanceof JSONArray) {
                            final JSONArray json = (JSONArray) response.getData();
                            JSONObject obj = null;
                            lieux = new ArrayList<Lieu>();
                            for (int i = 0; i < json.length(); i++) {
                                try {
                                    obj = (JSONObject) json.get(i);
                                } catch (final JSONException e) {
                                    Log.e("PARSING Lien", "erreur in response");
                                    e.printStackTrace();
                                }
                                final Lieu lieu = new Lieu(obj);
                                lieux.add(lieu);
                            }
                        }
                    }
                    // An empty array also shows the error message instead of an empty list.
                    if (response != null && lieux != null && !lieux.isEmpty()) {
                        errorMessage.setVisibility(View.GONE);
                        autoCompleteList.setVisibility(View.VISIBLE);
                        showResults(lieux, depart);
                    } else {
                        autoCompleteList.setVisibility(View.GONE);
                        errorMessage.setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override
            public void onError(ServiceError error, WireMessage response, int progress) {

                // Every service error ends with a toast and the error message instead of the list.
                autoCompleteLoader.setVisibility(View.GONE);
                autoCompleteList.setVisibility(View.VISIBLE);

                Toast.makeText(getActivity(),
                        getResources().getString(R.string.noConectedPopupTitle), Toast.LENGTH_SHORT)
                        .show();
                autoCompleteList.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
            }
        };

        RequestEntry requestEntry = new RequestEntry(progressListener, request, 1);

        // The application context is passed rather than the activity, and the returned task is
        // kept so it can be cancelled.
        loadTask = RequestClient.getInstance().send(getActivity().getApplicationContext(),
                requestEntry);

    }

    /**
     * Each call makes a new adapter, replacing the previous results; the depart flag travels
     * through it back to onLieuSelected.
     */
    private void showResults(List<Lieu> lieux, boolean depart) {
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(lieux, depart, this);
        autoCompleteList.setAdapter(adapter);
    }
}
