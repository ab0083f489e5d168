/*
 * Wraps a contact action (typeid 2) from the resolver answer; empty properties are skipped.
 */
package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NodeList;

/**
 * Add a contact.
 */
public class ContactActionData extends ActionData {

	public ContactActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 2;

		parseXmlProperties(actionPropertiesNodes, false);
	}
}
