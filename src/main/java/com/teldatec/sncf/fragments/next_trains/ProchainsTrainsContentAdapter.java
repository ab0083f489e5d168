/*
 * RecyclerView adapter that shows one row per Passage, with the stop time and the station name.
 * The end passage's name goes in a separate bold TextView while the plain one is hidden. The list
 * is held by reference, so callers change it through setPassages, which triggers a full redraw.
 */
package com.teldatec.sncf.fragments.next_trains;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Passage;

import java.util.List;

public class ProchainsTrainsContentAdapter extends RecyclerView.Adapter<ProchainsTrainsContentAdapter.ProchainsTrainsContentHolder> {

    private List<Passage> passages;

    public ProchainsTrainsContentAdapter(List<Passage> passages) {
        this.passages = passages;
    }

    @Override
    public ProchainsTrainsContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.item_prochains_trains, parent, false);
        return new ProchainsTrainsContentHolder(v);
    }

    @Override
    public void onBindViewHolder(ProchainsTrainsContentHolder holder, int position) {
        Passage passage = passages.get(position);

        holder.horaire.setText(passage.getTrainHourWithoutDate());

        // Both visibilities are set on every bind because holders are recycled: a row reused after
        // showing the bold end stop would otherwise keep the plain view hidden.
        if(passage.isEnd()) {
            holder.stationBold.setText(passage.getStation());
            holder.station.setVisibility(View.GONE);
            holder.stationBold.setVisibility(View.VISIBLE);
        }
        else {
            holder.station.setText(passage.getStation());
            holder.stationBold.setVisibility(View.GONE);
            holder.station.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return passages.size();
    }

    /**
     * The list is stored as given rather than copied, so later edits by the caller appear only
     * after the next notify; notifyDataSetChanged rebinds every visible row.
     */
    public void setPassages(List<Passage> passages) {
        this.passages = passages;
        notifyDataSetChanged();
    }

    public class ProchainsTrainsContentHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_prochains_departs_horaire)
        TextView horaire;
        @Bind(R.id.item_prochains_depart_station)
        TextView station;
        @Bind(R.id.item_prochains_depart_station_bold)
        TextView stationBold;

        public ProchainsTrainsContentHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields through the matching ViewBinder; the row layout must contain
            // all three ids.
            ButterKnife.bind(this, itemView);
        }
    }
}
