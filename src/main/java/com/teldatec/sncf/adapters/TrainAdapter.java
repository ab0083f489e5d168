/*
 * Shows trains in a RecyclerView, with every row built and bound by a TrainHolder that also
 * receives the station. The first position inflates a header layout and all later ones the regular
 * train layout. Both still get the same holder type and the same bind call, so the header row also
 * shows the train at index 0.
 */
package com.teldatec.sncf.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.Train;
import com.teldatec.sncf.holders.TrainHolder;
import com.teldatec.utils.adapter.BaseListAdapter;

import java.util.List;

public class TrainAdapter extends BaseListAdapter {

    private TrainHolder.OnTrainClickListener listener;
    private Gare gare;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TrainHolder) holder, position);
    }

    /**
     * Create the {@link ViewHolder} for the specific layoutRes
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public TrainAdapter(List<Train> items, TrainHolder.OnTrainClickListener listener, Gare gare) {
        super(items);
        this.listener = listener;
        this.gare = gare;
    }

    public TrainHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new TrainHolder(view, listener, gare);
    }

    /**
     * Method called everytime the user scrolls the list
     */
    public void bindHolder(final TrainHolder holder, int position) {

        Train item = (Train) getItem(position);
        holder.bind(item);
    }

    /**
     * @return Defines which ViewType is used for each items in the RecyclerView
     */
    @Override public int getItemViewType(int position) {
        // Only index 0 is the header, so the header layout is tied to whichever train is first in
        // the list.
        if (position == 0) {
            return R.layout.list_item_train_header;
        } else {
            return R.layout.list_item_train;
        }
    }

    /**
     * Swaps in the new list and redraws everything; the list is stored by reference, not copied.
     */
    public void setTrains(List<Train> trains) {
        items = trains;
        notifyDataSetChanged();
    }
}
