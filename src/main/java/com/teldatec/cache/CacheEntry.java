/*
 * Holds one cached value with its creation time and lifetime in milliseconds, and converts it to
 * and from JSON. toJson writes the keys creationDate, keepAliveInMillis, value and lastModified.
 * The JSON constructor reads back the first three under the same names, so lastModified is not
 * restored. isValid decides expiry from creationDate and keepAliveMillis, and asPayload wraps a
 * JSON object value in a WireMessage.
 */
package com.teldatec.cache;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheEntry implements Serializable {
    private long creationDate;
    /**
     * Zero means the entry never expires; isValid checks for it before doing any arithmetic.
     */
    private long keepAliveMillis;
    private Object value;
    private String lastModified;
    
    public CacheEntry(Object value, long creationDate, long keepAliveInMillis, String lastModified) {
        this.creationDate = creationDate;
        this.keepAliveMillis = keepAliveInMillis;
        this.value = value;
        this.lastModified = lastModified;
    }
    
    public CacheEntry(Object value, long creationDate, long keepAliveInMillis) {
        this.creationDate = creationDate;
        this.keepAliveMillis = keepAliveInMillis;
        this.value = value;
    }
    
    /**
     * A missing or non-numeric creationDate or keepAliveInMillis falls back to 0, and a zero
     * lifetime makes the rebuilt entry valid forever.
     */
    public CacheEntry(JSONObject json) {
        try {
            creationDate = json.getLong("creationDate");
        } catch(JSONException e) {
            creationDate = 0;
        }
        
        try {
            keepAliveMillis = json.getLong("keepAliveInMillis");
        } catch(JSONException e) {
            keepAliveMillis = 0;
        }
        
        // Only a nested JSON object is accepted; a value of any other JSON type leaves value null.
        try {
            value = json.getJSONObject("value");
        } catch(JSONException e) {
            value = null;
            e.printStackTrace();
        }
        
    }
    
    /**
     * Checks if the item value has not expired
     *
     * @param currentTime time for which to check the item validity
     */
    public boolean isValid(long currentTime) {
        // The comparison is strict: with creationDate 1000 and keepAliveMillis 500, time 1499 is
        // valid and 1500 is expired.
        return 0 == keepAliveMillis || ((creationDate + keepAliveMillis) > currentTime);
    }
    
    /**
     * Gets the cached value, could be null
     */
    public Object getValue() {
        return value;
    }
    
    public String getLastModified() {
        return lastModified;
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("creationDate", creationDate);
        json.put("keepAliveInMillis", keepAliveMillis);
        json.put("value", value);
        json.put("lastModified", lastModified);
        
        return json;
    }
    
    @Override
    public String toString() {
        JSONObject json = null;
        
        try {
            json = toJson();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        return json.toString();
    }
    
    public WireMessage asPayload() throws JSONException {
        // Throws JSONException when value is not a JSONObject, since getJSONObject accepts no
        // other type.
        return new WireMessage(toJson().getJSONObject("value"));
    }
    
    /**
     * Moves the start of the lifetime window, so isValid measures keepAliveMillis from this new
     * time.
     */
    public void setCreationDate(long date){
            creationDate=date;
        
    }
}
