/*
 * Pairs an HttpRequest with the ErrorListener to notify about it and a retry count.
 */
package com.teldatec.cache;

public class RequestEntry {
    ErrorListener listener;
    HttpRequest request;
    int retries;
    
    public RequestEntry(ErrorListener listener, HttpRequest request, int retries) {
        this.listener = listener;
        this.request = request;
        this.retries = retries;
    }
    
    public RequestEntry(ErrorListener listener, HttpRequest request) {
        this.listener = listener;
        this.request = request;
        // Without an explicit count, retries is -1, so this entry can be told apart from one built
        // with zero retries.
        this.retries = -1;
    }
    
    public ErrorListener getListener() {
        return listener;
    }
    
    public HttpRequest getRequest() {
        return request;
    }
    
    public int getRetries() {
        return retries;
    }
}
