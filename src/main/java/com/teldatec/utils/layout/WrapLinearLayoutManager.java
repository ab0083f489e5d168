package com.teldatec.utils.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a RecyclerView sized wrap_content (often nested in a scrolling parent):
 * the list takes the height (or width) of its items. The measuring is the auto-measure pass of
 * LinearLayoutManager, which wraps its children when the RecyclerView is wrap_content.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
