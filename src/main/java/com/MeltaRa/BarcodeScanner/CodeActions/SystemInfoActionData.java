package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NodeList;

/**
 * A message from the resolver (system node of type "info").
 */
public class SystemInfoActionData extends ActionData {

	public SystemInfoActionData(NodeList actionPropertiesNodes) {
		super();

		parseXmlProperties(actionPropertiesNodes, false);
	}
}
