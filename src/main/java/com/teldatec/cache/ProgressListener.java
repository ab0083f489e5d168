package com.teldatec.cache;

/**
 * Receives the original request and its serial with each progress update.
 */
public interface ProgressListener extends ErrorListener {
    /**
     * Callback providing the progression of the sent data over the network.
     */
    void onProgress(WireMessage originalRequest, int originalRequestSerialProtocol);
}
