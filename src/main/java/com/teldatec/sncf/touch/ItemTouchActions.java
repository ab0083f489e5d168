package com.teldatec.sncf.touch;

/**
 * Actions d'un adapter sur un glisser-déposer ou un balayage d'une ligne.
 */
public interface ItemTouchActions {

    void onItemMoved(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
