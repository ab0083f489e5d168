package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NodeList;

/**
 * A licence activation from the resolver (system node of type "activation"): the ids to activate.
 */
public class SystemActivateActionData extends ActionData {

	public SystemActivateActionData(NodeList actionPropertiesNodes) {
		super();

		parseXmlProperties(actionPropertiesNodes, false);
	}
}
