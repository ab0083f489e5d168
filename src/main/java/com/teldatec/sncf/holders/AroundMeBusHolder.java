/*
 * Holds the five annotated views of a nearby-bus row. The constructor only passes itemView to the
 * superclass and does not call ButterKnife.bind, so the fields stay null until something binds
 * this holder.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.teldatec.sncf.R;

public class AroundMeBusHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.txtOrigine)
    TextView txtOrigine;
    @Bind(R.id.txtDestination)
    TextView txtDestination;
    @Bind(R.id.txtHoraire)
    TextView txtHoraire;
    @Bind(R.id.txtDestinationHoraire)
    TextView txtDestinationHoraire;
    @Bind(R.id.imgLineBus)
    ImageView imgLineBus;

    /**
     * Protected constructor that passes the item view on.
     */
    protected AroundMeBusHolder(View itemView) {
        super(itemView);
    }
}
