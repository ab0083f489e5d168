package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Send an e-mail.
 */
public class EmailActionData extends ActionData {

	private static final String XML_PROP_TO = "to";
	private static final String XML_PROP_SUBJECT = "subject";
	private static final String XML_PROP_BODY = "body";

	private String address;
	private String subject;
	private String body;

	public EmailActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 4;

		parseXmlProperties(actionPropertiesNodes, false);
	}

	public String getAddress() {
		return address;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	@Override
	protected void processXmlProperty(NamedNodeMap attrsMap, String name, String value) {
		if (XML_PROP_TO.equals(name)) {
			address = value;
		} else if (XML_PROP_SUBJECT.equals(name)) {
			subject = value;
		} else if (XML_PROP_BODY.equals(name)) {
			body = value;
		}
	}
}
