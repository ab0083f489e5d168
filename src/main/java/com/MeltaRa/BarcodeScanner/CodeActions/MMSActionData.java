package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Send a multimedia message.
 */
public class MMSActionData extends ActionData {

	private static final String XML_PROP_NUMBER = "number";
	private static final String XML_PROP_SUBJECT = "subject";
	private static final String XML_PROP_BODY = "body";

	private String number;
	private String subject;
	private String body;

	public MMSActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 5;

		parseXmlProperties(actionPropertiesNodes, false);
	}

	public String getNumber() {
		return number;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	@Override
	protected void processXmlProperty(NamedNodeMap attrsMap, String name, String value) {
		if (XML_PROP_NUMBER.equals(name)) {
			number = value;
		} else if (XML_PROP_SUBJECT.equals(name)) {
			subject = value;
		} else if (XML_PROP_BODY.equals(name)) {
			body = value;
		}
	}
}
