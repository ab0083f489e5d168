package com.teldatec.cache;

/**
 * Receives results served from the cache instead of the network.
 */
public interface ResponseListener extends ErrorListener {
    /**
     * Callback providing a payload from the cache.
     *
     * @param result request result
     */
    void onCached(WireMessage result, int originalRequestSerial, boolean lastRequestOfBatch );
}
