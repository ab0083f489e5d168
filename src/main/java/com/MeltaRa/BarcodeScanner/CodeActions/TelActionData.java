package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Call a phone number.
 */
public class TelActionData extends ActionData {

	private static final String XML_PROP_NUMBER = "number";

	private String number;

	public TelActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 1;

		parseXmlProperties(actionPropertiesNodes, false);
	}

	public String getNumber() {
		return number;
	}

	@Override
	protected void processXmlProperty(NamedNodeMap attrsMap, String name, String value) {
		if (XML_PROP_NUMBER.equals(name)) {
			number = value;
		}
	}
}
