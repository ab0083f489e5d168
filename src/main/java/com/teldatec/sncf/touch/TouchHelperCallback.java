/*
 * The ItemTouchHelper asks getMovementFlags for each row, then reports drags to onMove and
 * finished swipes to onSwiped. Both forward adapter positions to the ItemTouchActions, which must
 * change the data and notify the adapter itself.
 */
package com.teldatec.sncf.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Relie un ItemTouchHelper à un adapter : déplacement vertical par appui long si dragEnabled,
 * balayage vers la gauche ou la droite si swipeEnabled.
 */
public class TouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchActions actions;
    private final boolean dragEnabled;
    private final boolean swipeEnabled;

    public TouchHelperCallback(ItemTouchActions actions, boolean dragEnabled, boolean swipeEnabled) {
        this.actions = actions;
        this.dragEnabled = dragEnabled;
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only UP | DOWN, so rows are never dragged sideways; 0 turns dragging off for every row.
        int dragFlags = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        // START and END follow the layout direction, so in a right-to-left layout they are right
        // and left.
        int swipeFlags = swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        actions.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper the move took place, so the drag carries on from the
        // target's position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        actions.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
