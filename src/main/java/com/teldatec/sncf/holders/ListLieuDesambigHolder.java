/*
 * Displays one candidate place in a disambiguation list. A tap reports that place, together with a
 * selected flag given by the caller, to a LieuListener.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.Lieu;
import com.teldatec.sncf.listeners.LieuListener;

public class ListLieuDesambigHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.txtLieuName)
    TextView txtLieuName;

    @Bind(R.id.imgPicto)
    ImageView imgPicto;

    @Bind(R.id.layoutLieu)
    LinearLayout layoutLieu;


    private LieuListener listener;

    /******************************************************************************************************
     * Constructeur
     ******************************************************************************************************/
    public ListLieuDesambigHolder(View itemView, LieuListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);

    }

    /**
     * position only drives striping: even positions get R.color.blanc and odd ones
     * R.color.gris_claire3, so rows 0 and 2 share one background and rows 1 and 3 the other.
     */
    public void bindLieu(final Lieu lieu, int position, final boolean selected) {
        txtLieuName.setText(lieu.getNom());
        imgPicto.setImageDrawable(lieu.getDrawable(imgPicto.getContext()));
        int id;

        if (position % 2 == 0) {
            id = R.color.blanc;
        } else {
            id = R.color.gris_claire3;
        }

        layoutLieu.setBackgroundColor(layoutLieu.getContext().getResources().getColor(id));

        // Each bind replaces the previous listener, so a recycled row reports the Lieu and
        // selected value of its latest bind. With a null listener, taps do nothing.
        layoutLieu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLieuSelected(lieu, selected);
                }
            }
        });
    }

}
