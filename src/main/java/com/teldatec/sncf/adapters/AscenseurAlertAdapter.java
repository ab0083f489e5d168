/*
 * Shows a reorderable list of favourite lift entries in a RecyclerView, each row drawn by an
 * AlerteListHolder from one fixed layout. The listener given here goes to every holder and also
 * receives swipe events, so selection, toggle and swipe actions all reach one AscenseurListener.
 * Drag moves reorder the inherited items list in place, while swipes only report the item and its
 * position and leave the list unchanged.
 */
package com.teldatec.sncf.adapters;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.touch.ItemTouchActions;
import com.teldatec.sncf.holders.AlerteListHolder;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.Collections;
import java.util.List;

public class AscenseurAlertAdapter extends BaseListAdapter<AscenseursFav, RecyclerView.ViewHolder>
        implements ItemTouchActions {


    Context context;
    AscenseurListener listener;
    private final Application application;
    public AscenseurAlertAdapter( Context context, AscenseurListener listener,
            List<AscenseursFav> items , Application application) {
        super(items);
        this.context = context;
        this.listener = listener;
        this.application = application;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout id itself, so it can be inflated directly.
        View viewAlerteAscenceur =
                LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new AlerteListHolder(viewAlerteAscenceur, listener, context, application);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AlerteListHolder) holder).bindFavorite(getItem(position));
    }

    @Override public int getItemViewType(int position) {
        return R.layout.list_item_alerte_ascenceur;
    }

    public interface AscenseurListener {
        void onAscenseurSelected(AscenseursFav ascensseur);

        void onAscenseurAction(AscenseursFav fav,int position);

        void onAscenseurToggled(AscenseursFav ascensseur, boolean value);
    }

    /**
     * Moves one item by a chain of adjacent swaps, so every item in between shifts one step; for
     * example, moving from 1 to 3 swaps 1 with 2, then 2 with 3, which leaves the old items 2 and
     * 3 at positions 1 and 2.
     */
    @Override public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override public void onItemSwiped(int fromPosition) {
        listener.onAscenseurAction(getItem(fromPosition), fromPosition);
    }
}
