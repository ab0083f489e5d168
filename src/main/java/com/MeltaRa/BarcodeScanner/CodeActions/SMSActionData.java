/*
 * Wraps an SMS action (typeid 3) from the resolver answer; empty properties are skipped.
 */
package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NodeList;

/**
 * Send an SMS.
 */
public class SMSActionData extends ActionData {

	public SMSActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 3;

		parseXmlProperties(actionPropertiesNodes, false);
	}
}
