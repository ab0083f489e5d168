package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * A message from the resolver (system node of type "info").
 */
public class SystemInfoActionData extends ActionData {

	private static final String XML_PROP_MESSAGE = "message";

	private String message;

	public SystemInfoActionData(NodeList actionPropertiesNodes) {
		super();

		parseXmlProperties(actionPropertiesNodes, false);
	}

	public String getMessage() {
		return message;
	}

	@Override
	protected void processXmlProperty(NamedNodeMap attrsMap, String name, String value) {
		if (XML_PROP_MESSAGE.equals(name)) {
			message = value;
		}
	}
}
