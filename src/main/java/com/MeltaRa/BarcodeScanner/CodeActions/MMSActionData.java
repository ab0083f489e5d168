/*
 * Wraps an MMS action (typeid 5) from the resolver answer; empty properties are skipped.
 */
package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NodeList;

/**
 * Send an MMS.
 */
public class MMSActionData extends ActionData {

	public MMSActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 5;

		parseXmlProperties(actionPropertiesNodes, false);
	}
}
