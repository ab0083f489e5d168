package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Add a contact to the address book.
 */
public class ContactActionData extends ActionData {

	private static final String XML_PROP_NAME = "name";
	private static final String XML_PROP_TEL = "tel";
	private static final String XML_PROP_EMAIL = "email";
	private static final String XML_PROP_ADDRESS = "address";

	private String name;
	private String number;
	private String email;
	private String address;

	public ContactActionData(NodeList actionPropertiesNodes) {
		super();

		actionType = 2;

		parseXmlProperties(actionPropertiesNodes, false);
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	@Override
	protected void processXmlProperty(NamedNodeMap attrsMap, String name, String value) {
		if (XML_PROP_NAME.equals(name)) {
			this.name = value;
		} else if (XML_PROP_TEL.equals(name)) {
			number = value;
		} else if (XML_PROP_EMAIL.equals(name)) {
			email = value;
		} else if (XML_PROP_ADDRESS.equals(name)) {
			address = value;
		}
	}
}
