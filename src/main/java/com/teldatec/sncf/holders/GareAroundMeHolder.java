/*
 * Holds one row of a nearby-station list. The constructor binds its views through ButterKnife, and
 * bindGare shows the name and distance of a Gare and remembers it. A tap on the content layout
 * hands that remembered Gare to the listener.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.listeners.GareActionListener;

public class GareAroundMeHolder extends RecyclerView.ViewHolder{

    @Bind(R.id.txt_gare_name)
    TextView txtGareName;

    @Bind(R.id.txt_gare_distance)
    TextView txtGareDistance;

    // Ecouteurs
    GareActionListener listener;

    private Gare gare;

    /******************************************************************************************************
     * Interactions de l'utilisateur
     ******************************************************************************************************/
    @OnClick(R.id.content_layout)
    public void onClickGare() {
        // listener is used without a null check, so the holder must be built with a non-null one;
        // gare is whatever bindGare stored last, or null before the first bind.
        listener.onGareAction(gare);
    }

    /******************************************************************************************************
     * Constructeur
     ******************************************************************************************************/
    public GareAroundMeHolder(View itemView, GareActionListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
    }

    public void bindGare(Gare g) {
        gare = g;
        txtGareName.setText(gare.getName());
        // The distance is concatenated as is, so 350 gives "Distance : 350mètres" with no space
        // before the unit.
        txtGareDistance.setText("Distance : " + gare.getDistance() + "mètres");
    }

}
