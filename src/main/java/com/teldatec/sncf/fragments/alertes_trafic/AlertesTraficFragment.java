/*
 * Shows the lines that the database returns with their alert configurations, grouped by network,
 * and keeps each line's subscription in step with the server. onResume reloads the lines, reorders
 * them with groupByNetwork, gives them to a new adapter, then calls loadAlertConfs, whose
 * background task writes server configs into the same Ligne objects and saves them. The adapter
 * calls back into onAlerteToggled, which sends a subscribe request and, on success, saves the
 * change and sends a tag of all active lines to A4S device info. onLigneSelected opens the detail
 * screen. The lignes list is shared by all these paths and is replaced on each resume.
 */
package com.teldatec.sncf.fragments.alertes_trafic;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ad4screen.sdk.A4S;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.AlerteTraficAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.AlertConf;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AlertesTraficFragment extends AbstractAlertesTraficFragment
        implements AlerteTraficAdapter.AlerteTraficListener {

    /**
     * Lines in display order, rebuilt on each resume; the instance passed to the adapter is the
     * one the sync task and the tag builder walk.
     */
    private ArrayList<Ligne> lignes;
    /**
     * Set by ButterKnife.bind in onCreateView; package-visible so the view binder can assign it.
     */
    @Bind(R.id.fragment_alerte_trafic_recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.alerte_trafic_progress_bar)
    ProgressBar progressBar;
    /**
     * Holds the isFromHome argument; it is read only through showBackButton, which inverts it.
     */
    private boolean backButton;
    /**
     * Analytics screen name sent on each resume; stays null when the isBackButton key is absent,
     * because it is read only inside that check.
     */
    private String screenName;

    public AlertesTraficFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return fragment
     */
    public static Fragment newInstance(boolean isFromHome, String analyticScreenName) {
        // Both values go into the arguments bundle so they survive re-creation of the fragment;
        // onCreate reads them back under the same keys.
        AlertesTraficFragment fragment = new AlertesTraficFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBackButton", isFromHome);
        bundle.putString("ANALYTICS_SCREEN_NAME", analyticScreenName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean showBackButton() {
        // A fragment opened from home (isBackButton true) shows no back button; any other shows
        // one.
        return !backButton;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the back-button key is tested; the screen name is read from the same bundle and is
        // null if it was never put.
        if(hasArgument("isBackButton")) {
            backButton = getArguments().getBoolean("isBackButton");
            screenName =  getArguments().getString("ANALYTICS_SCREEN_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_alerte_trafic, container, false);
        // Must run before onResume, which uses mRecyclerView without a null check.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppHelper.trackScreen(screenName,getActivity().getApplication());

        // Reloaded on every resume so configs saved to the database while the fragment was paused
        // appear; the cast requires the helper to return an ArrayList.
        lignes = (ArrayList<Ligne>) DatabaseHelper.getInstance(getActivity()).getLignesWithAlertConf();
        groupByNetwork();
        // The adapter exists before the sync starts, so the sync's notifyDataSetChanged redraws
        // rows from the Ligne objects the task updated.
        mRecyclerView.setAdapter(new AlerteTraficAdapter(lignes,this));
        loadAlertConfs();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @SuppressWarnings("SameParameterValue")
    private boolean hasArgument(String name) {
        return getArguments() != null && getArguments().containsKey(name);
    }

    private void groupByNetwork(){
        ArrayList<Ligne> lignesHolder = new ArrayList<>();
        android.support.v4.util.ArrayMap<String, ArrayList<Ligne>> map = new android.support.v4.util.ArrayMap<>();
        ArrayList<String> networksLabel = new ArrayList<>();
        for (Ligne ligne : lignes) {
            if (!map.containsKey(ligne.getNetwork())) {
                map.put(ligne.getNetwork(), new ArrayList<Ligne>());
                networksLabel.add(ligne.getNetwork());
            }
            map.get(ligne.getNetwork()).add(ligne);
        }

        for (String label : networksLabel){
            lignesHolder.addAll(map.get(label));
        }
        lignes = lignesHolder;
    }

    public void loadAlertConfs() {
        // Filled and read only inside the background task; keyed by line id, so a duplicate id in
        // the response keeps the last entry.
        final Map<String,AlertConf> confsByLine = new HashMap<>();
        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_get_subscribe_trafic));
        RequestEntry upstream = new RequestEntry(new ProgressListener() {
            @Override
            public void onError(ServiceError error, WireMessage message, int progress) {
                // The callback can arrive after the fragment has left its activity; isAdded guards
                // the toast and the view access.
                if (isAdded()) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), "Les alertes trafic n'ont pas pu être chargées", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgress(final WireMessage message, int progress) {
                // Parsing and database writes run off the main thread; the Boolean result tells
                // onPostExecute whether rows need redrawing.
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // Each element becomes an AlertConf; an element that fails to parse is
                        // skipped and clears allParsed.
                        JSONArray array = (JSONArray) message.getData();
                        boolean allParsed = true;
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                AlertConf conf = new AlertConf(array.getJSONObject(i));
                                confsByLine.put(conf.getIdLigne(), conf);
                            } catch (JSONException e) {
                                allParsed = false;
                                e.printStackTrace();
                            }
                        }
                        boolean notify = false;
                        // The server list decides state. A listed line takes its conf, and a line
                        // that is absent but locally active is switched off when every entry
                        // parsed. Both cases are saved.
                        for (Ligne ligne : lignes) {
                            if (confsByLine.containsKey(ligne.getIdLigne())) {
                                ligne.setAlertConf(confsByLine.get(ligne.getIdLigne()));
                                DatabaseHelper.getInstance(getActivity()).saveAlertConf(ligne.getAlertConf());
                                notify = true;
                            } else if (allParsed && ligne.getAlertConf().isActive()) {
                                ligne.getAlertConf().setActive(false);
                                DatabaseHelper.getInstance(getActivity()).saveAlertConf(ligne.getAlertConf());
                                notify = true;
                            }
                        }
                        // True when at least one line took a server conf or was switched off.
                        return notify;
                    }

                    @Override
                    protected void onPostExecute(Boolean notify) {
                        // Runs on the main thread; the isAdded check skips view work if the
                        // fragment has left its activity meanwhile.
                        if (isAdded()) {
                            if (notify) {
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }.execute();
            }
        }, request);
        RequestClient.getInstance().send(getActivity(), upstream);
    }

    @Override
    public void onAlerteToggled(final Ligne ligne, final boolean isChecked,final SwitchCompat toggle,final ProgressBar progress) {
        final AlertConf alertConf = ligne.getAlertConf();
        final Activity activity = getActivity();
        // Pending and the row's spinner mark the request in flight; the active flag changes only
        // in onProgress, so the request is built from the conf before the toggle is applied.
        alertConf.setPending(true);
        progress.setVisibility(View.VISIBLE);
        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_subscribe_trafic));
        alertConf.createRequestMap(request);
        RequestEntry upstream = new RequestEntry(new ProgressListener() {
            @Override
            public void onError(ServiceError error, WireMessage message, int progress1) {
                // Flips the switch back to undo the user's change on screen; the conf's active
                // flag was never changed here, so nothing is saved.
                toggle.setChecked(!isChecked);
                alertConf.setPending(false);
                progress.setVisibility(View.GONE);
                Toast.makeText(activity, "L'abonnement n'a pas pu être modifié", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(WireMessage message, int progress1) {
                // Success commits the toggle to the conf and the database before the tag is
                // rebuilt, so the toggled line counts in it.
                alertConf.setActive(isChecked);
                progress.setVisibility(View.GONE);
                alertConf.setPending(false);
                DatabaseHelper.getInstance(activity).saveAlertConf(alertConf);
                AppHelper.trackEvent(isChecked?"nav,optin,alerte_trafic_travaux_yes":"nav,optin,alerte_trafic_travaux_no",activity.getApplication(),"1",ligne.getIdLigne());
                // Rebuilds the tag from every active line, not only the toggled one. RER lines get
                // 'rer ', METRO gets 'm' with no space, TRAIN gets 'ligne ', and any other type
                // gets only the lowercased id, each followed by ';'. Example: active RER A and
                // METRO 1 give 'rer a;m1;'.
                StringBuilder tag = new StringBuilder("");
                for(Ligne l : lignes) {
                    if (l.getAlertConf().isActive()) {
                        switch (l.getType()) {
                            case "RER":
                                tag.append("rer ");
                                break;
                            case "METRO":
                                tag.append("m");
                                break;
                            case "TRAIN":
                                tag.append("ligne ");
                                break;
                        }
                        tag.append(l.getIdLigne().toLowerCase()).append(";");
                    }
                }
                // Drops only the trailing ';', so 'rer a;m1;' becomes 'rer a;m1'; with no active
                // line the tag is empty and lastIndexOf returns -1.
                int lastSeparator = tag.lastIndexOf(";");
                if (lastSeparator >= 0) {
                    tag.deleteCharAt(lastSeparator);
                }
                Log.d("tagtag", tag.toString());

                Bundle extras = new Bundle();
                extras.putString("abonne_alertes", tag.toString());
                // Sends the whole tag under abonne_alertes on each successful toggle, so it lists
                // every active line and not just the latest change.
                A4S.get(activity.getApplicationContext()).updateDeviceInfo(extras);

                if(isChecked)
                    Toast.makeText(activity, "L'abonnement aux alertes de la ligne " + alertConf.getIdLigne() + " a été ajouté", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, "L'abonnement aux alertes de la ligne " + alertConf.getIdLigne() + " a été supprimé", Toast.LENGTH_SHORT).show();
            }
        }, request);
        RequestClient.getInstance().send(getActivity(), upstream);
    }

    @Override
    public void onLigneSelected(Ligne ligne) {
        AppHelper.trackEvent("cta,user,details_alerte_trafic_travaux",getActivity().getApplication(),"1",ligne.getIdLigne());
        // The detail screen receives the result of clone() on the line's conf, not the list's own
        // reference.
        AppHelper.pushFragmentWithDefaultAnim(AlertesTraficSubscribeDetail.newInstance(ligne.getAlertConf().clone()),this);
    }


}
