/*
 * Runs one-shot GET requests, each on its own thread. The status, the body stream or the exception
 * goes to the single listener that is registered when the answer arrives.
 */
package com.MeltaRa.network;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends GET requests of the SDK (licence activation) on a background thread and hands the answer
 * to the registered listener.
 */
public class NetworkModule {

	private static NetworkModule mInstance = null;

	private NetworkModuleListener mListener;

	public static synchronized NetworkModule getInstance() {
		if (mInstance == null) {
			mInstance = new NetworkModule();
		}
		return mInstance;
	}

	private NetworkModule() {
	}

	public synchronized void setListener(NetworkModuleListener listener) {
		mListener = listener;
	}

	/**
	 * Clears the field only when the caller is still the registered listener, so a listener that
	 * was replaced cannot remove its successor.
	 */
	public synchronized void unregListener(NetworkModuleListener listener) {
		if (mListener == listener) {
			mListener = null;
		}
	}

	private synchronized NetworkModuleListener getListener() {
		return mListener;
	}

	public void sendRequest(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream content = null;
				int responseCode;
				Exception exception = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					responseCode = connection.getResponseCode();
					content = connection.getInputStream();
				} catch (Exception e) {
					// Any failure, even one after the status was read, reports -1 with a null
					// body.
					responseCode = -1;
					exception = e;
				}

				// The listener is read after the request ends, so the one set at that moment gets
				// the answer; when none is set, the answer is dropped.
				NetworkModuleListener listener = getListener();
				if (listener != null) {
					listener.receiveResponse(content, exception, responseCode);
				}

				// The connection closes only after receiveResponse returns, so the listener must
				// read the stream inside the callback.
				if (connection != null) {
					connection.disconnect();
				}
			}
		}, "NetworkModule").start();
	}
}
