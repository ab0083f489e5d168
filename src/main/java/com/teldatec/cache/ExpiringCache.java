package com.teldatec.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.teldatec.cache.time.Clock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory store of values with per-entry lifetimes in milliseconds. A keepalive of 0 means the
 * entry never expires.
 */
public class ExpiringCache {
    private ConcurrentHashMap<String, CacheEntry> entries;
    
    /** whether keys are case sensitive. */
    private boolean caseSensitive = true;
    
    private Integer autoReleaseInSeconds = null;
    /** default keepalive of entries in milliseconds.*/
    private Long defaultKeepaliveMillis = null;
    /**
     * Expiry here is measured with this clock. CacheManager.getEntry uses wall-clock time instead.
     */
    private Clock clock = Clock.SYSTEM;
    private String cacheName;
    
    /**
     * constructs a cache and creates its directory if needed.
     *
     * @param cacheName name of the cache
     * @param defaultKeepaliveMillis in milliseconds, used when a value without
     *        specified keepalive is added to the cache
     * @param autoReleaseInSeconds auto-release delay, kept in the cache description
     */
    
    public ExpiringCache(Context context, String cacheName, Long defaultKeepaliveMillis, Integer
        autoReleaseInSeconds) {
        this.cacheName = cacheName;
        
        // Zero or negative values are treated as unset, so toJson writes null for them.
        if(defaultKeepaliveMillis != null && defaultKeepaliveMillis > 0) {
            this.defaultKeepaliveMillis = defaultKeepaliveMillis;
        }
        
        if(autoReleaseInSeconds != null && autoReleaseInSeconds > 0) {
            this.autoReleaseInSeconds = autoReleaseInSeconds;
        }
        
        // Initial capacity 16, load factor 0.9 and concurrency level 1.
        entries = new ConcurrentHashMap<String, CacheEntry>(16, 0.9f, 1);
        
        File file = new File(context.getCacheDir(), cacheName);
        
        // mkdir creates only this last level, and its result is not checked.
        if(!file.exists()) {
            file.mkdir();
        } else {
            Log.i("Cache", "Cache already created");
        }
        
    }
    
    /**
     * Gets the cache description as a Json.
     *
     * @throws JSONException the format is not JSON compliant
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Records that a keepalive of 0 means an entry never expires.
        json.put("KEEPALIVE_FOREVER", 0L);
        json.put("caseSensitiveKeys", caseSensitive);
        json.put("cacheName", cacheName);
        
        if(autoReleaseInSeconds == null) {
            json.put("autoReleaseInSeconds", JSONObject.NULL);
        } else {
            json.put("autoReleaseInSeconds", autoReleaseInSeconds);
        }
        
        if(defaultKeepaliveMillis == null) {
            json.put("defaultKeepaliveInMillis", JSONObject.NULL);
        } else {
            json.put("defaultKeepaliveInMillis", defaultKeepaliveMillis);
        }
        
        return json;
    }
    
    public String getCacheName() {
        return cacheName;
    }
    
    private long currentTime() {
        return clock.now();
    }
    
    /**
     * Caches a value using the default keepalive value.
     *
     * @param key of the cached value
     * @param value object
     */
    public void put(String key, Object value) {
        // Without a default keepalive, entries get 0 and never expire.
        if(defaultKeepaliveMillis != null) {
            putWithLifetime(key, value, defaultKeepaliveMillis);
        } else {
            putWithLifetime(key, value, 0);
        }
    }
    
    public void putWithLifetime(String key, Object value, long keepaliveInMillis) {
        key = normalizeKey(key);
        
        // A negative lifetime stores nothing and leaves any existing entry under the key
        // unchanged.
        if(keepaliveInMillis < 0) {
            return;
            
        }
        
        entries.put(key, new CacheEntry(value, currentTime(), keepaliveInMillis));
    }
    
    public <T> T get(String key) {
        key = normalizeKey(key);
        
        // Expired entries stay in the map. They are only hidden here and in countValid.
        CacheEntry e = entries.get(key);
        
        if(e != null && e.isValid(currentTime())) {
            // This cast is unchecked. The caller's T must match the stored type, or a
            // ClassCastException occurs at the call site.
            return (T) e.getValue();
        } else {
            return null;
        }
    }
    
    public int size() {
        return countValid();
    }
    
    /**
     * @return the number of cache items that have not expired
     */
    int countValid() {
        int cpt = 0;
        
        for(Map.Entry<String, CacheEntry> e : entries.entrySet()) {
            if(e.getValue().isValid(currentTime())) {
                cpt++;
            }
        }
        
        return cpt;
    }
    
    private String normalizeKey(String key) {
        // With caseSensitive true, keys are used as given. Otherwise they are lowercased with
        // French locale rules.
        if(!caseSensitive) {
            return key.toLowerCase(Locale.FRANCE);
        } else {
            return key;
        }
    }
    
}
