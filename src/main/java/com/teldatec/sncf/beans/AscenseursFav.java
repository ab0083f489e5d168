/*
 * Holds a list of Ascenseur entries together with an id, a tr3a, a checked flag, a name, a color
 * and a pending flag. The entries come either from a ready list or from a JSON object whose
 * ascenseurs array is turned into Ascenseur objects one by one.
 */
package com.teldatec.sncf.beans;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AscenseursFav implements Serializable {

    private int idAscenseur;
    private String tr3a;
    private boolean checked;
    private String gareName;
    /**
     * Stays white until setColorGare parses an "r,g,b" string; for example, "0,0,255" gives
     * Color.rgb(0, 0, 255).
     */
    private int colorGare =  Color.WHITE;

    private boolean isPending = false;

    private ArrayList<Ascenseur> ascenseurList;

    public int getIdAscenseur() {
        return idAscenseur;
    }

    public void setIdAscenseur(int idAscenseur) {
        this.idAscenseur = idAscenseur;
    }

    public String getTr3a() {
        return tr3a;
    }

    public void setTr3a(String tr3a) {
        this.tr3a = tr3a;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getGareName() {
        return gareName;
    }

    public void setGareName(String gareName) {
        this.gareName = gareName;
    }

    public int getColorGare() {
        return colorGare;
    }

    public void setColorGare(String col) {
        String couleur = col;

        String[] colorRGB = couleur.split(",");

        colorGare = Color.rgb(Integer.valueOf(colorRGB[0]), Integer.valueOf(colorRGB[1]), Integer.valueOf(colorRGB[2]));

    }

    public ArrayList<Ascenseur> getAscenseurList() {
        return ascenseurList;
    }

    public void setAscenseurList(ArrayList<Ascenseur> ascList) {
        ascenseurList = ascList;
    }

    /**
     * Replaces the list with a new one even when the key is missing, so that case yields an empty
     * list rather than null. Array entries that are not objects are skipped, and a JSONException
     * keeps the entries added before it.
     */
    public void setAscenceurList(JSONObject ascenceurs){
        ascenseurList = new ArrayList<>();
        try {
            if (ascenceurs.has("ascenseurs") && ascenceurs.get("ascenseurs") instanceof JSONArray) {
                JSONArray ascList = ascenceurs.getJSONArray("ascenseurs");
                for (int i = 0; i < ascList.length(); i++){
                    if (ascList.get(i) instanceof JSONObject){
                        Ascenseur a = new Ascenseur(ascList.getJSONObject(i));
                        ascenseurList.add(a);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isPending() {
        return isPending;
    }

    public void setIsPending(boolean isPending) {
        this.isPending = isPending;
    }
}
