package com.teldatec.sncf.fragments.next_trains;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatec.sncf.R;

/**
 * Multi view for "Prochains trains" header.
 * It contains view to display train information as "station name", "destination name",
 * "track number", "train size" and "picto share". The picto_share attribute must be set
 * otherwise an IllegalStateException is thrown, and every child view must be present
 * in the layout otherwise an AssertionError is thrown. Picto share image
 * can be changed at any time.
 */
public class ProchainsTrainsHeaderView extends RelativeLayout {

    private ImageView pictoShare;
    private TextView stationName;
    private TextView trainName;
    private TextView trainHour;
    private TextView destinationName;
    private TextView trackNumber;
    private TextView trainSize;
    private Context context;


    /**
     * picto_share is read and checked before inflating, so a missing attribute fails before any
     * child view is created.
     */
    public ProchainsTrainsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        Drawable pthv_picto_share_attr;
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ProchainsTrainsHeaderView,
                0, 0);

        try {
            // Index 0 is the first entry of the ProchainsTrainsHeaderView styleable, so this reads
            // picto_share only while it stays the first attribute there.
            pthv_picto_share_attr = a.getDrawable(0);

            //--- 1 Test obligation of picto_share attribute ---//
            if (pthv_picto_share_attr == null)
                throw new IllegalStateException("picto_share attribute must be declared for this view");
        } finally {
            // Recycled even when the exception is thrown. The drawable was already read, so it
            // stays usable afterwards.
            a.recycle();
        }

        //--- 2 Initialize XML view ---//
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the layout's root this view's first child, which the check below
        // relies on. If that root is not a RelativeLayout, the lookups are skipped and every field
        // stays null.
        inflater.inflate(R.layout.prochains_trains_header_view, this, true);


        //--- 3 Init UI ---//
        if (getChildCount() > 0 && getChildAt(0) instanceof RelativeLayout) {
            RelativeLayout inflatedLayout = (RelativeLayout) getChildAt(0);

            pictoShare = (ImageView) inflatedLayout.findViewById(R.id.pthv_picto_share);
            stationName = (TextView) inflatedLayout.findViewById(R.id.pthv_station_name);
            trainName = (TextView) inflatedLayout.findViewById(R.id.pthv_train_name);
            trainHour = (TextView) inflatedLayout.findViewById(R.id.pthv_train_hour);
            destinationName = (TextView) inflatedLayout.findViewById(R.id.pthv_destination_name);
            trackNumber = (TextView) inflatedLayout.findViewById(R.id.pthv_track_number);
            trainSize = (TextView) inflatedLayout.findViewById(R.id.pthv_train_size);


            //--- 3.1 Test :: all views are non null -> AssertionError ---//
            if (pictoShare == null)     throwMissingView("Picto share");
            if (stationName == null)    throwMissingView("Station name");
            if (trainName == null)      throwMissingView("Train name");
            if (trainHour == null)      throwMissingView("Train hour");
            if (destinationName == null) throwMissingView("Destination name");
            if (trackNumber == null)     throwMissingView("Track number");
            if (trainSize == null)       throwMissingView("Train size");

            //--- 3.2 Apply picto share icon ---//
            pictoShare.setImageDrawable(pthv_picto_share_attr);
        }
    }

    /**
     * This exception is thrown when view is not declared in UI XML file.
     * @param pntVId The view name to be throw out.
     * @throws AssertionError Due to a view null reference.
     */
    private void throwMissingView(String pntVId) throws AssertionError {
        // AssertionError is an Error, so code catching Exception around the view's creation will
        // not catch it.
        throw new AssertionError(pntVId + ": Object cannot be null");
    }


    ///////////////////////////////////////
    // Public methods
    ///////////////////////////////////////

    public void setStationName(String station) {
        stationName.setText(station);
    }

    public void updateTrain(String trainName, String hour) {
        // updateTrain("1234", "12h05") shows "Train 1234, " followed by "départ 12h05".
        trainName = "Train "+ trainName + ", ";

        // Any hour containing "suppr", in any case, turns the hour text raspberry.
        if (hour.toLowerCase().contains("suppr"))
            trainHour.setTextColor(ContextCompat.getColor(context, R.color.raspberry));

        // The whole hour is lowercased, so "Supprimé" is shown as "départ supprimé".
        hour = "départ " + hour.toLowerCase();
        this.trainName.setText(trainName);
        trainHour.setText(hour);

    }

    public void setDestinationName(String destinationName) {
        destinationName = "Destination " + destinationName;
        this.destinationName.setText(destinationName);
    }

    public void setTrackNumber(String trackNumber) {
        trackNumber = "Voie " + trackNumber;
        this.trackNumber.setText(trackNumber);
    }

    public void setTrainSize(String trainSize) { this.trainSize.setText(trainSize); }

    /**
     * A resource that yields no drawable leaves the current icon in place.
     */
    public void setPictoShare(int resId) {
        Drawable pictoShare = ContextCompat.getDrawable(context, resId);

        if (pictoShare != null)
            this.pictoShare.setImageDrawable(pictoShare);
    }

    /**
     * Exposed so the owner can attach the share click listener.
     */
    public ImageView getPictoShare() {
        return pictoShare;
    }
}
