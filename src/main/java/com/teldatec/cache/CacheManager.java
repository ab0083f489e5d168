/*
 * Coordinates the single active ExpiringCache for the configured mode. init reads the mode from
 * Config, ensures its folders and tries loadFromDisk, creating a fresh cache only when nothing was
 * loaded. getEntry turns whatever the cache holds under a key into a CacheEntry and drops expired
 * ones. That value may be a CacheEntry stored in memory or a JSON object read from disk. putValue
 * only changes memory; writeToDisk persists a single entry separately.
 */
package com.teldatec.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.HttpResponseCache;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The `CacheManager` class implements a caching system.
 * It is used as a singleton.
 */
public class CacheManager {
    
    /** Current environment (configuration mode), used to name the cache. */
    private String environment;
    
    /** Currently active cache. */
    private ExpiringCache currentCache;
    
    /**
     * Caches registered by name; created on the first registerCache call, so it is null until
     * then.
     */
    private ConcurrentHashMap<String, ExpiringCache> caches;
    
    private static CacheManager instance = null;
    
    private CacheManager() {
    
    }
    
    public static synchronized CacheManager getInstance() {
        if(instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }
    
    /**
     * getEntry, putValue and writeToDisk use currentCache directly, so this (or createCache) must
     * run first.
     */
    void init(Context context, long defaultKeepaliveMillis, int autoReleaseInSeconds) {
        
        try {
            // readMode reads the asset itself, so the mode is available even before Config.load
            // has run.
            setEnvironment(Config.getInstance().readMode(context));
        } catch(ConfigException e) {
            e.printStackTrace();
        }
        
        CacheFiles.ensureDirs(context, "teldatecLibOdsCache", environment);
        
        loadFromDisk(context);
        // Tests for null rather than the result of loadFromDisk, so a cache whose description was
        // found is kept even with zero valid entries.
        if(currentCache == null) {
            createCache(context, environment, defaultKeepaliveMillis, autoReleaseInSeconds);
        }
        
    }
    
    public CacheEntry getEntry(String target) throws JSONException {
        
        CacheEntry entryToCache = null;
        // Values put through putValue may be CacheEntry objects, while values loaded from disk are
        // the JSON objects written by CacheEntry.toJson. A missing or expired key matches neither
        // branch and yields null.
        if(currentCache.get(target) instanceof CacheEntry) {
            entryToCache = (CacheEntry) currentCache.get(target);
            
            if(entryToCache != null && !entryToCache.isValid(new Date().getTime())) {
                entryToCache = null;
            }
        } else if(currentCache.get(target) instanceof JSONObject) {
            
            JSONObject json = (JSONObject) currentCache.get(target);
    
            Long initialCreationDate = (long) 0;
            Long initialKeepaliveInMillis = (long) 0;
            // Placeholder used when the stored JSON has no value, so the rebuilt entry is never
            // built with a null value.
            Object initialValue = new Object();
            
            if(json.has("creationDate") && !json.isNull("creationDate")) {
                initialCreationDate = json.getLong("creationDate");
            }
    
            if(json.has("value") && !json.isNull("value")) {
                initialValue = json.get("value");
            }
    
            if(json.has("keepAliveInMillis") && !json.isNull("keepAliveInMillis")) {
                initialKeepaliveInMillis = json.getLong("keepAliveInMillis");
            }
            
            // The stored creationDate is reused, so disk entries keep their original expiry. Saved
            // at 1000 with keepAliveInMillis 60000, an entry is dropped once the time reaches
            // 61000. A missing keepAliveInMillis gives 0, which never expires.
            entryToCache = new CacheEntry(initialValue, initialCreationDate, initialKeepaliveInMillis);
            
            if(entryToCache != null && !entryToCache.isValid(new Date().getTime())) {
                entryToCache = null;
            }
            
        }
        return entryToCache;
    }
    
    public void setEnvironment(String environment) throws ConfigException {
        this.environment = environment;
    }
    
    public void createCache(Context context, String environment, long defaultKeepaliveMillis, int
        autoReleaseInSeconds) {
        
        // The cache and its directory are named with a Cache suffix, but the cache is registered
        // under the bare environment name.
        currentCache = new ExpiringCache(context, environment + "Cache", defaultKeepaliveMillis,
                autoReleaseInSeconds);
        
        installHttpCache(context, currentCache.getCacheName());
        
        registerCache(environment, currentCache);
        
    }
    
    public void registerCache(String name, ExpiringCache cache) {
        if(caches != null) {
            caches.put(name, cache);
        } else {
            caches = new ConcurrentHashMap<String, ExpiringCache>();
            caches.put(name, cache);
            
        }
    }
    
    public void putValue(String key, Object value) {
        
        // Stored with the cache's default keepalive and kept in memory only.
        currentCache.put(key, value);
    }
    
    public void writeToDisk(Context context, String target, CacheEntry result) {
        
        try {
            // Failures are printed and swallowed, so callers get no signal that the entry was not
            // saved.
            CacheFiles.writeCacheFiles(context, "teldatecLibOdsCache", environment, "file_property",
                    currentCache, target, result);
        } catch(IOException e) {
            e.printStackTrace();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
    }
    
    public boolean loadFromDisk(Context context) {
        // Cleared first so that a failed read leaves no cache from an earlier load.
        currentCache = null;
        
        try {
            this.currentCache = CacheFiles.readCacheFiles(context, "teldatecLibOdsCache", environment,
                    "file_property");
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
        
        // True only when at least one entry is still valid, not merely when the description was
        // found.
        return (currentCache != null && currentCache.size() > 0);
    }
    
    @TargetApi(14)
    private void installHttpCache(Context context, String name) {
        
        try {
            // HTTP responses are cached under the app's internal cache directory, apart from the
            // external folders that CacheFiles uses.
            File httpCacheDir = new File(new File(context.getCacheDir(), name), "http");
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch(IOException e) {
            Log.i("CacheManager", "HTTP response cache installation failed:" + e);
        }
    }
    
}
