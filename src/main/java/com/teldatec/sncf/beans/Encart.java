/*
 * Parses one encart description from JSON into a serializable object, exposes its fields through
 * getters and setters, and can load its background image into a view. The constructor's boolean
 * picks one of two key sets: a general set (title, colours, type, openTo, critical flag, tr3as and
 * lignes lists) or a download set (image, button colour and button text). Start, end, url, text
 * and text colour are read in both cases. Each key is read only when present with the expected
 * JSON type, so absent or mistyped keys leave Java defaults (null, 0, false). Colour strings are
 * stored as the int that Color.parseColor produces.
 */
package com.teldatec.sncf.beans;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Encart implements Serializable {
	
	public Encart(JSONObject encart, boolean isAppDownload){
        this.isAppDownload = isAppDownload;
		// Dates must match "yyyy-MM-dd HH:mm:ss". The fixed locale keeps parsing independent of
		// the device's default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
		try {
            // This inner try catches only ParseException: a malformed start skips the end parse
            // too, so both dates stay null, while url, text and the remaining keys are still read.
            try {
                // JSONObject.opt returns null on an absent key, so an absent key leaves only its
                // own field at its default and the other reads still run.
                if(encart.opt("start") != null && encart.opt("start") instanceof String){
                    dateStart = formatter.parse(encart.getString("start"));
                }
                if (encart.opt("end")!= null && encart.opt("end") instanceof String){
                    dateEnd = formatter.parse(encart.getString("end"));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(encart.opt("url") != null && encart.opt("url") instanceof String){
                url = encart.getString("url");
            }
            if(encart.opt("text") != null && encart.opt("text") instanceof String){
                text = encart.getString("text");
            }
            // Colour strings arrive without the leading '#', which is added here; for example
            // "FF0000" becomes "#FF0000" and parses to an int colour. An empty string is skipped,
            // so the field keeps 0.
            if(encart.opt("textColor") != null && encart.opt("textColor") instanceof String && !encart.getString("textColor").equals("")){
                textColor = Color.parseColor("#"+encart.getString("textColor"));
            }
            // isAppDownload decides which key set is read; every field of the other set stays at
            // its default.
            if(!isAppDownload){
                if(encart.opt("backColor") != null && encart.opt("backColor") instanceof String && !encart.getString("backColor").equals("")){
                    backColor = Color.parseColor("#"+encart.getString("backColor"));
                }
                if(encart.opt("title") != null && encart.opt("title") instanceof String){
                    title = encart.getString("title");
                }
                // Only values the JSON parser stored as Integer are taken; a quoted number such as
                // "2" fails the instanceof test and openTo stays 0. The same holds for type below.
                if(encart.opt("openTo") != null && encart.opt("openTo") instanceof Integer){
                    openTo = encart.getInt("openTo");
                }
                if(encart.opt("textPageCustom") != null && encart.opt("textPageCustom") instanceof String){
                    textPageCustom = encart.getString("textPageCustom");
                }
                if(encart.opt("type") != null && encart.opt("type") instanceof Integer){
                    type = encart.getInt("type");
                }
                if(encart.opt("titleColor") != null && encart.opt("titleColor") instanceof String && !encart.getString("titleColor").equals("")){
                    titleColor = Color.parseColor("#"+encart.getString("titleColor"));
                }

                if(encart.opt("urlImageBackground") != null && encart.opt("urlImageBackground") instanceof String){
                    urlImageBackground = encart.getString("urlImageBackground");
                }

                if(encart.opt("critical") != null && encart.opt("critical") instanceof Boolean){
                    isCritical = encart.getBoolean("critical");
                }

                // This replaces the empty list created at the field declaration, so without the
                // key tr3a is still an empty list.
                if(encart.opt("tr3as") != null && encart.opt("tr3as") instanceof JSONArray){
                    JSONArray _tr3a = encart.getJSONArray("tr3as");
                    this.tr3a = new ArrayList<String>();
                    for (int i =0;i<_tr3a.length();i++){
                        this.tr3a.add(_tr3a.getString(i));
                    }
                }

                if(encart.opt("lignes") != null && encart.opt("lignes") instanceof JSONArray){
                    JSONArray _lignes = encart.getJSONArray("lignes");
                    this.lignes = new ArrayList<String>();
                    for (int i =0;i<_lignes.length();i++){
                        this.lignes.add(_lignes.getString(i));
                    }
                }
            }
            else{
                // The download layout reads its image from "urlImgBackground", a different key
                // than the general "urlImageBackground", but stores it in the same field, so
                // getUrlImageBackground and setImageIntoUrl work for both layouts.
                if(encart.opt("urlImgBackground") != null && encart.opt("urlImgBackground") instanceof String){
                    urlImageBackground = encart.getString("urlImgBackground");
                }
                // An empty btnColor string falls back to a fixed default colour; a missing or
                // non-string key leaves btnColor at 0.
                if(encart.opt("btnColor") != null && encart.opt("btnColor") instanceof String){
                    String couleur =encart.getString("btnColor");
                    if(!couleur.equals("")){
                        btnColor = Color.parseColor("#"+couleur);
                    }
                    else{
                        btnColor = Color.parseColor("#009AA6");
                    }
                }
                if(encart.opt("btnText") != null && encart.opt("btnText") instanceof String){
                    btnText = encart.getString("btnText");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private int type;
    private String title;
    private String text;
    private String textPageCustom;
	private String url;
	private String urlImageBackground;
    /**
     * The colour fields hold Color ints; 0 means the key was absent or empty, and as an ARGB value
     * 0 is fully transparent.
     */
    private int backColor;
	private int textColor;
    private int titleColor;
	/**
	 * lignes is null unless a "lignes" array was present, so callers must check for null, whereas
	 * tr3a starts as an empty list.
	 */
	private ArrayList<String> lignes;
	private ArrayList<String> tr3a = new ArrayList<String>();
	/**
	 * Both dates stay null when the key is absent, not a string, or fails to parse.
	 */
	private Date dateStart;
	private Date dateEnd;
	private boolean isCritical;
    private boolean isAppDownload;
    private int openTo;
    private String btnText;
    private int btnColor;

    public boolean isAppDownload() {
        return isAppDownload;
    }

    public void setIsAppDownload(boolean isAppDownload) {
        this.isAppDownload = isAppDownload;
    }

    public int getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(int btnColor) {
        this.btnColor = btnColor;
    }

    public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

    public String getTextPageCustom() {
        return textPageCustom;
    }

    public void setTextPageCustom(String textPageCustom) {
        this.textPageCustom = textPageCustom;
    }

    public String getUrlImageBackground() {
		return urlImageBackground;
	}

	public void setUrlImageBackground(String urlImageBackground) {
		this.urlImageBackground = urlImageBackground;
	}

	public ArrayList<String> getTr3a() {
		return tr3a;
	}

	public void setTr3a(ArrayList<String> tr3a) {
		this.tr3a = tr3a;
	}

	public ArrayList<String> getLignes() {
		return lignes;
	}

	public void setLignes(ArrayList<String> lignes) {
		this.lignes = lignes;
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

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	public boolean isCritical() {
		return isCritical;
	}

	public void setIsCritical(boolean isCritical) {
		this.isCritical = isCritical;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

    public int getOpenTo() {
        return openTo;
    }

    public void setOpenTo(int openTo) {
        this.openTo = openTo;
    }

    @Override
	public String toString() {
		return "Encart{" +
                "isAppDownload=" + isAppDownload +
                ", textColor=" + textColor +
                ", titleColor=" + titleColor +
				", backColor=" + backColor +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", textPageCustom='" + textPageCustom + '\'' +
                ", urlImageBackground='" + urlImageBackground + '\'' +
                ", dateStart=" + dateStart +
                ", dateEnd=" + dateEnd +
                ", isCritical=" + isCritical +
                ", url='" + url + '\'' +
                ", openTo=" + openTo +
                '}';
	}

    /**
     * Loads urlImageBackground into the view through Glide with the given context. When the URL is
     * null nothing is requested and the view keeps its current image; an empty string is still
     * passed to Glide.
     */
    public  void setImageIntoUrl(ImageView view, Context c){
        if(urlImageBackground!=null){
            Glide.with(c)
                    .load(urlImageBackground)
                    .into(view);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
