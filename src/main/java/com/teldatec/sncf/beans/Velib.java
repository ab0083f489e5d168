/*
 * Reads one station's XML into counts of available bikes and free places: call
 * loadVelibInfoFromXML, then read the getters, which stay 0 until a load sets them.
 */
package com.teldatec.sncf.beans;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Disponibilité d'une station Vélib, lue du XML de détail de la station :
 * &lt;station&gt;&lt;available&gt;…&lt;/available&gt;&lt;free&gt;…&lt;/free&gt;…&lt;/station&gt;.
 */
public class Velib {

    // vélos disponibles
    private int available;
    // places libres
    private int free;

    public int getAvailable() {
        return available;
    }

    public int getFree() {
        return free;
    }

    /**
     * Un XML illisible ou sans ces balises laisse les valeurs à 0.
     */
    public void loadVelibInfoFromXML(String xml) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references stay unexpanded in the parsed tree.
            dbf.setExpandEntityReferences(false);
            Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            available = readInt(doc, "available");
            free = readInt(doc, "free");
        } catch (Exception e) {
            // The error is only logged, and the fields keep their values from before this call.
            Log.v("Transilien", "[Velib] loadVelibInfoFromXML : Error while parsing xml");
        }
    }

    /**
     * Parses the trimmed text of the first element named tag, so " 12 " gives 12. A missing
     * element or a non-integer text such as "12a" gives 0.
     */
    private int readInt(Document doc, String tag) {
        NodeList node = doc.getElementsByTagName(tag);
        if (node.getLength() > 0) {
            try {
                return Integer.parseInt(node.item(0).getTextContent().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
