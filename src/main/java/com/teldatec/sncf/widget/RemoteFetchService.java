/*
 * Loads upcoming trains for every favourite in the widget and announces when all of them are
 * ready. Each start reads the favourites from the database into the static items list, which
 * WidgetViewFactory reads, then sends one asynchronous request per favourite. A shared counter
 * starts at the number of favourites and drops by one when a favourite reaches an outcome: no
 * network, a response or an error. When the counter reaches zero, a DATA_FETCHED broadcast carries
 * the widget id to WidgetProvider and the service stops itself.
 */
package com.teldatec.sncf.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Train;
import com.teldatec.sncf.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteFetchService extends Service {

    /**
     * Shared with WidgetViewFactory, which clones this list; the same WidgetItem objects are then
     * updated in place as results arrive.
     */
    public static ArrayList<WidgetItem> items;
    /**
     * Stays at 0, or keeps the id from an earlier start, when the start intent carries no widget
     * id; it is sent back in the DATA_FETCHED broadcast.
     */
    private int appWidgetId = 0;
    /**
     * Number of favourites of the current fetch that are not loaded yet.
     */
    private final AtomicInteger pending = new AtomicInteger();

    public RemoteFetchService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so the id is read only when
        // the extra is present.
        if(intent!=null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)){
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,0);
        }
        fetchItems();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends one request per favourite and counts the pending ones so the last completion can be
     * detected. With no favourites, nothing is sent, no DATA_FETCHED broadcast follows and the
     * service stops.
     */
    private void fetchItems(){
        items = DatabaseHelper.getInstance(this).getAllFavorisWithReversed2(this);
        // Set before any request goes out, because the no-network path decrements synchronously
        // and would otherwise hit zero while favourites are still being queued.
        pending.set(items.size());
        if(items.isEmpty()){
            stopSelf();
        }
        for(int i=0; i<items.size(); i++){
            fetchTrains(this, items.get(i));
        }
    }

    private void fetchTrains(final Context context, final WidgetItem item) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // Without a network the favourite gets the no-connection message, is marked loaded and
        // counted as done, and no request is sent.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            item.setErrorMessage(getResources().getString(R.string.widget_no_connection));
            item.setLoaded(true);
            if(pending.decrementAndGet()==0) {
                notifyDataFetched();
            }
            return;
        }

        HttpRequest query = new HttpRequest();
        query.setTarget(context.getString(R.string.getNextTrains));

        // Example: departure A, arrival B and switched true give codeDepart=B and codeArrivee=A;
        // with no arrival only codeDepart is sent, whatever the switched flag.
        if(item.getArrival()!=null && !item.isSwitched()){
            query.addMapEntry("codeDepart", item.getDeparture().getCodeTR3A());
            query.addMapEntry("codeArrivee", item.getArrival().getCodeTR3A());
        }else if(item.getArrival()!=null && item.isSwitched()){
            query.addMapEntry("codeDepart", item.getArrival().getCodeTR3A());
            query.addMapEntry("codeArrivee", item.getDeparture().getCodeTR3A());
        }else{
            query.addMapEntry("codeDepart", item.getDeparture().getCodeTR3A());
        }

        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onProgress(final WireMessage progress, int token) {
                List<Train> result = new ArrayList<Train>();
                // An error_message entry in the map takes precedence over any data; the favourite
                // then gets that message and an empty train list.
                if(progress.getMap()!=null && progress.getMap().containsKey("error_message")){
                    String errorMessage = progress.getMap().get("error_message");
                    item.setErrorMessage(errorMessage);
                }else {
                    JSONArray json = (JSONArray) progress.getData();

                    // At most six trains are kept, and an entry that fails to parse is skipped
                    // without counting towards six; inside the try block item names the Train, not
                    // the favourite.
                    for (int i = 0; i < json.length(); i++) {
                        try {
                            Train item = new Train((JSONObject) json.get(i));
                            result.add(item);
                            if (result.size() == 6) break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                item.setTrains(result);
                item.setLoaded(true);

                // Only the completion of the last pending favourite broadcasts DATA_FETCHED and
                // stops the service.
                if(pending.decrementAndGet()==0) {
                    notifyDataFetched();
                }
            }

            @Override
            public void onError(ServiceError cause, final WireMessage messagePasse, int token) {
                String errorMessage = getResources().getString(R.string.widget_no_connection);
                item.setErrorMessage(errorMessage);
                item.setLoaded(true);

                if(pending.decrementAndGet()==0) {
                    notifyDataFetched();
                }
            }
        }, query);

        RequestClient appCache = RequestClient.getInstance();
        // The request is sent on its own, with a timeout value of 8000 given to the shared request
        // client.
        appCache.sendWithTimeout(context, 8000, new RequestEntry[]{requestEntry});
    }

    /**
     * Called when the counter reaches zero; WidgetProvider.onReceive handles this action by
     * rebuilding the widget and asking its collection to reload.
     */
    private void notifyDataFetched(){
        // Tell the widget provider the data is ready, then stop the service
        Intent i = new Intent();
        i.setAction("com.teldatec.sncf.DATA_FETCHED");
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sendBroadcast(i);
        stopSelf();
    }
}
