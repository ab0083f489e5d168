package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NodeList;

/**
 * Add an event to the calendar.
 */
public class CalendarActionData extends ActionData {

	public CalendarActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 8;

		parseXmlProperties(actionPropertiesNodes, false);
	}
}
