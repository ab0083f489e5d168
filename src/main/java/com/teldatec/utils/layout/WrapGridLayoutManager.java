package com.teldatec.utils.layout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager for a RecyclerView sized wrap_content: the grid takes the height of its rows.
 * The measuring is the auto-measure pass of GridLayoutManager, which wraps its children when the
 * RecyclerView is wrap_content.
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
