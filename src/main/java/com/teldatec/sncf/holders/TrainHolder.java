/*
 * Shows one departing train in a list row and forwards taps on that row. The constructor binds the
 * annotated views through ButterKnife and keeps the click listener and the station it is given.
 * bind looks up the destination station from the train's terminus code. It then fills the time,
 * mission code, destination and track texts, builds a spoken description for accessibility, and
 * installs a click handler that reports the train, its destination and the kept station.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.InfoHolder;
import com.teldatec.sncf.beans.Train;
import com.teldatec.sncf.provider.GareProviderImpl;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * viewHolder pour une ligne train.
 * <p/>
 */
public class TrainHolder extends RecyclerView.ViewHolder {

    private OnTrainClickListener listener;
    private Gare gare;
    /**
     * Train currently shown; the click handler reads this field rather than a captured copy, so it
     * reports the train from the latest bind.
     */
    private Train train ;

    @Bind(R.id.tvHoraire)
    TextView tvHoraire;
    @Bind(R.id.tvTrain)
    TextView tvTrain;
    @Bind(R.id.tvDestination)
    TextView tvDestination;
    @Bind(R.id.tvVoie)
    TextView tvVoie;
    @Bind(R.id.content_line)
    LinearLayout layout;

    public TrainHolder(View itemView, OnTrainClickListener listener, Gare gare) {
        super(itemView);
        // Must run before bind, because it fills the view fields used there.
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        this.gare = gare;
    }

    public void bind(final Train train) {
        this.train = train;
        // get gare destination
        final Gare destination = GareProviderImpl.getInstance(tvDestination.getContext()).getGare(this.train.getTrainTerminus());

        // description pour l'accessibilité
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH'h'mm", Locale.FRANCE);
        // Example: a train leaving at 14:05 with code ABCD and dock A reads "départ 14h05, Train
        // ABCD, destination …, Voie A". The destination part is dropped when the lookup returns
        // null. The track is the dock when on quai, else the lane when on voie, else empty.
        layout.setContentDescription("d\u00e9part " + simpleDateFormat.format(this.train.getTrainHour()) +
                ", Train " + this.train.getTrainMissionCode() +
                ((destination != null) ? ", destination " + destination.getDisplayName() : "") +
                ", Voie " + (this.train.isOnQuai() ?
                        this.train.getTrainDock() : ((this.train.isOnVoie()) ? this.train.getTrainLane() : "")));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoHolder holder = new InfoHolder(destination, null);
                listener.onTrainClick(holder, TrainHolder.this.train, gare);
            }
        });


        // horaire
        String mention = this.train.getTrainMention();
        // Expects a non-null mention. An empty mention, or the literal text "null", shows the
        // formatted time; any other mention is shown in its place.
        if (mention.equals("") || mention.equals("null")) {
            tvHoraire.setText(simpleDateFormat.format(this.train.getTrainHour()));
        } else {
            tvHoraire.setText(mention);
        }

        // train
        tvTrain.setText(this.train.getTrainMissionCode());

        // destination
        String destinationName = (destination != null) ? destination.getDisplayName() : "";
        // An unknown terminus gives an empty destination text.
        tvDestination.setText(destinationName.toUpperCase());

        // voie
        tvVoie.setText(this.train.isOnQuai() ?
                this.train.getTrainDock() : ((this.train.isOnVoie()) ? this.train.getTrainLane() : ""));
    }

    public interface OnTrainClickListener {
        void onTrainClick(InfoHolder holder, Train train, Gare gare);
    }
}
