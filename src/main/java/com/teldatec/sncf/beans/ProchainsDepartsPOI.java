/*
 * Represents one upcoming departure from a point of interest: hour, minute, line code and line
 * index as strings, plus an optional destination. The JSON constructor fills each string with ""
 * when its key is missing or not a string. It builds a DestinationPOI only when "destination"
 * holds a nested object.
 */
package com.teldatec.sncf.beans;

import android.util.Log;

import org.json.JSONObject;

import java.io.Serializable;

public class ProchainsDepartsPOI implements Serializable {

    private String hour;
    private String lineCode;
    private String lineIdx;
    private String minute;
    /**
     * Stays null with the four-argument constructor and whenever the JSON lacks a nested
     * "destination" object.
     */
    private DestinationPOI destination;

    public ProchainsDepartsPOI(String hour, String lineCode, String lineIdx, String minute) {

        super();
        this.hour = hour;
        this.lineCode = lineCode;
        this.lineIdx = lineIdx;
        this.minute = minute;
    }

    public ProchainsDepartsPOI(JSONObject jsonObject) {

        this.init(jsonObject);
    }

    private void init(JSONObject jsonObject) {

        try {
            this.hour = jsonObject.has("hour") ? (jsonObject.get("hour") instanceof String ? jsonObject.getString("hour")
                    : "") : "";
            this.lineCode = jsonObject.has("lineCode") ? (jsonObject.get("lineCode") instanceof String ? (String) jsonObject
                    .get("lineCode") : "") : "";
            this.lineIdx = jsonObject.has("lineIdx") ? (jsonObject.get("lineIdx") instanceof String ? (String) jsonObject
                    .get("lineIdx") : "") : "";
            this.minute = jsonObject.has("minute") ? (jsonObject.get("minute") instanceof String ? (String) jsonObject
                    .get("minute") : "") : "";

            // The destination is parsed last, so a failure inside it keeps the strings already
            // read; the catch logs lineIdx for tracing.
            if (jsonObject.has("destination") && jsonObject.get("destination") instanceof JSONObject) {
                this.destination = new DestinationPOI((JSONObject) jsonObject.get("destination"));
            }
        } catch (Exception e) {
            Log.e("Transilien",
                    "[ProchainsDepartsPOI] ERROR lors du parsing du ProchainsDepartsPOI lineIdx=[" + this.lineIdx
                            + "]");
        }
    }

    public String getHour() {

        return this.hour;
    }

    public String getLineCode() {

        return this.lineCode;
    }

    public String getLineIdx() {

        return this.lineIdx;
    }

    public String getMinute() {

        return this.minute;
    }

    public DestinationPOI getDestination() {

        return this.destination;
    }
}
