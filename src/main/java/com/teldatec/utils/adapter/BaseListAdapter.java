/*
 * Every mutator changes items first and then sends the matching notify call, so the RecyclerView's
 * rows stay in step with the list.
 */
package com.teldatec.utils.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Adapter de RecyclerView sur une liste d'éléments, que les sous-classes lisent et remplacent
 * directement par le champ items.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> items;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, but the mutators below need a list that is not null and
        // accepts changes.
        return items == null ? 0 : items.size();
    }

    public void addItem(T item) {
        items.add(item);
        // The new item is last: with 3 items before the add, the insert is notified at position 3.
        notifyItemInserted(items.size() - 1);
    }

    public void insertItem(T item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clearItems() {
        // Counted before clear: with 4 items, rows 0 to 3 are reported removed.
        int count = items.size();
        items.clear();
        notifyItemRangeRemoved(0, count);
    }
}
