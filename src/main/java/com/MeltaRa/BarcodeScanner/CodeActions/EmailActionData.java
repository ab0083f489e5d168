/*
 * Wraps an e-mail action (typeid 4) from the resolver answer; empty properties are skipped.
 */
package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NodeList;

/**
 * Send an e-mail.
 */
public class EmailActionData extends ActionData {

	public EmailActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 4;

		parseXmlProperties(actionPropertiesNodes, false);
	}
}
