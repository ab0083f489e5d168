package com.MeltaRa.BarcodeScanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.MeltaRa.R;
import com.MeltaRa.language.LanguageManager;

public class PreviewDecodeManager implements Camera.PreviewCallback, Handler.Callback {
	// Decoding thread messages.
	private static final int MSG_DECODE = 201;

	private static final int SCAN_DELAY = 100;

	private OnDecodeListener mDecodeListener;

	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;

	private DecoderModule mDecoderModule;

	private byte[] mPreviewFrame;
	private int mPreviewWidth = -1;
	private int mPreviewHeight = -1;

	private boolean mPaused = false;
	private boolean mDecoding = false;
	private boolean mCameraFocused = false;

	private long mDecodeStartTime = 0;

	public PreviewDecodeManager(Context context, boolean newSetting,
			OnDecodeListener listener) {
		// A null listener is rejected here rather than failing at the first decoded frame.
		if (listener == null) {
			throw new NullPointerException();
		}

		// If this is not at least SDK 5 (Android 2.0), do not permit zxing decoding. 
		boolean isSupported = true;
		try {
			// Build.VERSION.SDK is a string, and a value that cannot be parsed counts as
			// unsupported.
			int sdk = Integer.parseInt(Build.VERSION.SDK);
			if (sdk <= 4) isSupported = false;
		} catch (NumberFormatException nfe) {
			isSupported = false;
		}

		// With newSetting the config string is not consulted, so zxing depends only on the
		// platform check. Because DecoderModule keeps its first instance, this takes effect only
		// if no instance exists yet.
		if (!newSetting) {
			// Create barcode decoder.
			mDecoderModule = DecoderModule.getInstance(LanguageManager
					.isStringSetTrue(context, R.string.conf_zxing)
					&& isSupported);
		} else {
			// Create barcode decoder.
			mDecoderModule = DecoderModule.getInstance(isSupported);
		}

		mDecodeListener = listener;
	}

	public void setSupportedBarcodeTypes(int allowTypes) {
		mDecoderModule.setSupportedTypes(allowTypes);
	}

	public void startDecodingThread() {
		// Calling this while a thread already exists does nothing.
		if (mDecodeThread == null) {
			mDecodeThread = new HandlerThread("Decoding");
			mDecodeThread.start();
			mDecodeHandler = new Handler(mDecodeThread.getLooper(), this);
		}
	}

	public void resume() {
		mPaused = false;
	}

	public void pause() {
		mPaused = true;
	}

	public void stopDecodingThread() {
		if (mDecodeThread != null) {
			// Quitting drops any pending decode message. The handler reference is cleared even
			// when no thread was running.
			Looper looper = mDecodeThread.getLooper();
			if (looper != null) {
				// Stop existing looper.
				looper.quit();
			}

			mDecodeThread = null;
		}

		mDecodeHandler = null;
		mDecoding = false;
	}

	public void refreshPreviewSize(Camera camera) {
		Camera.Size previewSize = camera.getParameters().getPreviewSize();
		mPreviewWidth = previewSize.width;
		mPreviewHeight = previewSize.height;
	}

	public void notifyCameraFocus(boolean isCameraFocused) {
		mCameraFocused = isCameraFocused;
	}

	/****************************************************************************
	 * Camera preview methods
	 * **************************************************************************
	 **/
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// mDecoding stays true from here until handleMessage finishes, so at most one frame is in
		// flight and frames arriving meanwhile are dropped.
		if ((!mPaused) && (!mDecoding)) {
			// SCAN_DELAY counts from the start of the previous decode, so decodes begin at most
			// once every 100 ms.
			if ((data != null)
					&& ((System.currentTimeMillis() - mDecodeStartTime) >= SCAN_DELAY)) {
				if ((mPreviewWidth < 0) || (mPreviewHeight < 0)) {
					// If we haven't set the preview size yet, set it here.
					refreshPreviewSize(camera);
				}

				mDecoding = true;

				// This is a reference, not a copy. The decoding thread reads whatever
				// mPreviewFrame points to when its message runs.
				mPreviewFrame = data; // Reference frame data for thread.

				// Notify thread that we are decoding.
				Handler handler = mDecodeHandler;
				// It's possible the field will be set to null due to a context switch.
				if ((handler == null) || !handler.sendEmptyMessage(MSG_DECODE)) {
					mDecoding = false;
				}
			}
		}
	}

	/****************************************************************************
	 * Handler interface methods
	 * **************************************************************************
	 **/
	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		BarcodeObject cur;

		switch (msg.what) {
		case MSG_DECODE:
			// Duplicate pending messages are removed so one pass handles them all.
			msg.getTarget().removeMessages(MSG_DECODE); // Prevent pileup.
			mDecodeStartTime = System.currentTimeMillis();

			// The zxing fallback region is half the frame width and two thirds of its height,
			// centred.
			cur = mDecoderModule.decode(mPreviewFrame, mPreviewWidth,
					mPreviewHeight, mPreviewWidth / 2, mPreviewHeight * 2 / 3,
					mCameraFocused);
			if ((cur != null) && (cur.barcodeValue == null)) {
				// No barcode value was returned.
				cur = null;
			}

			// The listener runs on the decoding thread, not the camera callback thread. A null
			// argument means no barcode.
			mDecodeListener.onDecode(cur);

			// This is cleared only after the listener returns, so a slow listener delays the next
			// decode.
			mDecoding = false;
			handled = true;
			break;
		}

		return handled;
	}

	public interface OnDecodeListener {
		/**
		 * Method called when a preview frame has been decoded.<br />
		 * If null is passed to this method, then no barcode was found.
		 * 
		 * @param barcode the decoded barcode, or null
		 */
		public void onDecode(BarcodeObject barcode);
	}
}
