/*
 * Wraps a note action (typeid 9) from the resolver answer; empty properties are skipped.
 */
package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NodeList;

/**
 * Keep a note.
 */
public class NoteActionData extends ActionData {

	public NoteActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 9;

		parseXmlProperties(actionPropertiesNodes, false);
	}
}
