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

/**
 * A banner built from JSON. isAppDownload picks which set of keys is read. Fields whose key is
 * absent keep Java defaults (null, 0, false).
 */
public class Encart implements Serializable {
	
	public Encart(JSONObject encart, boolean isAppDownload){
        this.isAppDownload = isAppDownload;
		// Dates are read as local wall-clock time in the device's default time zone, on a 24-hour
		// clock.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
		try {
            // A separate try, so an unparsable date loses only the dates and not the other fields.
            // A bad "start" also skips "end".
            try {
                // JSONObject.get throws JSONException on an absent key, and the outer catch
                // handles it. Every field read after the first absent key keeps its default, so
                // the order of these reads matters.
                if(encart.get("start") != null && encart.get("start") instanceof String){
                    dateStart = formatter.parse(encart.getString("start"));
                }
                if (encart.get("end")!= null && encart.get("end") instanceof String){
                    dateEnd = formatter.parse(encart.getString("end"));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(encart.get("url") != null && encart.get("url") instanceof String){
                url = encart.getString("url");
            }
            if(encart.get("text") != null && encart.get("text") instanceof String){
                text = encart.getString("text");
            }
            // Colours arrive without "#", so "FF0000" becomes "#FF0000", an opaque red int. An
            // empty string is skipped because "#" alone cannot be parsed. An absent colour stays
            // 0, which is fully transparent.
            if(encart.get("textColor") != null && encart.get("textColor") instanceof String && !encart.getString("textColor").equals("")){
                textColor = Color.parseColor("#"+encart.getString("textColor"));
            }
            // App-download banners use their own keys, such as "urlImgBackground" instead of
            // "urlImageBackground". They never read title, type or the lists.
            if(!isAppDownload){
                if(encart.get("backColor") != null && encart.get("backColor") instanceof String && !encart.getString("backColor").equals("")){
                    backColor = Color.parseColor("#"+encart.getString("backColor"));
                }
                if(encart.get("title") != null && encart.get("title") instanceof String){
                    title = encart.getString("title");
                }
                // Only a JSON integer is taken here and for "type". A number sent as text or with
                // a fraction leaves the field at 0.
                if(encart.get("openTo") != null && encart.get("openTo") instanceof Integer){
                    openTo = encart.getInt("openTo");
                }
                if(encart.get("textPageCustom") != null && encart.get("textPageCustom") instanceof String){
                    textPageCustom = encart.getString("textPageCustom");
                }
                if(encart.get("type") != null && encart.get("type") instanceof Integer){
                    type = encart.getInt("type");
                }
                if(encart.get("titleColor") != null && encart.get("titleColor") instanceof String && !encart.getString("titleColor").equals("")){
                    titleColor = Color.parseColor("#"+encart.getString("titleColor"));
                }

                if(encart.get("urlImageBackground") != null && encart.get("urlImageBackground") instanceof String){
                    urlImageBackground = encart.getString("urlImageBackground");
                }

                if(encart.get("critical") != null && encart.get("critical") instanceof Boolean){
                    isCritical = encart.getBoolean("critical");
                }

                // This replaces the empty default list. lignes has no default and stays null when
                // its key is absent.
                if(encart.get("tr3as") != null && encart.get("tr3as") instanceof JSONArray){
                    JSONArray _tr3a = encart.getJSONArray("tr3as");
                    this.tr3a = new ArrayList<String>();
                    for (int i =0;i<_tr3a.length();i++){
                        this.tr3a.add(_tr3a.getString(i));
                    }
                }

                if(encart.get("lignes") != null && encart.get("lignes") instanceof JSONArray){
                    JSONArray _lignes = encart.getJSONArray("lignes");
                    this.lignes = new ArrayList<String>();
                    for (int i =0;i<_lignes.length();i++){
                        this.lignes.add(_lignes.getString(i));
                    }
                }
            }
            else{
                if(encart.get("urlImgBackground") != null && encart.get("urlImgBackground") instanceof String){
                    urlImageBackground = encart.getString("urlImgBackground");
                }
                if(encart.get("btnColor") != null && encart.get("btnColor") instanceof String){
                    String couleur =encart.getString("btnColor");
                    if(!couleur.equals("")){
                        btnColor = Color.parseColor("#"+couleur);
                    }
                    else{
                        // An empty btnColor falls back to a fixed colour. An absent btnColor
                        // leaves the field at 0.
                        btnColor = Color.parseColor("#009AA6");
                    }
                }
                if(encart.get("btnText") != null && encart.get("btnText") instanceof String){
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
    private int backColor;
	private int textColor;
    private int titleColor;
	private ArrayList<String> lignes;
	/**
	 * tr3a starts empty, so getTr3a is non-null even for app-download banners. getLignes can
	 * return null.
	 */
	private ArrayList<String> tr3a = new ArrayList<String>();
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
     * Does nothing when there is no background URL, so the view keeps whatever image it already
     * shows.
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
