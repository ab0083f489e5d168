package com.MeltaRa.BarcodeScanner.CodeActions;

import com.MeltaRa.BarcodeScanner.DecodeResponseParser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Add an event to the calendar. The "start" and "end" properties carry their date in the
 * attributes dat, mon (1-12), yr, hr and min.
 */
public class CalendarActionData extends ActionData {

	private static final String XML_PROP_SUMMARY = "summary";
	private static final String XML_PROP_START = "start";
	private static final String XML_PROP_END = "end";

	private String summary;
	private Date start;
	private Date end;

	public CalendarActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 8;

		// start and end have no text, only attributes
		parseXmlProperties(actionPropertiesNodes, true);
	}

	public String getSummary() {
		return summary;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	@Override
	protected void processXmlProperty(NamedNodeMap attrsMap, String name, String value) {
		if (XML_PROP_SUMMARY.equals(name)) {
			summary = value;
		} else if (XML_PROP_START.equals(name)) {
			start = readDate(attrsMap);
		} else if (XML_PROP_END.equals(name)) {
			end = readDate(attrsMap);
		}
	}

	private static Date readDate(NamedNodeMap attrsMap) {
		Calendar calendar = new GregorianCalendar(
				readInt(attrsMap, DecodeResponseParser.ANCHOR_ATTR_YEAR),
				readInt(attrsMap, DecodeResponseParser.ANCHOR_ATTR_MONTH) - 1,
				readInt(attrsMap, DecodeResponseParser.ANCHOR_ATTR_DAY),
				readInt(attrsMap, DecodeResponseParser.ANCHOR_ATTR_HOUR),
				readInt(attrsMap, DecodeResponseParser.ANCHOR_ATTR_MINUTE));
		return calendar.getTime();
	}

	// an absent hour or minute counts as 0 (all-day event)
	private static int readInt(NamedNodeMap attrsMap, String attrName) {
		Node attr = attrsMap.getNamedItem(attrName);
		return attr == null ? 0 : Integer.parseInt(attr.getNodeValue());
	}
}
