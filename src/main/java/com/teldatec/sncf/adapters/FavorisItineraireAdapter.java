/*
 * Lists saved favourite routes with drag-to-reorder and swipe-to-delete, mirroring each change in
 * the database. A move shifts the item step by step in the items list and swaps the stored
 * positions of the two routes at the ends of the drag. A swipe removes the route from the database
 * and the list, then shows a Snackbar on the view given to the constructor. That Snackbar's action
 * re-adds the route to the database and reinserts it at the same index.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.FavorisItineraire;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.touch.ItemTouchActions;
import com.teldatec.sncf.holders.FavorisItineraireHolder;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.Collections;
import java.util.List;

public class FavorisItineraireAdapter extends BaseListAdapter implements ItemTouchActions {

    private final FavorisItineraireListener listener;

    private Context context;
    /**
     * The view the Snackbar attaches to. It is supplied by the caller, not taken from the list.
     */
    private View snackbarView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RecyclerView.ViewHolder viewHolder = holder;
        bindItineraireHolder((FavorisItineraireHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItineraireHolder(viewGroup, i);
    }

    public FavorisItineraireAdapter(Context context, FavorisItineraireListener favorisItineraireListener, List<FavorisItineraire> favorisItineraires, View view) {
        super(favorisItineraires);
        this.context = context;
        this.listener = favorisItineraireListener;
        this.snackbarView = view;
    }

    /**
     * viewType is the layout id from getItemViewType, inflated as is.
     */
    public FavorisItineraireHolder createItineraireHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new FavorisItineraireHolder(view, listener);
    }

    public void bindItineraireHolder(FavorisItineraireHolder holder, int position) {
        holder.bindFavoris((FavorisItineraire) getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_itineraire_favoris;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Read before reordering, so the database swap uses the two routes that were at the ends
        // of the drag.
        FavorisItineraire source = (FavorisItineraire) getItem(fromPosition);
        FavorisItineraire target = (FavorisItineraire) getItem(toPosition);
        // Dragging 3 to 1 on [A,B,C,D] swaps positions 3 and 2, then 2 and 1, giving [A,D,B,C].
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
        DatabaseHelper.getInstance(context).swapFavorisItinerairePositions(source, target);
    }

    @Override
    public void onItemSwiped(final int position) {
        final FavorisItineraire removedFavoris = (FavorisItineraire) getItem(position);
        View view = snackbarView;
        DatabaseHelper.getInstance(context).removeFavorisItineraire(removedFavoris);
        // Removes the entry straight from the base class's items list, then redraws every row
        // instead of animating one removal.
        items.remove(position);
        notifyDataSetChanged();

        Snackbar snackbar = Snackbar.make(view, context.getString(R.string.itineraire_suppr_histo_message), Snackbar.LENGTH_LONG);
        snackbar.setAction(context.getString(R.string.itineraire_suppr_histo_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo restores the database record first, then puts the route back at the index
                // captured when it was swiped.
                DatabaseHelper.getInstance(context).addFavorisItineraire(removedFavoris);
                items.add(position, removedFavoris);
                notifyItemInserted(position);
            }
        });
        snackbar.show();
    }

    /**
     * Callback handed to every holder for a tap on a saved route.
     */
    public interface FavorisItineraireListener {

        void onItineraireClicked(FavorisItineraire item);
    }
}
