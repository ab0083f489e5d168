/*
 * Builds an ActionData from one DOM element. An "action" element is mapped by its numeric typeid
 * attribute to a concrete subclass, is kept only when it yields a non-empty web execution URL, and
 * then gets its title. A "system" element is mapped by its type attribute to activation or info
 * data. Any exception while reading the element makes the result null, so callers get either a
 * built object or null.
 */
package com.MeltaRa.BarcodeScanner.CodeActions;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionDataFactory {
	
	private static final String XML_NODE_ACTION = "action";
	private static final String XML_NODE_SYSTEM = "system";
	
	private static final String XML_ANCHOR_ATTR_TYPEID = "typeid";
	private static final String XML_ANCHOR_ATTR_HANDLER = "handler";
	
	private static final String XML_SYSTEM_TYPE_ACTIVATE = "activation";
	private static final String XML_SYSTEM_TYPE_INFO = "info";
	
	private static final String WEB_HANDLER_WEBVIEW = "webview";
	
	/**
	 * Returns null for an element name other than the two known ones, for a system type other than
	 * "activation" or "info", and for an action whose execution URL is empty.
	 */
	public static final ActionData newActionData(Node actionNodeRoot)
	{
		ActionData actionData=null;
		
		try
		{
			String nodeName = actionNodeRoot.getNodeName();
			
			NamedNodeMap attrsMap = actionNodeRoot.getAttributes();
			
			NodeList actionNodeList = actionNodeRoot.getChildNodes();
			
			if(actionNodeList==null)
				return null;
	
			if(XML_NODE_ACTION.equals(nodeName))
			{
				// getNamedItem returns null for an absent attribute, so a missing title or typeid
				// throws here, and the catch below turns that into a null result.
				String title = attrsMap.getNamedItem("title").getNodeValue();
				
				Node node = attrsMap.getNamedItem(XML_ANCHOR_ATTR_TYPEID);
				// A non-numeric typeid throws NumberFormatException, which also ends in a null
				// result.
				int actionTypeId = Integer.parseInt(node.getNodeValue());
				
				// Ids outside the listed cases, for example 6 or 12, reach the default branch and
				// are built as plain web actions without the webview handler check.
				switch(actionTypeId)
				{
				case 2:
					actionData = new ContactActionData(actionNodeList);
					break;
				case 1:
					actionData = new TelActionData(actionNodeList);
					break;
				case 3:
					actionData = new SMSActionData(actionNodeList);
					break;
				case 5:
					actionData = new MMSActionData(actionNodeList);
					break;
				case 4:
					actionData = new EmailActionData(actionNodeList);
					break;
				case 9:
					actionData = new NoteActionData(actionNodeList);
					break;
				case 8:
					actionData = new CalendarActionData(actionNodeList);
					break;
				case 7:
					actionData = new WebActionData(actionNodeList);
					
					//handler
					Node handlerNode = attrsMap.getNamedItem(XML_ANCHOR_ATTR_HANDLER);
					// The handler attribute is optional and compared case-insensitively, so
					// handler="WebView" also turns the webview flag on.
					if(handlerNode!=null && 
							WEB_HANDLER_WEBVIEW.equalsIgnoreCase(handlerNode.getNodeValue()))
						((WebActionData)actionData).setShowInWebview(true);
					break;
				default:
					actionData = new WebActionData(actionNodeList);
					break;
				}
				
				//check url valid
				String url = actionData.getWebExecutionURL();
				// This check runs for every action type, so a contact or SMS action is dropped
				// when it has no execution URL even if its own properties parsed.
				if(url==null || url.length()==0)
					return null;
				
				actionData.setTitle(title);
				
			}else if(XML_NODE_SYSTEM.equals(nodeName))
			{
				String type = attrsMap.getNamedItem("type").getNodeValue();
				if(XML_SYSTEM_TYPE_ACTIVATE.equals(type))
					actionData = new SystemActivateActionData(actionNodeList);
				else if(XML_SYSTEM_TYPE_INFO.equals(type))
					actionData = new SystemInfoActionData(actionNodeList);
			}
		}catch(Exception e)
		{
			// Any failure inside the try, such as a null attributes map, is reported only as a
			// null result.
			actionData = null;
		}
		
		return actionData;
	}
}
