package com.teldatec.sncf.telbetia.rest.mapmodel;

import com.google.gson.annotations.SerializedName;

/**
 * A map layer: the zoom range in which the places listed in it are shown.
 */
@SuppressWarnings("unused")
public class LayerDto {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("minZoom")
    private Double minZoom;

    @SerializedName("maxZoom")
    private Double maxZoom;

    public Double getMinZoom() {
        return minZoom;
    }

    public Double getMaxZoom() {
        return maxZoom;
    }
}
