/*
 * Displays a mixed list of mostly POI items, choosing one of four row layouts per position and
 * using that layout id as the view type. Service rows bind to DetailServicesHolder with the detail
 * listener. Header, footer and station rows bind to GareResultHolder, and only the footer holder
 * gets the dismiss listener. itemCount is the size recorded in the constructor or in replaceItems
 * and decides which row is the footer.
 */
package com.teldatec.sncf.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.holders.DetailServicesHolder;
import com.teldatec.sncf.holders.GareResultHolder;
import com.teldatec.sncf.listeners.BaseListener;
import com.teldatec.sncf.listeners.DismissListener;
import com.teldatec.sncf.listeners.PoiClickListener;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class PoiListAdapter extends BaseListAdapter<Object, RecyclerView.ViewHolder> {

    PoiClickListener poiClickListener;
    DismissListener gareClickListener;
    BaseListener detailClickListener;
    /**
     * Size used to find the footer row; it is set in the constructor and in replaceItems.
     */
    int itemCount;
    boolean hasFooter;
    /**
     * Flipped on each replaceItems call.
     */
    boolean expanded;
    boolean showExtra;

    /*******************
     * Constructor(s) *
     ******************/

    public PoiListAdapter(List<Object> items, boolean hasFooter, PoiClickListener poiClickListener, DismissListener gareClickListener, BaseListener detailClickListener, boolean expanded, boolean showExtra) {

        super(items);

        this.itemCount = items.size();
        this.hasFooter = hasFooter;
        this.gareClickListener = gareClickListener;
        this.poiClickListener = poiClickListener;
        this.expanded = expanded;
        this.detailClickListener = detailClickListener;
        this.showExtra = showExtra;
    }

    /*********************
     * Utilities methods *
     *********************/

    public void replaceItems(List<Object> items) {

        // Items are cleared and re-inserted one by one at the end, then itemCount is updated so
        // the footer position matches the new size.
        clearItems();

        for(Object item : items) {

            insertItem(item, getItemCount());
        }

        itemCount = getItemCount();
        expanded = !expanded;
        notifyDataSetChanged();
    }

    /**********************
     * Life cycle methods *
     **********************/

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the layout id returned by getItemViewType, so it is inflated directly.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder viewHolder = null;

        // Map layout to Viewholder
        switch (viewType) {

            case R.layout.list_item_detail_service:

                viewHolder = new DetailServicesHolder(rowView, detailClickListener);
                break;

            case R.layout.list_item_gare_result_2:

                viewHolder = new GareResultHolder(rowView, poiClickListener, null);
                break;

            // Header rows use the same holder as station rows, also without the dismiss listener;
            // only the layout differs.
            case R.layout.list_item_detail_service_header:

                viewHolder = new GareResultHolder(rowView, poiClickListener, null);
                break;

            case R.layout.list_item_detail_service_footer:

                viewHolder = new GareResultHolder(rowView, poiClickListener, gareClickListener);
                break;

            default:

                viewHolder = new DetailServicesHolder(rowView, detailClickListener);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every branch casts the item to POI, and the view type picked in getItemViewType decides
        // which holder and flag are used.
        Object item = getItem(position);

        switch (holder.getItemViewType()) {

            case R.layout.list_item_detail_service:

                ((DetailServicesHolder)holder).bindPoi((POI)item, showExtra);
                break;

            case R.layout.list_item_gare_result_2:

                ((GareResultHolder)holder).bindPoi((POI)item, false);
                break;

            case R.layout.list_item_detail_service_header:

                ((GareResultHolder)holder).bindPoi((POI)item, false);
                break;

            case R.layout.list_item_detail_service_footer:

                ((GareResultHolder)holder).bindPoi((POI)item, position > 6);
                break;

            default:

                ((DetailServicesHolder)holder).bindPoi((POI)item, showExtra);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Checks run in order and the first match wins. A POI with enseigne details is a service
        // row even at position 1 or at the end. Position 1 is the header, and the last row is the
        // footer when hasFooter is set. A POI with openings is a station row, and anything else
        // falls back to the service layout. E.g. with 5 items and a footer, position 4 without
        // enseigne details is the footer.
        int layoutId = 0;

        if(getItem(position) instanceof POI && ((POI)getItem(position)).getEnseigneDetails() != null) {

            // This is a service item
            layoutId = R.layout.list_item_detail_service;

        } else if(position == 1) {

            // This is a gare item
            layoutId = R.layout.list_item_detail_service_header;

        } else if(position == itemCount - 1 && hasFooter) {

            layoutId = R.layout.list_item_detail_service_footer;

        } else if(getItem(position) instanceof POI && ((POI)getItem(position)).getOpenings() != null) {

            // This is a gare item
            layoutId = R.layout.list_item_gare_result_2;

        } else {

            layoutId = R.layout.list_item_detail_service;
        }

        return layoutId;
    }
}
