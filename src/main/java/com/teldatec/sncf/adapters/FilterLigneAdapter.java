/*
 * Shows the traffic-filter line choices as grid cells with a single layout, passing each holder a
 * flag that marks the final cells. The constructor also stores the whole line list in the
 * application singleton. It takes its context from the fragment's activity, so the fragment must
 * be attached when the adapter is built.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.fragments.infostrafic.InfosTraficFragment;
import com.teldatec.sncf.holders.FilterLigneHolder;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class FilterLigneAdapter extends BaseListAdapter {

    Context context;
    InfosTraficFragment fragment;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RecyclerView.ViewHolder viewHolder = holder;
        bindFilterHolder((FilterLigneHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFilterHolder(viewGroup, i);
    }

    public FilterLigneAdapter(List<Ligne> lignes, InfosTraficFragment fragment) {
        super(lignes);
        // getActivity is null for a fragment that is not attached, and that null would reach every
        // holder.
        this.context = fragment.getActivity();
        this.fragment = fragment;
        TransilienEtMoi.getInstance().saveLignes(lignes);
    }

    public FilterLigneHolder createFilterHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new FilterLigneHolder(view, context, fragment);
    }

    public void bindFilterHolder(FilterLigneHolder holder, int position) {
        Ligne item = (Ligne) getItem(position);
        // The last cell is always flagged, and the one before it is also flagged when the count is
        // even. With 6 lines, positions 4 and 5 get true; with 5 lines, only position 4 does.
        if (position + 1 == getItemCount())
            holder.bindLigne(item, true);
        else if (position + 2 == getItemCount() && getItemCount() % 2 == 0 )
            holder.bindLigne(item, true);
        else holder.bindLigne(item, false);
    }

    @Override
    public int getItemViewType(int position) {

        return R.layout.item_filter_grid_view;
    }

}
