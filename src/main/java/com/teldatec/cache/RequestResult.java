package com.teldatec.cache;

/**
 * The outcome of one request of a batch: the answer or the error, and the listener it goes to.
 */
public class RequestResult {
    WireMessage response;
    ServiceError error;
    ErrorListener listener;
    int retries;
    boolean cached;
    boolean update;

    public RequestResult(WireMessage response, ServiceError error, ErrorListener listener, int retries, boolean cached) {
        this.response = response;
        this.error = error;
        this.listener = listener;
        this.retries = retries;
        this.cached = cached;
    }

    public WireMessage getResponse() {
        return response;
    }

    public ServiceError getError() {
        return error;
    }

    public ErrorListener getListener() {
        return listener;
    }

    public int getRetries() {
        return retries;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isUpdate() {
        return update;
    }
}
