/*
 * Shows points of interest as mobility service rows in a RecyclerView, each built and bound by a
 * ServiceMobilityHolder. The layout id returned by getItemViewType is inflated as the row. Every
 * holder receives the same listener, context and labels, while the current lift is passed at each
 * bind. The RecyclerView callbacks only forward to the public createHolder and bindHolder helpers.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.holders.ServiceMobilityHolder;
import com.teldatec.sncf.listeners.PoiListener;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class ServiceMobilityAdapter extends BaseListAdapter {

    private AscenseursFav ascenseur;
    private PoiListener listener;
    private final String[] labels;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ServiceMobilityHolder) holder, position);
    }

    /**
     * Create the {@link ViewHolder} for the specific layoutRes
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * No refresh is triggered, so the new lift reaches only rows bound afterwards.
     */
    public void setAscenseur(AscenseursFav ascenseur) {
        this.ascenseur = ascenseur;
    }

    public ServiceMobilityAdapter(List<Object> items, PoiListener listener, Context context,
            AscenseursFav ascenseur, String[] labels) {
        super(items);
        this.context = context;
        this.ascenseur = ascenseur;
        this.listener = listener;
        this.labels = labels;
    }

    public ServiceMobilityHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ServiceMobilityHolder holder;
        // Both branches build the same holder type; only the inflated layout differs with
        // viewType.
        switch (viewType) {
            case R.layout.list_item_service_mobility:
                holder = new ServiceMobilityHolder(view, listener, context, labels);
                break;
            default:
                holder = new ServiceMobilityHolder(view, listener, context, labels);
                break;
        }
        return holder;
    }

    /**
     * Method called everytime the user scrolls the list
     */

    public void bindHolder(final ServiceMobilityHolder holder, int position) {
        // Items come from the untyped base list, and both branches cast the item to POI whatever
        // the view type.
        Object item = getItem(position);
        switch (holder.getItemViewType()) {
            case R.layout.list_item_service_mobility:
                holder.bindService((POI) item, ascenseur);
                break;
            default:
                holder.bindService((POI) item, ascenseur);
                break;
        }
    }

    @Override public int getItemViewType(int position) {
        // Only POI items get the mobility layout; anything else yields -1.
        return getItem(position) instanceof POI ? R.layout.list_item_service_mobility : -1;
    }
}
