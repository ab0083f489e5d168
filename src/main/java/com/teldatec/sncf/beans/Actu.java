/*
 * Builds a news item from one JSON object and hands its fields to callers through plain getters
 * and setters. The constructor copies each key only when its value has the expected JSON type, so
 * a missing or mistyped key leaves that field at its default: null, false, 0, or an empty tr3a
 * list. Start and end timestamps are parsed into Dates. setImageIntoView lets a view show the
 * item's image through Glide.
 */
package com.teldatec.sncf.beans;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Actu implements Serializable {
    private String title;
    private String urlImage;
    private String url;
    private String text;
    private boolean isCritical;
    private int typeUrl;
    private Date dateStart;
    private Date dateEnd;
    /**
     * Starts as an empty list, so getTr3a returns null only if setTr3a stores null. In contrast,
     * lignes stays null when the JSON has no lignes array.
     */
    private ArrayList<String> tr3a = new ArrayList<>();
    private ArrayList<String> lignes;

    public Actu(JSONObject json) {
        try {
            // The pattern expects year-month-day followed by a 24-hour time with seconds. It is
            // read in the device's default time zone.
            DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

            // org.json's opt() returns null for an absent key, so a missing key leaves only
            // its own field unset.
            if (json.opt("title") != null && json.opt("title") instanceof String)
                this.title = json.getString("title");
            if (json.opt("urlImage") != null && json.opt("urlImage") instanceof String)
                this.urlImage = json.getString("urlImage");
            if (json.opt("url") != null && json.opt("url") instanceof String)
                this.url = json.getString("url");

            if (json.opt("textPageCustom") != null && json.opt("textPageCustom") instanceof String)
                this.text = json.getString("textPageCustom");
            // Only a value that org.json holds as an Integer is taken. A decimal, or a number too
            // large for int, is skipped and typeUrl stays 0.
            if (json.opt("openTo") != null && json.opt("openTo") instanceof Integer)
                this.typeUrl = json.getInt("openTo");

            // Both dates share one try block, so a start value that fails to parse also leaves
            // dateEnd unset. The error is only printed.
            try {
                if (json.opt("start") != null && json.opt("start") instanceof String)
                    this.dateStart = dFormat.parse(json.getString("start"));
                if (json.opt("end") != null && json.opt("end") instanceof String)
                    this.dateEnd = dFormat.parse(json.getString("end"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (json.opt("critical") != null && json.opt("critical") instanceof Boolean) {
                this.isCritical = json.getBoolean("critical");
            }
            if (json.opt("tr3as") != null && json.opt("tr3as") instanceof JSONArray) {
                JSONArray tr3as = json.getJSONArray("tr3as");
                this.tr3a = new ArrayList<>();
                for (int i = 0; i < tr3as.length(); i++) {
                    this.tr3a.add(tr3as.getString(i));
                }
            }
            if (json.opt("lignes") != null && json.opt("lignes") instanceof JSONArray) {
                JSONArray lignes = json.getJSONArray("lignes");
                this.lignes = new ArrayList<>();
                for (int i = 0; i < lignes.length(); i++) {
                    this.lignes.add(lignes.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getLignes() {
        return lignes;
    }

    public void setLignes(ArrayList<String> lignes) {
        this.lignes = lignes;
    }

    public ArrayList<String> getTr3a() {
        return tr3a;
    }

    public void setTr3a(ArrayList<String> tr3a) {
        this.tr3a = tr3a;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    /**
     * Does nothing when urlImage is null, so the view keeps whatever image it already showed.
     * Otherwise Glide loads the URL asynchronously and scales it to fit inside the view.
     */
    public void setImageIntoView(ImageView imageToSet, Context context) {
        if (this.urlImage != null) {
            Glide.with(context).load(urlImage).fitCenter().into(imageToSet);
        }
    }

    public int getTypeUrl() {
        return typeUrl;
    }

    public void setTypeUrl(int typeUrl) {
        this.typeUrl = typeUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateBegin) {
        this.dateEnd = dateBegin;
    }

    public boolean isCritical() {
        return isCritical;
    }

    public void setIsCritical(boolean isCritical) {
        this.isCritical = isCritical;
    }
}
