/*
 * Binds a list of nearby stations to a single row layout. Each GareAroundMeHolder shows the
 * station at its position and receives the shared action listener.
 */
package com.teldatec.sncf.adapters;

import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.holders.GareAroundMeHolder;
import com.teldatec.sncf.listeners.GareActionListener;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class GareAroundMeAdapter extends BaseListAdapter {
    Location location;
    GareActionListener gareListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RecyclerView.ViewHolder viewHolder = holder;
        bindGareHolder((GareAroundMeHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGareHolder(viewGroup, i);
    }

    public GareAroundMeAdapter(List<Gare> gares, GareActionListener gareListener, Location location) {
        super(gares);
        this.gareListener = gareListener;
        this.location = location;
    }

    public GareAroundMeHolder createGareHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new GareAroundMeHolder(view, gareListener);
    }

    public void bindGareHolder(GareAroundMeHolder holder, int position) {
        // The item is cast to Gare, so the list given to the constructor must hold only stations.
        holder.bindGare((Gare) getItem(position));
    }

    @Override
    public int getItemViewType(int position) {

        return R.layout.item_gare_around_me;
    }

}
