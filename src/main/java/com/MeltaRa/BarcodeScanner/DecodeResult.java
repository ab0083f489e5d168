package com.MeltaRa.BarcodeScanner;

import com.MeltaRa.BarcodeScanner.CodeActions.ActionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The resolver's answer for one barcode: status code (0 = ok, 3 = network failure, 9 = unreadable
 * answer), barcode value and type, code set title and the actions of the code.
 */
public class DecodeResult {
	private int mStatusCode = -1;
	private String mBarcodeValue;
	private String mBarcodeType;
	private String mCodeTitle;
	private String mResponseXmlString;
	private List<ActionData> mActions;

	public int getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

	public String getBarcodeValue() {
		return mBarcodeValue;
	}

	public void setBarcodeValue(String barcodeValue) {
		mBarcodeValue = barcodeValue;
	}

	public String getBarcodeType() {
		return mBarcodeType;
	}

	public void setBarcodeType(String barcodeType) {
		mBarcodeType = barcodeType;
	}

	public String getCodeTitle() {
		return mCodeTitle;
	}

	public void setCodeTitle(String codeTitle) {
		mCodeTitle = codeTitle;
	}

	public String getResponseXmlString() {
		return mResponseXmlString;
	}

	public void setResponseXmlString(String responseXmlString) {
		mResponseXmlString = responseXmlString;
	}

	public void addAction(ActionData action) {
		if (mActions == null) {
			mActions = new ArrayList<ActionData>();
		}
		mActions.add(action);
	}

	/**
	 * @return the actions in answer order, or null when none was added
	 */
	public List<ActionData> getActionData() {
		return mActions;
	}
}
