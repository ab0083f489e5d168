/*
 * Holds a feed summary (title, link and publication date) together with a line, an RSS address and
 * an order that are set only through setters. loadBlogInfoFromXML parses an XML string and fills
 * titre, url and date from the first item element. Any field whose element is missing, or whose
 * parse fails, keeps its earlier value.
 */
package com.teldatec.sncf.beans;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Blog implements Serializable {

    private static final long serialVersionUID = -7897898881501697146L;

    private String date;
    private String rss;
    private String url;
    private String titre;
    private Ligne ligne;
    private int order;
    public Ligne getLigne() {
		return ligne;
	}

	public void setLigne(Ligne ligne) {
		this.ligne = ligne;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRss() {
		return rss;
	}

	public void setRss(String rss) {
		this.rss = rss;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

    public void loadBlogInfoFromXML(String getResult) {

        DocumentBuilderFactory dbf;
        DocumentBuilder db = null;
        dbf = DocumentBuilderFactory.newInstance();

        // Do not resolve external entities from the feed
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // Parser does not support these features; it keeps its own defaults
        }
        // With this off, entity references stay as nodes in the tree rather than being replaced by
        // their text.
        dbf.setExpandEntityReferences(false);

        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Log.v("Transilien", "[Blog] loadBlogInfoFromXML : Error while creating new document builder");
        }
        Document doc = null;

        try {
            assert db != null;
            // A SAXException or IOException is only logged, which leaves doc null so that no field
            // is changed.
            doc = db.parse(new InputSource(new StringReader(getResult)));
        } catch (SAXException | IOException e) {
            Log.v("Transilien", "[Blog] loadBlogInfoFromXML : Error while parsing xml");
        }
        if (doc != null) {
            NodeList items = doc.getElementsByTagName("item");
            // pubDate is read with English day and month names and a numeric zone offset, then
            // written as day, French abbreviated month and year. The output uses the device's
            // default time zone, so the printed day can differ from the feed's own day near
            // midnight.
            SimpleDateFormat inputFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            SimpleDateFormat outputFormat = new SimpleDateFormat("d MMM yyyy", Locale.FRANCE);
            if (items.getLength() > 0) {
                // Only the first item is read. getElementsByTagName searches all descendants of
                // that item, and the first match of each tag is used.
                Element item = (Element) items.item(0);
                NodeList node;
                node = item.getElementsByTagName("title");
                if (node.getLength() > 0) {
                    titre = node.item(0).getTextContent();
                }
                node = item.getElementsByTagName("link");
                if (node.getLength() > 0) {

                    url = node.item(0).getTextContent();
                }

                node = item.getElementsByTagName("pubDate");
                if (node.getLength() > 0) {
                    String dateReformat = node.item(0).getTextContent();
                    try {
                        dateReformat = outputFormat.format(inputFormat.parse(dateReformat));
                        date = dateReformat;

                    } catch (ParseException e) {
                        // When the text does not match the input pattern, the error is logged and
                        // date keeps its previous value.
                        Log.v("Transilien", "[Blog] loadBlogInfoFromXML : Error while parsing date : " + e.toString());
                    }
                }
            }
        }
    }
}
