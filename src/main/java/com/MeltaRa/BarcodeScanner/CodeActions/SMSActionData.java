package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Send a text message.
 */
public class SMSActionData extends ActionData {

	private static final String XML_PROP_NUMBER = "number";
	private static final String XML_PROP_BODY = "body";

	private String number;
	private String body;

	public SMSActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 3;

		parseXmlProperties(actionPropertiesNodes, false);
	}

	public String getNumber() {
		return number;
	}

	public String getBody() {
		return body;
	}

	@Override
	protected void processXmlProperty(NamedNodeMap attrsMap, String name, String value) {
		if (XML_PROP_NUMBER.equals(name)) {
			number = value;
		} else if (XML_PROP_BODY.equals(name)) {
			body = value;
		}
	}
}
