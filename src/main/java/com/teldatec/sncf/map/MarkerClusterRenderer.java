/*
 * Draws cluster markers as bitmaps rendered from offscreen views. A single item gets its mode's
 * icon plus a mode-specific title and snippet. A cluster gets its first item's icon with the item
 * count on top. Both paths take marker visibility from a static per-mode flag array that every
 * renderer instance shares. setTypeVisible changes those flags and affects markers rendered
 * afterwards.
 */
package com.teldatec.sncf.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;
import com.teldatec.sncf.R;
import com.teldatec.sncf.map.MapItem.TransportMode;

/**
 * Custom Cluster renderer to display related icons in the clusters
 */
public class MarkerClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<MapItem> {

    /**
     * Indexed by TransportMode ordinal and passed straight to MarkerOptions.visible, so a true
     * entry shows that mode; being static, it is shared by every renderer.
     */
    private static boolean[] hiddenTypes = new boolean[TransportMode.values().length];
    private final int iconSize;
    private final ImageView iconView;
    private final View iconContainer;
    private final ImageView clusterImage;
    private final TextView countText;


    public MarkerClusterRenderer(Context context, com.google.android.gms.maps.GoogleMap map, com.google.maps.android.clustering.ClusterManager<MapItem> clusterManager, boolean hideAll) {

        super(context, map, clusterManager);

        // getDimension returns pixels as a float; the cast truncates it to the square icon side
        // used for single markers.
        iconSize = (int) context.getResources().getDimension(R.dimen.drawer_icon_size);

        // With hideAll false every mode is set visible; with hideAll true the array is left as is,
        // all false at first or as last set by another instance.
        if (!hideAll) {
            for (TransportMode type : TransportMode.values()) {
                hiddenTypes[type.ordinal()] = true;
            }
        }
        // One ImageView and one inflated container are reused for every marker, so rendering must
        // stay sequential.
        iconView = new ImageView(context);
        iconView.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));


        iconContainer = LayoutInflater.from(context).inflate(R.layout.poi_cluster, null);
        clusterImage = (ImageView) iconContainer.findViewById(R.id.image);
        countText = (TextView) iconContainer.findViewById(R.id.text);

    }

    /**
     * Sets whether or not to show the type mentioned or not
     *
     * @param type    the type to show / hide
     * @param visible should the type be visible or not
     */
    public void setTypeVisible(TransportMode type, boolean visible) {
        // Stores the flag by ordinal; markers already on the map keep their visibility until
        // rendered again.
        hiddenTypes[type.ordinal()] = visible;
    }

    @Override
    protected void onBeforeClusterItemRendered(MapItem item, MarkerOptions markerOptions) {

        iconView.setImageResource(item.getType().getIconResId());

        // Only VELIB, BUS, TRAIN and METRO get a title and snippet; String.valueOf turns a null
        // code into the text "null".
        if (item.getType() == TransportMode.VELIB) {
            markerOptions.title("velib");
            markerOptions.snippet(String.valueOf(item.getPoi().getIdVelib()));
        }
        else if (item.getType() == TransportMode.BUS) {
            markerOptions.title("bus");
            markerOptions.snippet(String.valueOf(item.getPoi().getCodeDUA()));
        }
        else if (item.getType() == TransportMode.TRAIN) {
            markerOptions.title("train");
            markerOptions.snippet(String.valueOf(item.getPoi().getTr3a()));
        }
        else if (item.getType() == TransportMode.METRO) {
            markerOptions.title("metro");
            markerOptions.snippet(String.valueOf(item.getPoi().getCodeDUA()));
        }

        // The icon is drawn at exactly iconSize by iconSize with no growth; visibility is read
        // from the shared flags for the item's mode.
        markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmapFromView(iconView, false, (int) (iconSize * 1.0), (int) (iconSize * 1.0))))
                .visible(hiddenTypes[item.getType().ordinal()]);
    }

    /**
     * Measures the view unconstrained, then uses the measured size wherever w or h is -1,
     * optionally grows by 15%, lays out at that size and draws into a new ARGB_8888 bitmap.
     */
    private static Bitmap bitmapFromView(View view, boolean grow, int w, int h) {

        int specSize = View.MeasureSpec.makeMeasureSpec(0 /*any*/, View.MeasureSpec.UNSPECIFIED);
        view.measure(specSize, specSize);
        if (w == -1) {
            w = view.getMeasuredWidth();

        }
        if (h == -1) {
            h = view.getMeasuredHeight();
        }

        if (grow) {
            // The compound assignment truncates back to int, so a measured width of 40 becomes 46.
            w *= 1.15;
            h *= 1.15;
        }

        view.layout(0, 0, w, h);

        // Bitmap.createBitmap throws if either side is zero or less, so the view must measure to a
        // non-empty size.
        Bitmap returnedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Sets the count on the shared container and renders it at its measured size grown by 15%.
     */
    private Bitmap renderCountBitmap(String text) {

        countText.setText(text);
        return bitmapFromView(iconContainer, true, -1, -1);

    }

    @Override
    protected void onBeforeClusterRendered(com.google.maps.android.clustering.Cluster<MapItem> cluster, MarkerOptions markerOptions) {


        // Assumes a non-empty cluster; index 0 supplies the icon and visibility, which stands for
        // the whole cluster when clusters hold a single mode, as DistanceClusterAlgorithm builds
        // them.
        Object dataTab[] = cluster.getItems().toArray();
        clusterImage.setImageResource(((MapItem) dataTab[0]).getType().getIconResId());
        // The label is the item count, so a cluster of 12 items shows "12".
        markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(renderCountBitmap(dataTab.length + ""))).visible(hiddenTypes[((MapItem) dataTab[0]).getType().ordinal()]);

    }


}
