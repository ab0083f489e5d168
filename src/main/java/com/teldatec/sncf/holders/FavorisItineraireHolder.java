/*
 * Shows one saved itinerary as a row with its departure and arrival place names. bindFavoris
 * stores the itinerary and fills both labels, and a tap on the row sends that stored itinerary to
 * the adapter's listener, if one was given.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.FavorisItineraireAdapter;
import com.teldatec.sncf.beans.itineraire.FavorisItineraire;

public class FavorisItineraireHolder extends RecyclerView.ViewHolder {
    @Bind (R.id.item_itineraire_favoris_depart) TextView favorisDepart;
    @Bind (R.id.item_itineraire_favoris_arrivee) TextView favorisArrivee;

    private FavorisItineraire favoris;
    private FavorisItineraireAdapter.FavorisItineraireListener listener;

    @OnClick (R.id.item_itineraire_favoris_layout)
    public void onClickFavorisItineraire() {
        if (listener != null)
            listener.onItineraireClicked(favoris);
    }

    public FavorisItineraireHolder(View view, FavorisItineraireAdapter.FavorisItineraireListener listener) {
        super(view);
        ButterKnife.bind(this, view);
        this.listener = listener;
    }

    /**
     * Both places and their names are read without a check, so lieuDepart and lieuArrivee must be
     * non-null.
     */
    public void bindFavoris(FavorisItineraire favoris) {
        this.favoris = favoris;
        favorisDepart.setText(favoris.getLieuDepart().getNom());
        favorisArrivee.setText(favoris.getLieuArrivee().getNom());
    }
}
