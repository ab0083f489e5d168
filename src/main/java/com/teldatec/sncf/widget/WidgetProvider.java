package com.teldatec.sncf.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.database.DatabaseHelper;

/**
 * Handles the standard widget lifecycle plus four custom broadcasts: DATA_FETCHED from
 * RemoteFetchService, and ON_REFRESH, ON_SWITCH and ON_CLICK from widget clicks.
 */
public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i("Widget", "onDeleted");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        Log.i("Widget", "onDisabled");
        //TODO desactiver le refresh auto
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        Log.i("Widget", "onEnabled");
        //TODO activer le refresh auto
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first so that standard widget actions still reach onUpdate and the other
        // lifecycle callbacks.
        super.onReceive(context, intent);

        if(intent != null && intent.getAction() != null) {
            Log.i("Widget", "onReceive " + intent.getAction());
        }

        if(intent!=null && "com.teldatec.sncf.DATA_FETCHED".equals(intent.getAction())){
            Log.i("Widget", "data_fetched");
            // Defaults to 0 when the broadcast carries no id.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            buildRemoteViews(context, appWidgetId);
            // Signals a data change for every instance of this provider, not just appWidgetId.
            // Each factory then reloads in onDataSetChanged.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)), R.id.stackWidgetView);
        }

        if(intent!=null && "com.teldatec.sncf.ON_REFRESH".equals(intent.getAction())){
            Log.i("Widget", "on_refresh");
            // "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, so this reads the
            // id that WidgetViewFactory puts in the fill-in intent.
            int appWidgetId = intent.getIntExtra("appWidgetId", 0);

            //refresh
            Intent svcIntent = new Intent(context, RemoteFetchService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            context.startService(svcIntent);

            //then:
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Views are invalidated now and again on DATA_FETCHED once the service has finished.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)), R.id.stackWidgetView);
        }

        if(intent!=null && "com.teldatec.sncf.ON_SWITCH".equals(intent.getAction())){
            Log.i("Widget", "on_switch");
            int appWidgetId = intent.getIntExtra("appWidgetId", 0);

            if (intent.getExtras() != null) {
                WidgetItem item = (WidgetItem) intent.getExtras().getSerializable("item");
                if(item!=null && item.getDeparture()!=null) Log.i("Widget", "gare depart "+item.getDeparture().getDisplayName());
                if(item!=null && item.getArrival()!=null) Log.i("Widget", "gare arrivee "+item.getArrival().getDisplayName());

                // Flips the stored direction for this route. The fetch started below reads it back
                // through getAllFavorisWithReversed2.
                DatabaseHelper.getInstance(context).toggleReversed(item);
            }

            //refresh then
            Intent svcIntent = new Intent(context, RemoteFetchService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            context.startService(svcIntent);
        }

        if(intent!=null && "com.teldatec.sncf.ON_CLICK".equals(intent.getAction())){
            Log.w("Widget", "on_click");
            WidgetItem item = null;
            if (intent.getExtras() != null) {
                item = (WidgetItem) intent.getExtras().getSerializable("item");
                if(item!=null && item.getDeparture()!=null) Log.i("Widget", "gare depart "+item.getDeparture().getDisplayName());
                if(item!=null && item.getArrival()!=null) Log.i("Widget", "gare arrivee "+item.getArrival().getDisplayName());
            }

            Intent clickIntent = new Intent(context, MainActivity.class);
            clickIntent.putExtra("com.teldatec.sncf.from_widget", true);
            if(item!=null) {
                // The arrival may be null for a favourite that has only a departure.
                clickIntent.putExtra("com.teldatec.sncf.gare_depart_widget", item.getDeparture());
                clickIntent.putExtra("com.teldatec.sncf.gare_arrivee_widget", item.getArrival());
            }
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // NEW_TASK is required to start an activity from a receiver context. addFlags keeps
            // NO_HISTORY set above.
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(clickIntent);
        }
    }

    /**
     * Builds the stack for one widget instance. Rows come from WidgetService, and clicks are
     * routed back to this provider.
     */
    private RemoteViews buildRemoteViews(Context context, int appWidgetId){
        // Construct the RemoteViews object -> the STACK
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_stack);

        // 1- Set up the intent that starts the RemoteViewsService, which will
        // provide the views for this collection.
        Intent intent = new Intent(context, WidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // When intents are compared, the extras are ignored, so we need to embed the extras
        // into the data so that the extras will not be ignored.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.stackWidgetView, intent);

        // 2- The empty view is displayed when the collection has no items.
        remoteViews.setEmptyView(R.id.stackWidgetView, R.id.stackWidgetEmptyView);

        // 3- The no favoris item
        remoteViews.setOnClickPendingIntent(R.id.widget_refresh_button_no_favoris, createPendingIntent(context, "com.teldatec.sncf.ON_REFRESH"));
        // This intent carries no item, so MainActivity opens with only the from_widget flag.
        remoteViews.setOnClickPendingIntent(R.id.widget_text_no_favoris, createPendingIntent(context, "com.teldatec.sncf.ON_CLICK"));

        // 4- Here we setup the a pending intent template. Individuals items of a collection are unable to set their own.
        // pendingIntents individually but has to use a template and the onItemClick handle it.
        Intent clickIntentTemplate = new Intent(context, WidgetProvider.class);
        clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
        // The template has no action, so the action and extras of each row's fill-in intent
        // (ON_REFRESH, ON_CLICK, ON_SWITCH) are merged into it. Request code 0 with
        // FLAG_UPDATE_CURRENT means one template is shared by all instances.
        PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.stackWidgetView, clickPendingIntentTemplate);

        return remoteViews;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i("Widget", "onUpdate WidgetProvider");

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {

            //refresh
            Intent svcIntent = new Intent(context, RemoteFetchService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Each start refetches all favourites. With several instances, the service keeps only
            // the latest id for its DATA_FETCHED broadcast.
            context.startService(svcIntent);

            //then:
            appWidgetManager.updateAppWidget(appWidgetId, buildRemoteViews(context, appWidgetId));
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Creates a PendingIntent that broadcasts the given action
     * to this widget provider. This method is used to setup
     * click handlers for our buttons.
     *
     * @param context the context
     * @param action the action of the broadcast
     * @return the PendingIntent
     */
    protected PendingIntent createPendingIntent(Context context, String action) {
        Intent pending = new Intent(context, getClass());
        pending.setAction(action);
        // The PendingIntents differ only by action, so ON_REFRESH and ON_CLICK do not replace each
        // other. No widget id is attached, so onReceive falls back to 0.
        return PendingIntent.getBroadcast(context, 0, pending, 0);
    }
}
