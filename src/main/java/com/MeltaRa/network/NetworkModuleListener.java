package com.MeltaRa.network;

import java.io.InputStream;

public interface NetworkModuleListener {
	/**
	 * Called on the request thread.
	 *
	 * @param content the response body, or null on failure
	 * @param exception the failure, or null
	 * @param responseCode the HTTP status code, or -1 when the request failed
	 */
	void receiveResponse(InputStream content, Exception exception, int responseCode);
}
