package com.MeltaRa.network;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the resolver requests of a scanner view: a GET on a background thread, the answer read
 * there and handed to the handler on the UI thread of the activity. An answer that arrives while
 * the client is paused is kept and handed over on resume.
 */
public class NetworkClient {

	public interface NetworkResponseHandler {
		void handleNetworkFailure();

		void handleNetworkSuccess(InputStream input);
	}

	private final Activity mActivity;
	private final NetworkResponseHandler mHandler;

	private boolean mPaused = false;
	// the answer (body, or null for a failure) that arrived while paused
	private boolean mHasPendingResponse = false;
	private byte[] mPendingResponse;

	public NetworkClient(Activity activity, boolean isSDKMode, NetworkResponseHandler handler) {
		// the requests are the same in SDK (embedded) and standalone mode
		mActivity = activity;
		mHandler = handler;
	}

	public synchronized void resume() {
		mPaused = false;
		if (mHasPendingResponse) {
			mHasPendingResponse = false;
			deliver(mPendingResponse);
			mPendingResponse = null;
		}
	}

	public synchronized void pause() {
		mPaused = true;
	}

	public void sendRequest(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] body = null;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int count;
						while ((count = in.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
						in.close();
						body = out.toByteArray();
					}
				} catch (Exception e) {
					body = null;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				received(body);
			}
		}, "NetworkClient").start();
	}

	private synchronized void received(byte[] body) {
		if (mPaused) {
			mHasPendingResponse = true;
			mPendingResponse = body;
		} else {
			deliver(body);
		}
	}

	private void deliver(final byte[] body) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (body == null) {
					mHandler.handleNetworkFailure();
				} else {
					mHandler.handleNetworkSuccess(new ByteArrayInputStream(body));
				}
			}
		});
	}
}
