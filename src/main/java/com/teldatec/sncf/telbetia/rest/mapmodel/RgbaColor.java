/*
 * Holds a colour read by Gson from the keys "r", "g", "b" and "a" as four ints, with no range
 * check on any channel.
 */
package com.teldatec.sncf.telbetia.rest.mapmodel;

import com.google.gson.annotations.SerializedName;

public class RgbaColor {
    @SerializedName("r")
    private int red;
    @SerializedName("g")
    private int green;
    @SerializedName("b")
    private int blue;
    @SerializedName("a")
    private int alpha;

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int getAlpha() {
        return alpha;
    }

}
