package com.teldatec.sncf.beans;

/**
 * Emprise du plan d'une gare, lue par Gson de l'asset floors.json : id (code UIC du plan) et les
 * bords nord, est, sud, ouest.
 */
public class Floor {

    private String id;
    private double north;
    private double east;
    private double south;
    private double west;

    public String getId() {
        return id;
    }

    public double getNorth() {
        return north;
    }

    public double getEast() {
        return east;
    }

    public double getSouth() {
        return south;
    }

    public double getWest() {
        return west;
    }
}
