/*
 * Shows station search results as rows of one layout. Each row is bound as a POI through
 * GareResultHolder, with the click listener supplied by the caller.
 */
package com.teldatec.sncf.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.holders.GareResultHolder;
import com.teldatec.sncf.listeners.PoiClickListener;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class GareResultAdapter extends BaseListAdapter {
    private PoiClickListener resultListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RecyclerView.ViewHolder viewHolder = holder;
        bindResultHolder((GareResultHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createResultHolder(viewGroup, i);
    }

    public GareResultAdapter(List<POI> results, PoiClickListener resultListener) {
        // The results list goes to the base class, which serves getItem and the item count.
        super(results);
        this.resultListener = resultListener;
    }

    public GareResultHolder createResultHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new GareResultHolder(view, resultListener, null);
    }

    public void bindResultHolder(GareResultHolder holder, int position) {
        // The item is cast to POI, so the list must hold only POI entries.
        holder.bindPoi((POI) getItem(position), false);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.list_item_gare_result;
    }

}
