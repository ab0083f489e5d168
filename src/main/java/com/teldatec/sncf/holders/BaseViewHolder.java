/*
 * Plain RecyclerView holder that only passes its item view to the superclass and adds no fields of
 * its own.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
