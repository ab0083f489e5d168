package com.MeltaRa.BarcodeScanner.CodeActions;

import com.MeltaRa.BarcodeScanner.DecodeResponseParser;
import com.MeltaRa.language.XMLHelper;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One action of a resolved code. The properties of an action are child elements carrying a name
 * attribute, with the value as text, e.g. {@code <property name="url">http://…</property>}.
 * Every action may carry "wpexecurl", the web page that executes it.
 */
public abstract class ActionData {

	private static final String XML_PROP_WPEXECURL = "wpexecurl";

	/** The typeid of the action (1 tel, 2 contact, 3 sms, 4 email, 5 mms, 7 web, 8 calendar, 9 note). */
	protected int actionType;
	protected String wpexecurl;

	private String title;

	public ActionData() {
	}

	/**
	 * Reads each property element and hands it to processXmlProperty.
	 *
	 * @param includeEmpty if true, properties without text are handed over too (with "" as value)
	 */
	protected void parseXmlProperties(NodeList propertyNodes, boolean includeEmpty) {
		for (int i = 0; i < propertyNodes.getLength(); i++) {
			Node node = propertyNodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			NamedNodeMap attrsMap = node.getAttributes();
			String name = attrsMap.getNamedItem(DecodeResponseParser.ANCHOR_ATTR_NAME).getNodeValue();
			String value = XMLHelper.getNodeValue(node);
			if (value == null) {
				if (!includeEmpty) {
					continue;
				}
				value = "";
			}

			if (XML_PROP_WPEXECURL.equals(name)) {
				wpexecurl = value;
			} else {
				processXmlProperty(attrsMap, name, value);
			}
		}
	}

	/**
	 * Called for each property other than wpexecurl.
	 */
	protected void processXmlProperty(NamedNodeMap attrsMap, String name, String value) {
	}

	public String getWebExecutionURL() {
		return wpexecurl;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
