package com.teldatec.sncf.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.Lieu;
import com.teldatec.sncf.holders.ListLieuDesambigHolder;
import com.teldatec.sncf.listeners.LieuListener;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Place suggestions of the itinerary search (autocomplete, recent places, disambiguation). A tap
 * hands the Lieu to the listener with isDepart, the field the list fills.
 */
public class AutoCompleteAdapter extends BaseListAdapter<Lieu, ListLieuDesambigHolder> {

    private final boolean isDepart;
    private final LieuListener listener;

    /**
     * A null list (an answer without places) shows an empty list.
     */
    public AutoCompleteAdapter(List<Lieu> lieux, boolean isDepart, LieuListener listener) {
        super(lieux != null ? lieux : new ArrayList<Lieu>());
        this.isDepart = isDepart;
        this.listener = listener;
    }

    @Override
    public ListLieuDesambigHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lieu_desambig, parent, false);
        return new ListLieuDesambigHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ListLieuDesambigHolder holder, int position) {
        holder.bindLieu(getItem(position), position, isDepart);
    }
}
