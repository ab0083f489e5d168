/*
 * Shows a list of strings as service buttons in a RecyclerView, each bound by a
 * ServiceButtonHolder that gets the shared StringListener. The RecyclerView callbacks forward to
 * the public createHolder and bindHolder helpers, which do the actual creation and binding.
 */
package com.teldatec.sncf.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.holders.ServiceButtonHolder;
import com.teldatec.sncf.listeners.StringListener;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class ServiceButtonAdapter extends BaseListAdapter {
    private StringListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ServiceButtonHolder) holder, position);
    }

    /**
     * viewType is always the list_item_service layout id, so it is inflated directly.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ServiceButtonAdapter(List<String> items, StringListener listener) {
        super(items);
        this.listener = listener;
    }

    public ServiceButtonHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ServiceButtonHolder(view, listener);
    }


    public void bindHolder(final ServiceButtonHolder holder, int position) {
        // The base adapter is used without type arguments, so the item is cast back to the String
        // the adapter was built from.
        String item = (String) getItem(position);
        holder.bindItem(item);
    }

    @Override public int getItemViewType(int position) {
        return R.layout.list_item_service;
    }


}
