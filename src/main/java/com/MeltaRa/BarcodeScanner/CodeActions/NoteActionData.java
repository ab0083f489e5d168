package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Keep a note.
 */
public class NoteActionData extends ActionData {

	private static final String XML_PROP_TEXT = "text";

	private String text;

	public NoteActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 9;

		parseXmlProperties(actionPropertiesNodes, false);
	}

	public String getText() {
		return text;
	}

	@Override
	protected void processXmlProperty(NamedNodeMap attrsMap, String name, String value) {
		if (XML_PROP_TEXT.equals(name)) {
			text = value;
		}
	}
}
