/*
 * Displays a list of POI items in a single row layout. BaseListAdapter handles storage and
 * counting, and the given PoiClickListener is passed to each holder to handle clicks.
 */
package com.teldatec.sncf.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.holders.EnseigneHolder;
import com.teldatec.sncf.listeners.PoiClickListener;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class EnseigneAdapter extends BaseListAdapter {

    private PoiClickListener poiClickListener;

    /***************
     * Constructor *
     ***************/

    public EnseigneAdapter(List<POI> items, PoiClickListener listener) {

        super(items);

        this.poiClickListener = listener;
    }

    /**********************
     * Life cycle methods *
     **********************/

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((EnseigneHolder) holder, position);
    }

    /**
     * The layout id doubles as the view type, so createHolder can inflate viewType directly; every
     * row has this one type.
     */
    @Override
    public int getItemViewType(int position) {

        return R.layout.list_item_enseigne;
    }

    /**************************
     * View holder management *
     **************************/

    public EnseigneHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        return new EnseigneHolder(view, poiClickListener);
    }

    public void bindHolder(EnseigneHolder holder, int position) {

        POI poi = (POI)getItem(position);

        // The second argument tells the holder whether this is the last row, e.g. true for
        // position 4 in a list of 5.
        holder.bindPoi(poi, getItemCount() == position + 1);
    }
}
