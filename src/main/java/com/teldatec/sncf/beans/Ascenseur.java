/*
 * Builds a status entry from a JSON object, copying color, date, direction, message and situation
 * through their setters when each key holds a string. The color defaults to white, and the date is
 * converted from day/month/year text.
 */
package com.teldatec.sncf.beans;

import android.graphics.Color;
import android.util.Log;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Ascenseur implements Serializable {

    private int color;
    private Date date;
    private String direction;
    private String message;
    private String Situation;

    public Ascenseur(JSONObject json) {
        // Set before parsing so that an entry without a color key still holds white.
        color = Color.WHITE;
        try {
            if (json.has("color") && json.get("color") instanceof String)
                this.setColor((String) json.get("color"));
            if (json.has("date") && json.get("date") instanceof String)
                this.setDate((String) json.get("date"));
            if (json.has("direction") && json.get("direction") instanceof String)
                this.setDirection((String) json.get("direction"));
            if (json.has("message") && json.get("message") instanceof String)
                this.setMessage((String) json.get("message"));
            if (json.has("situation") && json.get("situation") instanceof String)
                this.setSituation((String) json.get("situation"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getColor() {
        return color;
    }

    /**
     * Expects at least three comma-separated integers with no spaces, such as "255,128,0", which
     * becomes Color.rgb(255, 128, 0). Any parts after the third are ignored.
     */
    public void setColor(String col) {
        String couleur = col;

        String[] colorRGB = couleur.split(",");

        color = Color.rgb(Integer.valueOf(colorRGB[0]), Integer.valueOf(colorRGB[1]), Integer.valueOf(colorRGB[2]));

    }

    public Date getDate() {
        return date;
    }

    /**
     * The date starts as the current time and is replaced only by a successful dd/MM/yyyy parse,
     * so bad text leaves the time at which the setter ran.
     */
    public void setDate(String d) {
        Date date = new Date();
        DateFormat dFormat;
        dFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
        try {
            date = dFormat.parse(d);
        } catch (ParseException e) {
            Log.e("ParsingDate", "problème lors du parsing de la date" + d);

        }
        this.date = date;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSituation() {
        return Situation;
    }

    public void setSituation(String situation) {
        Situation = situation;
    }


}
