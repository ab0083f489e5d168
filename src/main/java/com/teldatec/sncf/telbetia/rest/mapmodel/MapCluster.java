/*
 * Holds a map cluster read by Gson from JSON: id, icon name and size, RGBA colour, label and a
 * visibility flag. Implementing PoiIcon lets the overlay SDK take the icon and size from it.
 */
package com.teldatec.sncf.telbetia.rest.mapmodel;

import com.google.gson.annotations.SerializedName;

import io.telbetia.sdk.overlay.PoiIcon;

public class MapCluster implements PoiIcon {

    @SerializedName("id")
    private String id;

    @SerializedName("icon")
    private String icon;

    @SerializedName("iconSize")
    private String iconSize;

    @SerializedName("clusterColor")
    private RgbaColor clusterColor;

    @SerializedName("label")
    private String label;

    /**
     * Gson uses the default constructor, so an absent "show" key leaves this false.
     */
    @SerializedName("show")
    private boolean show;

    public String getId() {
        return id;
    }

    // returns the icon size
    @Override
    public String getIconSize() {
        return iconSize;
    }

    // returns the icon
    @Override
    public String getIcon() {
        return icon;
    }

    public RgbaColor getClusterColor() {
        return clusterColor;
    }

    public String getLabel() {
        return label;
    }

    public boolean isShow() {
        return show;
    }
}
