package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * A licence activation from the resolver (system node of type "activation"): the ids to activate.
 */
public class SystemActivateActionData extends ActionData {

	private static final String XML_PROP_LICENSEID = "licenseid";
	private static final String XML_PROP_SDKID = "sdkid";

	private String licenseId;
	private String sdkId;

	public SystemActivateActionData(NodeList actionPropertiesNodes) {
		super();

		parseXmlProperties(actionPropertiesNodes, false);
	}

	public String getLicenseId() {
		return licenseId;
	}

	public String getSdkId() {
		return sdkId;
	}

	@Override
	protected void processXmlProperty(NamedNodeMap attrsMap, String name, String value) {
		if (XML_PROP_LICENSEID.equals(name)) {
			licenseId = value;
		} else if (XML_PROP_SDKID.equals(name)) {
			sdkId = value;
		}
	}
}
