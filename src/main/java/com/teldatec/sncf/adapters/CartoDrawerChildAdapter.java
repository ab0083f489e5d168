/*
 * Lists the sub-items of one drawer group inside that group's row, each with a title and a check
 * icon. The constructor reads the sub-item list of the group at parentIndex once, and map changes
 * go through the owning CartoDrawerAdapter. Checking a sub-item adds its places to the map.
 * Unchecking removes them, unchecks the parent group and refreshes the parent list so the group's
 * check icon updates.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.CartoDrawerItem;
import com.teldatec.sncf.holders.CartoDrawerItemViewHolder;

import java.util.List;

public class CartoDrawerChildAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CartoDrawerItem> subItems;
    private List<CartoDrawerItem> items;
    private final CartoDrawerAdapter parent;

    /**
     * Index of the owning group in items; used again on uncheck to reach that group.
     */
    private int parentIndex;


    public CartoDrawerChildAdapter(Context context, List<CartoDrawerItem> items, int parentIndex, CartoDrawerAdapter parent) {

        this.context = context;
        this.items = items;
        this.parentIndex = parentIndex;

        // Read once here. If the parent's list changes, this adapter keeps the sub-items it was
        // built with until the parent rebinds and creates a new one.
        subItems = this.items.get(this.parentIndex).getSubItems();

        this.parent = parent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createChildHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindChildHolder((CartoDrawerItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        return subItems.size();
    }

    public CartoDrawerItemViewHolder createChildHolder(ViewGroup parent, int viewType) {

        View rowView = LayoutInflater.from(context).inflate(R.layout.item_carto_drawer_child, parent, false);

        CartoDrawerItemViewHolder cardioItemViewHolder = new CartoDrawerItemViewHolder(rowView);

        return cardioItemViewHolder;
    }

    public void bindChildHolder(final CartoDrawerItemViewHolder holder,  int position) {

        CartoDrawerItem subItem = subItems.get(position);

        holder.title.setText(subItem.getTitle());

        if(subItem.isCheckState()) {

            holder.check.setImageDrawable(loadIcon(R.drawable.check__carto_));

        } else {

            holder.check.setImageDrawable(loadIcon(android.R.color.transparent));
        }

        holder.checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time, so it follows whatever sub-item the recycled
                // row shows now.
                CartoDrawerItem clickedChild = subItems.get(holder.getAdapterPosition());

                clickedChild.switchCheckState();

                if(clickedChild.isCheckState()) {

                    parent.addItemToMap(clickedChild);

                } else {

                    // Unchecking any one sub-item also clears the group's check. The checked
                    // branch above leaves the group's state as it is.
                    parent.removeItemFromMap(clickedChild);

                    CartoDrawerItem parent = items.get(parentIndex);
                    parent.setCheckState(false);

                    // The local variable named parent hides the field, so the outer instance is
                    // named explicitly to refresh the group list.
                    CartoDrawerChildAdapter.this.parent.notifyDataSetChanged();
                }

                notifyDataSetChanged();
            }
        });
    }

    private Drawable loadIcon(int drawableId) {

        return ContextCompat.getDrawable(this.context, drawableId);
    }
}
