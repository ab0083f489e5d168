package com.teldatec.cache;

public interface RequestListener extends ErrorListener {
    
    /**
     * Callback providing the outcome of a request.
     *
     * @param result request result
     * @param originalRequestSerial serial of the original request
     * @param lastRequestOfBatch whether this is the last request of the batch
     */
    void onSuccess(WireMessage result, int originalRequestSerial, boolean lastRequestOfBatch);
    
    /**
     * Failure counterpart of onSuccess, with the same meaning for the serial and the last-of-batch
     * flag.
     */
    void onFailure(WireMessage error, int originalRequestSerial, boolean lastRequestOfBatch);
}
