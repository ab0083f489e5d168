/*
 * Shows a mixed list of points of interest and call entries in a RecyclerView, choosing the row
 * type by each item's class. getItemViewType maps a POI to the list_item_service_handi layout and
 * a POICall to list_item_service_handi_call. That layout id then drives both the holder chosen in
 * onCreateViewHolder and the bind call in onBindViewHolder, so the three switches must stay in
 * step. POI rows also receive the station, labels, activity, fragment and the current lift, while
 * call rows receive only the listener.
 */
package com.teldatec.sncf.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.POICall;
import com.teldatec.sncf.holders.ServiceHandiCallHolder;
import com.teldatec.sncf.holders.ServiceHandiHolder;
import com.teldatec.sncf.listeners.PoiListener;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class ServiceHandiAdapter extends BaseListAdapter<Object, RecyclerView.ViewHolder> {

    private final Activity activity;
    private final Fragment fragment;
    private final Gare gare;
    private AscenseursFav ascenseur;
    private PoiListener listener;
    private final String[] labels;
    private final Context context;

    /**
     * Replaces the lift passed to POI rows; no refresh is requested here, so only rows bound after
     * this call see the new value.
     */
    public void setAscenseur(AscenseursFav ascenseur) {
        this.ascenseur = ascenseur;
    }

    public ServiceHandiAdapter(List<Object> items, PoiListener listener, Context context,
            AscenseursFav ascenseur, String[] labels, Activity activity, Fragment fragment,
            Gare gare) {
        super(items);
        this.context = context;
        this.ascenseur = ascenseur;
        this.listener = listener;
        this.labels = labels;
        this.activity = activity;
        this.fragment = fragment;
        this.gare = gare;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout id, so it is inflated as is.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case R.layout.list_item_service_handi:
                holder =
                        new ServiceHandiHolder(view, listener, labels, context, activity, fragment,            gare);
                break;
            case R.layout.list_item_service_handi_call:
                holder = new ServiceHandiCallHolder(view, listener);
                break;
            // Any type other than the call layout gets the POI holder.
            default:
                holder = new ServiceHandiHolder(view, listener, labels, context, activity, fragment,            gare);
                break;
        }
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type, fixed when the holder was created, decides which cast applies; a
        // POI row binds with the lift held at bind time.
        Object item = getItem(position);
        switch (holder.getItemViewType()) {
            case R.layout.list_item_service_handi:
                ((ServiceHandiHolder) holder).bindPoi((POI) item, ascenseur);
                break;
            case R.layout.list_item_service_handi_call:
                ((ServiceHandiCallHolder) holder).bindCall((POICall) item);
                break;
            default:
                ((ServiceHandiHolder) holder).bindPoi((POI) item, ascenseur);
                break;
        }
    }

    @Override public int getItemViewType(int position) {
        // Items that are neither POI nor POICall map to -1.
        return getItem(position) instanceof POI ? R.layout.list_item_service_handi
                : getItem(position) instanceof POICall ? R.layout.list_item_service_handi_call : -1;
    }
}
