/*
 * Turns a camera luminance frame into a BarcodeObject. It first tries the native library decoder
 * on a centre crop of at most 960x720, and only if that reports failure does it try an optional
 * zxing MultiFormatReader on a central region of the uncropped frame. One shared instance holds
 * the allowed-type bitmask, which both decoders use; setSupportedTypes changes the mask and
 * rebuilds the zxing reader so its format hints match. After a successful native decode, the
 * static getters read back the value and type of that same attempt.
 */
package com.MeltaRa.BarcodeScanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class DecoderModule
{
	// Maximum frame dimensions passed to the native decoder.
	private static final int MAX_DECODE_IMAGE_WIDTH  = 960;
	private static final int MAX_DECODE_IMAGE_HEIGHT = 720;

 	private static DecoderModule mInstance = null;

	private int mAllowedTypes;

	private MultiFormatReader multiFormatReader;
	private boolean mIsZXing = false;

	/**
	 * The isZXing flag only matters on the first call; later calls return the existing instance
	 * whatever flag they pass.
	 */
	public static DecoderModule getInstance(boolean isZXing) {
		if (mInstance == null) {
			mInstance = new DecoderModule(isZXing);
		}

		return mInstance;
	}

    private DecoderModule(boolean isZXing) {
        // The library must be loaded before any of the native methods below are called.
        System.loadLibrary("DecoderModule");

        mIsZXing = isZXing;

        mAllowedTypes = 831;

        // Initialize zxing objects.
		initZxingDecoder();
    }

	public void setSupportedTypes(int allowTypes) {
		mAllowedTypes = allowTypes;
		// The reader's hints are built from the mask, so a mask change has to rebuild the reader.
		initZxingDecoder();
	}

    // Initialize zxing objects.
    private void initZxingDecoder() {
		if (mIsZXing) {
			multiFormatReader = new MultiFormatReader();

			Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(1);
			Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>(7);
			// Either of the two bits in 0x30 adds all four UPC/EAN formats; for example, a mask of
			// 0x10 alone yields UPC_A, UPC_E, EAN_13 and EAN_8.
			if ((mAllowedTypes & 0x30) > 0) {
				// UPC-A and UPC-E
				formats.add(BarcodeFormat.UPC_A);
				formats.add(BarcodeFormat.UPC_E);
				
				// EAN-13 and EAN-8
				formats.add(BarcodeFormat.EAN_13);
				formats.add(BarcodeFormat.EAN_8);
			}
			if ((mAllowedTypes & 0x200) > 0) {
				formats.add(BarcodeFormat.CODE_39);
			}
			if ((mAllowedTypes & 0x100) > 0) {
				formats.add(BarcodeFormat.CODE_128);
			}
			if ((mAllowedTypes & 0x1) > 0) {
				formats.add(BarcodeFormat.QR_CODE);
			}

			// A null reader makes decode skip the zxing fallback entirely.
			if (formats.isEmpty()) {
				// No barcode symbology is allowed.
				multiFormatReader = null;
			} else {
				hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
				multiFormatReader.setHints(hints);
			}
		} else {
			multiFormatReader = null;
		}
    }

	public BarcodeObject decode(byte[] data, int width, int height, int decodeW, int decodeH, boolean isCameraFocused) {
		final BarcodeObject barcodeObj;
		
		// If frame dimensions are larger than maximum dimensions,
		// then crop to the maximum.
		int croppedWidth  = (width > MAX_DECODE_IMAGE_WIDTH) ? MAX_DECODE_IMAGE_WIDTH : width;
		int croppedHeight = (height > MAX_DECODE_IMAGE_HEIGHT) ? MAX_DECODE_IMAGE_HEIGHT : height;

		byte[] oldData = data;
		if ((croppedWidth != width) || (croppedHeight != height)) {
			data = null;
			try {
				data = new byte[croppedWidth * croppedHeight];

				// Create frame data of cropped image dimensions. Downscale by removing border.
				int x;
				int y;
				// For a 1280x960 frame the crop is 960x720 with offsets 160 and 120, so rows 120
				// to 839 and columns 160 to 1119 are copied row by row.
				int startWidth = (width - croppedWidth) / 2;
				int startHeight = (height - croppedHeight) / 2;
				int index = 0;
				for (y = startHeight; y < startHeight + croppedHeight; y++) {
					for (x = startWidth; x < startWidth + croppedWidth; x++) {
						data[index] = oldData[(y * width) + x];
						index++;
					}
				}
			} catch (Exception ex) {
				// If allocation fails, we'll just set the data to the old (large) frame.
				if (data == null) {
					data = oldData;
				}
				ex.printStackTrace();
			}
		}
		
		// Native decoder module.
		if (decode(data, croppedWidth, croppedHeight, mAllowedTypes, isCameraFocused) == 0) {
			byte[] retBytes_ = getDecodedVal();
			int barcodeTypeId = getBarcodeType();
			// The native value may contain zero bytes, which are dropped before the String is
			// built.
			byte[] retBytes = cleanRetBytes(retBytes_);
			barcodeObj = new BarcodeObject();
			
			//Use the ID to determine the corresponding barcode type string.
			String barcodeTypeStr;
			switch (barcodeTypeId) {
				case 1:
					barcodeTypeStr = "qr";
					break;
				case 2:
					barcodeTypeStr = "dm";
					break;
				case 8:
				case 4:
					barcodeTypeStr = "ez";
					break;
				default:
					barcodeTypeStr = "[E0";
					break;
			}
			barcodeObj.barcodeTypeStr = barcodeTypeStr;
			// Converts the bytes with the platform default charset.
			barcodeObj.barcodeValue = new String(retBytes);
		} else {
			// The fallback reads the original full frame, not the crop. With
			// PreviewDecodeManager's region of width/2 by height*2/3, a 1280x960 frame gives a
			// 640x640 region at left 320, top 160.
			if (multiFormatReader != null) {
				// Pull out the region of interest from the full frame.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(oldData, width, height,
						(width - decodeW) / 2, (height - decodeH) / 2, decodeW, decodeH);

				Result rawResult = null;
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				try {
					rawResult = multiFormatReader.decodeWithState(bitmap);
				} catch (ReaderException re) {
					// continue
				} finally {
					// Resetting after every attempt, whether it succeeds or throws, keeps the next
					// frame's decode independent.
					multiFormatReader.reset();
				}

				if (rawResult != null) {
					barcodeObj = new BarcodeObject();

					// Prefix the zxing format name.
					barcodeObj.barcodeTypeStr = "Z" + rawResult.getBarcodeFormat().getName();
					barcodeObj.barcodeValue = rawResult.getText();
				} else {
					barcodeObj = null;
				}
			} else {
				barcodeObj = null;
			}
		}			
		
		return barcodeObj;
	}


	private byte[] cleanRetBytes(byte[] inputBytes)
	{
		byte[] retBytes;
		try
		{
			InputStream bais = new ByteArrayInputStream(inputBytes); 
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// For a byte array stream, available() is the whole array length, so every byte is
			// visited; for example, {65,0,66} becomes {65,66}.
			int size = bais.available();
			int c;
			for (int i=0; i < size; i++)
			{
				c = bais.read();
				if (c!=0) baos.write(c);
			}
			retBytes = baos.toByteArray();
			return retBytes;
		}
		catch(Exception e)
		{
			// On any exception the input is returned unchanged.
			retBytes = inputBytes;
		}
		return retBytes;
	}

	public native static int decode(byte[] data, int width, int height, int allowedTypes, boolean focus);
	public native static int getBarcodeType();
	public native static byte[] getDecodedVal();
}
