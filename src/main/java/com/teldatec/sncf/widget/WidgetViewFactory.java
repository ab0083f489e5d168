/*
 * Builds one stack card per favourite for the widget's collection view. Items come from
 * RemoteFetchService's shared list once a fetch has set it, and otherwise straight from the
 * database; they are reloaded in onCreate and on every data-set change. Each card shows the route
 * in its current direction and the fetch state. It also carries fill-in intents for refresh, open
 * and switch, which are merged into the template broadcast set up by WidgetProvider.
 */
package com.teldatec.sncf.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.Train;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.provider.GareProviderImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;

    private ArrayList<WidgetItem> items;
    /**
     * Read from the creating intent with 0 as the default, and copied into every fill-in intent.
     */
    private int appWidgetId;

    public WidgetViewFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,0);
    }

    private void loadItems(){
        if(RemoteFetchService.items != null){
            // A shallow clone: the list is a copy, but the WidgetItem objects are shared, so
            // loaded flags, trains and errors set by the service show up here.
            this.items = (ArrayList<WidgetItem>) RemoteFetchService.items.clone();
        }else {
            this.items = DatabaseHelper.getInstance(context).getAllFavorisWithReversed2(context);
        }
    }

    @Override
    public void onCreate() {
        loadItems();
    }

    @Override
    public void onDestroy() {
        // Only this factory's own list is cleared; the service's shared list is untouched because
        // a copy was taken.
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Log.i("Widget", "position "+position);

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_stack_item);

        // With no items, the blank card layout is returned as it is.
        if(items != null && !items.isEmpty()) {
            WidgetItem item = items.get(position);

            // When switched, the arrival name goes in the origin slot and the departure name in
            // the destination slot.
            if(!item.isSwitched()) remoteView.setTextViewText(R.id.widget_gare_depart_name, item.getDeparture().getDisplayName());
            else remoteView.setTextViewText(R.id.widget_gare_depart_name, item.getArrival().getDisplayName());

            // Single-station favourites hide the destination, the arrow and the switch button,
            // since there is nothing to swap.
            if (item.getArrival() != null) {
                remoteView.setViewVisibility(R.id.widget_gare_arrivee_name, View.VISIBLE);
                remoteView.setViewVisibility(R.id.widget_arrow, View.VISIBLE);
                remoteView.setViewVisibility(R.id.widget_switch_button, View.VISIBLE);

                if(!item.isSwitched()) remoteView.setTextViewText(R.id.widget_gare_arrivee_name, item.getArrival().getDisplayName());
                else remoteView.setTextViewText(R.id.widget_gare_arrivee_name, item.getDeparture().getDisplayName());

            } else {
                remoteView.setViewVisibility(R.id.widget_gare_arrivee_name, View.GONE);
                remoteView.setViewVisibility(R.id.widget_arrow, View.GONE);
                remoteView.setViewVisibility(R.id.widget_switch_button, View.GONE);
            }

            // The timestamp is taken when the card is rendered; hour 14 and minute 7 end the text
            // with 14h07.
            if(item.isLoaded()){
                SimpleDateFormat sdf = new SimpleDateFormat("'Mise à jour le 'dd'/'MM'/'yyyy' à 'HH'h'mm", Locale.FRANCE);
                SpannableString title = new SpannableString(sdf.format(new Date()));
                title.setSpan(new StyleSpan(Typeface.ITALIC), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                remoteView.setTextViewText(R.id.update_date, title);
                remoteView.setViewVisibility(R.id.update_date, View.VISIBLE);
            }else{
                remoteView.setViewVisibility(R.id.update_date, View.GONE);
            }

            // The key of EXTRA_APPWIDGET_ID is appWidgetId, which is the key WidgetProvider reads
            // from these merged intents.
            Intent i = new Intent();
            i.setAction("com.teldatec.sncf.ON_REFRESH");
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            remoteView.setOnClickFillInIntent(R.id.widget_refresh_button, i);

            Intent i2 = new Intent();
            i2.setAction("com.teldatec.sncf.ON_CLICK");
            i2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            i2.putExtra("position", position);
            // The item is serialized into the intent, so the provider's handlers work on a copy of
            // it, not on this list's object.
            i2.putExtra("item", item);
            remoteView.setOnClickFillInIntent(R.id.list, i2);
            remoteView.setOnClickFillInIntent(R.id.widget_no_departure_text, i2);

            Intent i3 = new Intent();
            i3.setAction("com.teldatec.sncf.ON_SWITCH");
            i3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            i3.putExtra("position", position);
            i3.putExtra("item", item);
            remoteView.setOnClickFillInIntent(R.id.widget_switch_button, i3);

            //Handle errors or results
            if(!item.getErrorMessage().equals("")){
                remoteView.setTextViewText(R.id.widget_no_departure_text, item.getErrorMessage());
                remoteView.setViewVisibility(R.id.widget_no_departure_text, View.VISIBLE);
                remoteView.setViewVisibility(R.id.widget_progress_bar, View.GONE);
            }else if(!item.getTrains().isEmpty()){
                remoteView.setViewVisibility(R.id.widget_progress_bar, View.GONE);
                remoteView.setViewVisibility(R.id.widget_no_departure_text, View.GONE);

                // One row is added per train; trains set by RemoteFetchService are capped at six.
                for(Train train : item.getTrains()) {
                    RemoteViews rvTrain = new RemoteViews(context.getPackageName(), R.layout.widget_list_item_train);

                    rvTrain.setTextViewText(R.id.tvTrain, train.getTrainNumber());
                    rvTrain.setTextViewText(R.id.tvDestination, train.getTrainTerminus());
                    rvTrain.setTextViewText(R.id.tvVoie, train.getTrainDock());

                    SimpleDateFormat sdf = new SimpleDateFormat("HH'h'mm");
                    String mention = train.getTrainMention();
                    // A mention that is empty or the literal text null counts as absent, so the
                    // scheduled hour is shown; otherwise the mention replaces the hour.
                    if (mention.equals("") || mention.equals("null")) {
                        rvTrain.setTextViewText(R.id.tvHoraire, sdf.format(train.getTrainHour()));
                    } else {
                        rvTrain.setTextViewText(R.id.tvHoraire, mention);
                    }

                    Gare gareTerminus = GareProviderImpl.getInstance(context).getGare(train.getTrainTerminus());

                    rvTrain.setTextViewText(R.id.tvTrain, train.getTrainMissionCode());
                    rvTrain.setTextViewText(R.id.tvDestination, gareTerminus != null ? gareTerminus.getDisplayName() : "");
                    // The dock is shown when isOnQuai is true, otherwise the lane when isOnVoie is
                    // true, otherwise nothing.
                    rvTrain.setTextViewText(R.id.tvVoie, train.isOnQuai() ? train.getTrainDock() : (train.isOnVoie() ? train.getTrainLane() : ""));

                    remoteView.addView(R.id.list, rvTrain);
                }
            }else if(item.isLoaded()){
                remoteView.setViewVisibility(R.id.widget_no_departure_text, View.VISIBLE);
                remoteView.setViewVisibility(R.id.widget_progress_bar, View.GONE);
            }else{
                remoteView.setViewVisibility(R.id.widget_no_departure_text, View.GONE);
                remoteView.setViewVisibility(R.id.widget_progress_bar, View.VISIBLE);
            }
        }

        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every card uses the single widget_stack_item layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Runs after the provider calls notifyAppWidgetViewDataChanged, so it picks up the list the
     * service has just filled.
     */
    @Override
    public void onDataSetChanged() {
        //On this call, app should fetch data synchronously before it return
        loadItems();
    }

}
