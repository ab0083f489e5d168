/*
 * Holds one map place read by Gson: id, position, name, type id, layer names and floor numbers.
 */
package com.teldatec.sncf.telbetia.rest.mapmodel;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unused")
public class Place {

    @SerializedName("id")
    private String placeId;

    @SerializedName("latLng")
    private GeoPoint latLng;

    @SerializedName("name")
    private String name;

    @SerializedName("typeId")
    private String typeId;
    
    @SerializedName("layers")
    private Set<String> layers;

    /**
     * With the default constructor kept by Gson, an absent "floors" key leaves this empty set,
     * whereas an absent "layers" key leaves that field null.
     */
    @SerializedName("floors")
    private Set<Double> floors = new HashSet<>();

    public String getPlaceId() {
        return placeId;
    }

    public GeoPoint getLatLng() {
        return latLng;
    }

    public String getName() {
        return name;
    }

    public Set<Double> getFloors() {
        return floors;
    }

    public String getTypeId() {
        return typeId;
    }
    
    public Set<String> getLayers() {
    	return layers;
    }
}
