/*
 * Holds the child views of one group row in a drawer list, looked up once by id in the constructor
 * so that binding code can reuse them without searching again. A group row has an icon in its
 * container, a title, a check mark in its own container, and a nested RecyclerView for the group's
 * sub-items.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatec.sncf.R;

/**
 * viewHolder pour un groupe des lignes cartes.
 * <p/>
 */
public class CartoDrawerGroupViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout rootLayout;
    public LinearLayout iconContainer;
    public ImageView icon;
    public TextView title;
    public RelativeLayout checkContainer;
    public ImageView check;
    /**
     * Nested list inside the group row, separate from the outer list that recycles this holder.
     */
    public RecyclerView subItems;


    public CartoDrawerGroupViewHolder(View itemView) {
        super(itemView);

        // Each cast assumes that the view with that id has the matching widget type, or a
        // ClassCastException is thrown; an id absent from the layout leaves its field null.
        rootLayout = (LinearLayout) itemView.findViewById(R.id.root_layout);
        iconContainer = (LinearLayout) itemView.findViewById(R.id.item_carto_drawer_icon_container);
        icon = (ImageView) itemView.findViewById(R.id.item_carto_drawer_icon);
        title = (TextView) itemView.findViewById(R.id.item_carto_drawer_title);
        checkContainer = (RelativeLayout) itemView.findViewById(R.id.item_carto_drawer_check_container);
        check = (ImageView) itemView.findViewById(R.id.item_carto_drawer_check);
        subItems = (RecyclerView) itemView.findViewById(R.id.carto_drawer_sub_items);
    }
}
