/*
 * Holds one favourite route for the widget together with the result of its latest fetch: the
 * trains found, an error message, and whether loading has finished. It is Serializable so
 * WidgetViewFactory can put it in click intents that WidgetProvider reads back.
 */
package com.teldatec.sncf.widget;

import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.Train;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WidgetItem implements Serializable {

    private Gare departure, arrival;
    /**
     * When true, the arrival is the origin and the departure is the destination, both in the
     * request and on screen.
     */
    private boolean switched;
    List<Train> trains;
    /**
     * Empty means no error; WidgetViewFactory compares it against the empty string to choose what
     * to display.
     */
    private String errorMessage;
    private boolean loaded;
    public WidgetItem() {
        this.trains = new ArrayList<>();
        this.loaded=false;
        this.errorMessage="";
    }

    public WidgetItem(Gare departure, Gare arrival, boolean switched) {
        this.departure = departure;
        this.arrival = arrival;
        this.switched = switched;
        this.trains = new ArrayList<>();
        this.loaded=false;
        this.errorMessage="";
    }

    public Gare getDeparture() {
        return departure;
    }

    public Gare getArrival() {
        return arrival;
    }

    public boolean isSwitched() {
        return switched;
    }

    public List<Train> getTrains() {
        return trains;
    }

    public void setTrains(List<Train> trains) {
        this.trains = trains;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
