/*
 * Holds a web-page action: the constructor parses the property nodes, and the "url" property
 * reaches this class through the processXmlProperty override, with an upper-case http or https
 * scheme rewritten in lower case. When no url property was seen, the generic execution URL is used
 * instead. The webview flag is set afterwards by ActionDataFactory from the element's handler
 * attribute.
 */
package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class WebActionData extends ActionData {

	private boolean isWebview = false;
	private String url;
	
	private static final String XML_PROP_WEB_URL  = "url";
	
	public WebActionData(NodeList actionPropertiesNodes) {
		super();
		
		actionType = 7;
		
		parseXmlProperties(actionPropertiesNodes,false);
		
		// The url field is still null only when no "url" property was processed during parsing.
		if(url==null)
			url = wpexecurl; //fall back to the generic execution url
	}
	
	public boolean isWebview()
	{
		return this.isWebview;
	}
	
	public void setShowInWebview(boolean isWebview)
	{
		this.isWebview = isWebview;
	}
	
	public String getURL()
	{
		// Callers always get a string, the empty string when no URL is known.
		return url!=null ? url : "";
	}
	
	@Override
	protected void processXmlProperty(NamedNodeMap attrsMap,String name, String Value)
	{
		if(XML_PROP_WEB_URL.equals(name))
		{
			// normalize the case of the scheme prefix
			if(Value.length()>6)
			{
				String headStr = Value.substring(0, 7);
				
				String shttp = Value.length()>7 ? Value.substring(0, 8) : "";
				if(headStr.equalsIgnoreCase("http://"))
					Value = Value.replaceFirst(headStr, "http://");
				else if(shttp.equalsIgnoreCase("https://"))
					Value = Value.replaceFirst(shttp, "https://");
			}
			
			// Values shorter than seven characters or with another scheme are stored unchanged.
			url = Value;
		}
	}

	
}
