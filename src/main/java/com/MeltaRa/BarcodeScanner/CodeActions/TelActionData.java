/*
 * Wraps a phone call action (typeid 1) from the resolver answer; empty properties are skipped.
 */
package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NodeList;

/**
 * Call a phone number.
 */
public class TelActionData extends ActionData {

	public TelActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 1;

		parseXmlProperties(actionPropertiesNodes, false);
	}
}
