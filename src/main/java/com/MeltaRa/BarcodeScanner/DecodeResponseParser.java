package com.MeltaRa.BarcodeScanner;

import com.MeltaRa.BarcodeScanner.CodeActions.ActionData;
import com.MeltaRa.BarcodeScanner.CodeActions.ActionDataFactory;
import com.MeltaRa.language.XMLHelper;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DecodeResponseParser {
	// XML attribute names and string representations of their values.
	private static final String ANCHOR_CODESET        = "codeset";
	private static final String ANCHOR_SYSTEM         = "system";

	private static final String PROP_STATUS_CODE      = "statuscode";
	private static final String PROP_BARCODE	      = "barcode";
	private static final String PROP_BARCODE_TYPE     = "type";

	private static final String VALUE_TYPE_STATUS     = "status";
	private static final String VALUE_TYPE_BARCODE    = "barcode";

	public static final String ANCHOR_ATTR_NAME      = "name";
	public static final String ANCHOR_ATTR_TYPE      = "type";
	public static final String ANCHOR_ATTR_TITLE     = "title";

	public static final String ANCHOR_ATTR_DAY       = "dat";
	public static final String ANCHOR_ATTR_MONTH     = "mon";
	public static final String ANCHOR_ATTR_YEAR      = "yr";
	public static final String ANCHOR_ATTR_MINUTE    = "min";
	public static final String ANCHOR_ATTR_HOUR      = "hr";

	private static DecodeResponseParser mInstance = null;
	/**
	 * This is static and every getInstance call overwrites it, so the latest caller's mode applies
	 * to everyone holding the single instance.
	 */
	private static boolean mIsSDKMode = false;

	/**
	 * Returns single instance of the parser and sets the parsing mode.
	 * This method is synchronized so only one thread can modify it at a time.
	 *
	 * @param isSDKMode if false, system and codeset nodes are parsed into actions
	 * @return the DecodeResponseParser instance
	 */
	public synchronized static DecodeResponseParser getInstance(boolean isSDKMode) {
		if (mInstance == null) {
			mInstance = new DecodeResponseParser();
		}

		mIsSDKMode = isSDKMode;

		return mInstance;
	}

	private DecodeResponseParser() {
		// Empty.
	}

	/**
	 * Parses the decode response.<br />
	 * Supports both SDK and non-SDK modes.
	 *
	 * @return A DecodeResult
	 */
	public DecodeResult parseDecodeResult(InputStream responseStream) {
		DecodeResult result = new DecodeResult();

		// A null stream returns status 3 without parsing anything.
		if (responseStream == null) {
			result.setStatusCode(3);

			return result;
		}

		// Parse XML from the host response.
		Document doc;
		NodeList systemNode; // XML node with statuscode and barcode.
		NodeList codeNode; // XML node with possible barcode actions.
		Node setNode;
		Node set;
		NamedNodeMap attr;
		NodeList fields;
		NodeList elements;
		ActionData actionData;
		String type;
		int i;
		int j;
		int fieldsLength;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities in the host response.
			try {
				// If a parser rejects these features, the exception is ignored and parsing still
				// goes ahead.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ex) {
				// Feature not supported by this parser.
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(responseStream);
			
			if (mIsSDKMode) {
				// Store the response XML as a string.
				result.setResponseXmlString(XMLHelper.xmltoStr(doc.getDocumentElement()));
			}
			
			// Search the XML for system nodes (status code and barcode).
			systemNode = doc.getElementsByTagName(ANCHOR_SYSTEM);

			fieldsLength = systemNode == null ? 0 : systemNode.getLength();

			for (i = 0; i < fieldsLength; i++) {
				setNode = systemNode.item(i);

				// In non-SDK mode each system node goes whole to ActionDataFactory. The type,
				// status and barcode fields below are read only in SDK mode.
				if (!mIsSDKMode) {
					// New style.
					actionData = ActionDataFactory.newActionData(setNode);

					if (actionData != null) {
						result.addAction(actionData);
					}
				} else {
					// Old style.
					attr = setNode.getAttributes();
					// A missing type or name attribute makes getNamedItem return null. The
					// resulting NullPointerException reaches the catch below and sets status 9, as
					// does a non-numeric status code.
					type = attr.getNamedItem(PROP_BARCODE_TYPE).getNodeValue();

					elements = setNode.getChildNodes();

					if (elements == null) {
						continue;
					}

					int elementsLength = elements.getLength();

					if (VALUE_TYPE_STATUS.equals(type)) {
						for (j = 0; j < elementsLength; j++) {
							set = elements.item(j);

							// Text nodes, such as whitespace between elements, have no children
							// and are skipped here before their absent attributes are read.
							if (set.getFirstChild() == null) {
								continue;
							}

							if (PROP_STATUS_CODE.equals(set.getAttributes().getNamedItem(ANCHOR_ATTR_NAME).getNodeValue())) {
								result.setStatusCode(Integer.parseInt(XMLHelper.getNodeValue(set)));
							}
						}
					} else if (VALUE_TYPE_BARCODE.equals(type)) {
						for (j = 0; j < elementsLength; j++) {
							set = elements.item(j);

							if (set.getFirstChild() == null) {
								continue;
							}

							String setName = set.getAttributes().getNamedItem(ANCHOR_ATTR_NAME).getNodeValue();
							String setValue = XMLHelper.getNodeValue(set);

							if (PROP_BARCODE.equals(setName)) {
								result.setBarcodeValue(setValue);
							} else if (PROP_BARCODE_TYPE.equals(setName)) {
								result.setBarcodeType(setValue);
							}
						}
					}
				}
			}

			// Parse the code set title and actions.
			codeNode = doc.getElementsByTagName(ANCHOR_CODESET);

			if ((codeNode != null) && (codeNode.getLength() > 0)) {
				// Only the first codeset element is used, and it must carry a title attribute.
				setNode = codeNode.item(0);
				attr = setNode.getAttributes();
				result.setCodeTitle(attr.getNamedItem(ANCHOR_ATTR_TITLE).getNodeValue());

				fields = setNode.getChildNodes();

				fieldsLength = fields == null ? 0 : fields.getLength();

				for (i = 0; i < fieldsLength; i++) {
					actionData = ActionDataFactory.newActionData(fields.item(i));

					if (actionData != null) {
						result.addAction(actionData);
					}
				}
			}

			// New style uses presence of actions as indicator of OK status code.
			if (!mIsSDKMode) {
				// Status 0 is set only when getActionData returns non-null. Otherwise the status
				// keeps whatever DecodeResult started with.
				if (result.getActionData() != null) {
					result.setStatusCode(0);
				}
			}
		} catch (Exception ex) {
			// Any parse or read failure ends with status 9. Fields already set on result before
			// the failure stay set.
			result.setStatusCode(9);
		} finally {
			// The stream is closed on every path after the null check at the top, including parse
			// failures. Close errors are ignored.
			if (responseStream != null) {
				try {
					responseStream.close();
				} catch (Exception ex) {
					// Empty
				}
			}
		}

		return result;
	}
}
