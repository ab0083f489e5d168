package com.MeltaRa.BarcodeScanner;

/**
 * A barcode read from a preview frame: its text and the short type name sent as btype to the
 * resolver ("qr", "dm", "ez", or "Z" + the zxing format name).
 */
public class BarcodeObject {
	public String barcodeValue;
	public String barcodeTypeStr;
}
