/*
 * Shows a mixed list of points of interest and POISav entries in a RecyclerView, with the row
 * layout chosen per item. A POI maps to list_item_service when basicLayout is true and to
 * list_item_service_handi otherwise, and a POISav maps to list_item_service_pass_sav.
 * onCreateViewHolder and onBindViewHolder switch on that same layout id. As a result, both POI
 * layouts get a ServicePassHolder bound with the current lift, and POISav rows get a
 * ServicePassSavHolder.
 */
package com.teldatec.sncf.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.POISav;
import com.teldatec.sncf.holders.ServicePassHolder;
import com.teldatec.sncf.holders.ServicePassSavHolder;
import com.teldatec.sncf.listeners.PoiClickListener;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class ServicePassAdapter extends BaseListAdapter<Object, RecyclerView.ViewHolder> {
    private AscenseursFav ascenseur;
    private Context context;

    private PoiClickListener listener;
    /**
     * Fixed at construction; it picks which of the two POI layouts every POI row uses.
     */
    private final boolean basicLayout;

    private final Gare gare;
    private final Activity activity;
    private final Fragment fragment;

    public ServicePassAdapter(List<Object> items, PoiClickListener listener, boolean basicLayout,
            Context context, AscenseursFav ascenseur, Activity activity, Fragment fragment,
            Gare gare) {
        super(items);
        this.basicLayout = basicLayout;
        this.context = context;
        this.listener = listener;
        this.ascenseur = ascenseur;
        this.gare = gare;
        this.activity = activity;
        this.fragment = fragment;
        // With stable ids, RecyclerView matches rows across data changes by getItemId rather than
        // by position.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case R.layout.list_item_service:
                holder = new ServicePassHolder(view, listener, context, activity, fragment, gare);
                break;
            case R.layout.list_item_service_handi:
                holder = new ServicePassHolder(view, listener, context, activity, fragment, gare);
                break;

            case R.layout.list_item_service_pass_sav:
                holder = new ServicePassSavHolder(view, listener);
                break;
            // Any other layout id also gets a ServicePassHolder.
            default:
                holder = new ServicePassHolder(view, listener, context, activity, fragment, gare);
                break;

        }
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        switch (holder.getItemViewType()) {
            case R.layout.list_item_service_handi:
                ((ServicePassHolder) holder).bindService((POI) item, ascenseur);
                break;
            case R.layout.list_item_service_pass_sav:
                ((ServicePassSavHolder) holder).bindService((POISav) item);
                break;
            // Reached by the list_item_service layout, which binds the same way as the handi one.
            default:
                ((ServicePassHolder) holder).bindService((POI) item, ascenseur);
                break;
        }
    }

    @Override public int getItemViewType(int position) {
        // For example, a POI with basicLayout false gets list_item_service_handi, and an item of
        // any other class than POI or POISav gets -1.
        return getItem(position) instanceof POI ? (basicLayout ? R.layout.list_item_service
                : R.layout.list_item_service_handi)
                : getItem(position) instanceof POISav ? R.layout.list_item_service_pass_sav : -1;
    }
}
