/*
 * Lists related apps fetched from a remote portal and either opens the tapped one or sends the
 * user to its store page. onCreate builds the adapter, and onCreateView wires the views and starts
 * the first load; pull-to-refresh calls loadApps again. Each load sends a request through the
 * shared request client. Its progress callback refills the adapter with entries that target
 * Android, and its error callback shows a no-connection dialog; both stop the refresh spinner and
 * hide the progress bar. The pending task is kept so onDestroy can cancel it.
 */
package com.teldatec.sncf.fragments.moreapps;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.AppSNCFAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.AppSNCF;

import org.json.JSONArray;
import org.json.JSONException;

public class MoreAppsFragment extends AbstractMoreAppsFragment {

    /**
     * Assigned in onCreateView and used later by the load callbacks.
     */
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    ProgressBar progressBar;
    /**
     * Only the most recent request is held, so each refresh overwrites the previous handle.
     */
    AsyncTask loadTask;
    AppSNCFAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so one adapter and its items are reused each
        // time the view is recreated.
        adapter = new AppSNCFAdapter(getActivity(), R.layout.appsncf_item_layout);
        AppHelper.showPopupsForRubric(10, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_more_apps, container, false);

        listView = (ListView) view.findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.more_apps_progress_bar);
        refreshLayout.setColorSchemeResources(R.color.purple, R.color.peacock_blue);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppSNCF appSNCF = adapter.getItem(position);
                try {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed, which leads to the store branch. An installed app with no launch
                    // intent returns null here, and then the tap does nothing.
                    getActivity().getPackageManager().getPackageInfo(appSNCF.getPackageName(), PackageManager.GET_ACTIVITIES);
                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(appSNCF.getPackageName());
                    if (null != launchIntent) {
                        startActivity(launchIntent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Records a download event labelled with the app name before leaving for the
                    // store.
                    AppHelper.trackEvent("cta,download," + appSNCF.getName(), getActivity().getApplication());
                    try{
                        // First tries a market: URI for an installed store app; if no activity can
                        // handle it, falls back to the web page for the same package id.
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                                .parse("market://details?id=" + appSNCF.getPackageName()));
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException anf) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appSNCF.getPackageName())));
                    }

                }

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadApps();
            }
        });

        // Loads immediately, and again each time the view is recreated.
        loadApps();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is recorded on every resume, not only on first creation.
        AppHelper.trackScreen("/plus-applications-sncf", getActivity().getApplication());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != loadTask) {
            // cancel(true) also interrupts the worker thread if the request is already running.
            loadTask.cancel(true);
        }
    }

    public void loadApps() {
        // The swipe spinner stays on for the whole request; both callbacks turn it off.
        refreshLayout.setRefreshing(true);

        HttpRequest urlRequest = new HttpRequest();
        urlRequest.setTarget(getActivity().getString(R.string.getApplicationsPortal));

        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {

            @Override
            public void onProgress(WireMessage message, int step) {
                // Clearing first makes each response replace the list rather than append to it:
                // two refreshes that each return 3 apps still leave 3 rows, not 6.
                adapter.clear();
                JSONArray jsonArray = (JSONArray) message.getData();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is parsed on its own, so a malformed object is logged and
                    // skipped while the rest are still added.
                    try {
                        AppSNCF appSNCF = new AppSNCF(jsonArray.getJSONObject(i));
                        // Only an exact "android" is kept; "Android" or a null value is dropped,
                        // and calling equals on the constant avoids a null dereference.
                        if ("android".equals(appSNCF.getOsCible())) {
                            adapter.add(appSNCF);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                refreshLayout.setRefreshing(false);
                // Nothing in this class shows the bar again, so it only covers the first load;
                // later loads show just the swipe spinner.
                if(null != progressBar && progressBar.getVisibility() == View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ServiceError error, WireMessage message, int step) {

                new AlertDialog.Builder(getActivity()).setTitle("Information")
                        .setMessage(R.string.error_no_connection)
                        .setPositiveButton("OK", null)
                        .show();
                refreshLayout.setRefreshing(false);
                if(null != progressBar && progressBar.getVisibility() == View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }

            }

        }, urlRequest);

        // The returned AsyncTask is kept so onDestroy can cancel it.
        loadTask = RequestClient.getInstance().send(getActivity(), requestEntry);
    }

}
