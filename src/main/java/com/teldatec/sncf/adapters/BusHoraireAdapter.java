/*
 * Fills list rows, one per LignePOI line, with the next departure time, origin and destination,
 * taken from a separately supplied list of ProchainsDepartsPOI. Rows start with a tinted spinner.
 * Once setDepartures supplies a list, getView matches departures to each line by comparing the
 * departure's line code with the line's name. Passing null to setDepartures flags a server error
 * instead. Rows with no matching departure show either that error text or a no-schedule message,
 * and fall back to the line's directions for their labels. Row views are reused through a
 * ViewHolder kept in each row's tag.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.LignePOI;
import com.teldatec.sncf.beans.ProchainsDepartsPOI;

import java.util.List;

public class BusHoraireAdapter extends ArrayAdapter<LignePOI> {


    Context context;
    int layoutResId;
    /**
     * Null until setDepartures is called with a list. While it is null, each row keeps its spinner
     * visible.
     */
    List<ProchainsDepartsPOI> departures;
    /**
     * Set when setDepartures receives null. It is read only for rows without a matching departure,
     * to pick the error text over the no-schedule text.
     */
    private boolean serverError = false;

    public BusHoraireAdapter(Context context, int layoutResourceId,
                             List<LignePOI> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and given a holder. Recycled rows reuse the holder stored in
        // their tag, so the visibility of each view is set explicitly below rather than taken from
        // inflation.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        LignePOI item = getItem(position);

        // A line with a pictogram shows it in the image view; otherwise its name is shown as text.
        // The other view is hidden in each case.
        Drawable picto = item.getPicto(context);
        if (picto != null) {
            holder.txtLigneNum.setVisibility(View.GONE);
            holder.ligneNum.setVisibility(View.VISIBLE);
            holder.ligneNum.setImageDrawable(picto);
        } else {
            holder.txtLigneNum.setVisibility(View.VISIBLE);
            holder.ligneNum.setVisibility(View.GONE);
            holder.txtLigneNum.setText(item.getNom());
        }

        // The spinner is shown and tinted by default. It is hidden again below once departures
        // arrive or a server error is known.
        holder.progressBar.setVisibility(View.VISIBLE);


        if (holder.progressBar.getVisibility() == View.VISIBLE)
            holder.progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(context, R.color.peacock_blue),
                    PorterDuff.Mode.SRC_IN);


        // noDeparture stays true unless at least one departure's line code equals this line's
        // name.
        boolean noDeparture = true;
        String horaire = null;
        if (departures != null) {
            holder.progressBar.setVisibility(View.GONE);
            holder.heureDepartBus.setVisibility(View.VISIBLE);

            // Each matching departure overwrites the row's labels, so when several match, the last
            // one in the list is what the row shows.
            for (ProchainsDepartsPOI dep : departures) {
                if (dep.getLineCode().equals(item.getNom())) {
                    noDeparture = false;

                    // Hour and minute are concatenated as they come with "h" between them, e.g.
                    // values 14 and 30 give "14h30".
                    horaire = dep.getHour() + "h" + dep.getMinute();
                    String stopAreaName = dep.getDestination().getStopAreaName();

                    holder.destinationBus.setText(stopAreaName);
                    holder.destinationBus2.setText(stopAreaName);

                    holder.heureDepartBus.setText(horaire);
                    // With exactly two directions, the origin label is whichever direction is not
                    // the departure's destination; otherwise the first direction, if any.
                    if (item.getDirections() != null && item.getDirections().length == 2) {
                        // For directions {"A", "B"} and a destination named "A", the origin shown
                        // is "B". A destination named "B", or one matching neither, shows "A".
                        String departBus = item.getDirections()[0].equals(dep.getDestination().getStopAreaName()) ? item.getDirections()[1] : item.getDirections()[0];
                        holder.departBus.setText(departBus);
                    } else
                        holder.departBus.setText(item.getDirections() != null && item.getDirections().length > 0 ? item.getDirections()[0] : "");
                }
            }
        }

        // Also reached before any departures arrive. With no list and no server error, the
        // no-schedule text is set while the spinner stays visible.
        if (noDeparture) {
            Resources res = holder.heureDepartBus.getContext().getResources();
            // A server error hides the spinner and shows the error text where the time would go.
            if (serverError) {
                horaire = res.getString(R.string.error_server_bus);
                holder.progressBar.setVisibility(View.GONE);
                holder.heureDepartBus.setVisibility(View.VISIBLE);
            }  else {
                horaire = res.getString(R.string.aucun_horaire_bus);
            }
            holder.heureDepartBus.setText(horaire);

            // A défaut d'autre chose, mettre les directions
            if (item.getDirections() != null && item.getDirections().length > 0) {
                holder.departBus.setText(item.getDirections()[0]);

                // Only a two-direction line gets a destination label. For example, {"A"} gives
                // origin "A" and an empty destination.
                String direction2 = item.getDirections().length == 2 ? item.getDirections()[1] : "";
                holder.destinationBus.setText(direction2);
            } else {
                holder.departBus.setText("");
                holder.destinationBus.setText("");
            }
        }

        return convertView;
    }


    /**
     * Stores the departures and redraws every row through notifyDataSetChanged. A null argument
     * records a server error instead, so every unmatched row then shows the error message.
     */
    public void setDepartures(List<ProchainsDepartsPOI> departures) {
        if (departures != null) {
            this.departures = departures;
            this.notifyDataSetChanged();
        } else {
            this.departures = null;
            serverError = true;
            this.notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        @Bind(R.id.ligneNum)
        ImageView ligneNum;
        @Bind(R.id.text_ligne_num)
        TextView txtLigneNum;
        @Bind(R.id.depart_bus)
        TextView departBus;
        @Bind(R.id.destination_bus)
        TextView destinationBus;
        @Bind(R.id.destination_bus_2)
        TextView destinationBus2;
        @Bind(R.id.heure_depart_bus)
        TextView heureDepartBus;
        @Bind(R.id.progress_bus_horaires_request )
        ProgressBar progressBar;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
