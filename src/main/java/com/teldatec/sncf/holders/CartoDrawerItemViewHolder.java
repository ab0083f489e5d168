/*
 * Holds the title and check-mark views of one child row in the drawer list, looked up by id once
 * when the holder is created.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatec.sncf.R;

public class CartoDrawerItemViewHolder  extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView check;
    public RelativeLayout checkContainer;

    public CartoDrawerItemViewHolder(View itemView) {
        super(itemView);

        // Uses the same title, check and check-container ids as the group row holder, so both row
        // layouts share those view names.
        title = (TextView) itemView.findViewById(R.id.item_carto_drawer_title);
        check = (ImageView) itemView.findViewById(R.id.item_carto_drawer_check);
        checkContainer = (RelativeLayout) itemView.findViewById(R.id.item_carto_drawer_check_container);
    }
}
