/*
 * Persists an ExpiringCache as files under the app's external cache directory and rebuilds it from
 * them. Each cache lives in a folder <parent>/<name>. That folder holds a description file, which
 * callers name file_property, plus one file per entry, named after its key and holding the entry's
 * JSON. readCacheFiles reads the description first and scans entry files only when it parsed.
 * ensureDirs must create both folders before writing, because writeCacheFiles creates files but
 * not directories.
 */
package com.teldatec.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheFiles {
    public static void writeCacheFiles(Context context, String repertoryCacheParent, String
        rootCacheName, String filePropertyName, ExpiringCache cacheParameter, String rootKeyName,
                                       CacheEntry cacheValueChild) throws IOException, JSONException {
        File file = new File(context.getExternalCacheDir() + "/" + repertoryCacheParent + "/" + rootCacheName + "/" + filePropertyName);
        
        // The description is written only when its file is absent, so later calls never overwrite
        // a cache's stored keepalive and auto-release settings.
        if(!file.exists() && !file.isDirectory()) {
            file.createNewFile();
            
            String valueTowrite = cacheParameter.toJson().toString();
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
            try {
                bufferedWriter.write(valueTowrite);
                bufferedWriter.flush();
            } finally {
                bufferedWriter.close();
            }
        }
        
        // The entry file is named by rootKeyName, which readCacheFiles later uses as the entry's
        // key.
        File fileEntryFile = new File(context.getExternalCacheDir() + "/" + repertoryCacheParent + "/" + rootCacheName + "/" + rootKeyName);
        if(!fileEntryFile.exists() && !fileEntryFile.isDirectory()) {
            fileEntryFile.createNewFile();
        }
        
        String valueTowriteEntry = cacheValueChild.toJson().toString();
        // Unlike the description, the entry file is rewritten on every call, replacing any earlier
        // JSON for the same key.
        BufferedWriter bufferedWriterEntryFile = new BufferedWriter(new FileWriter(fileEntryFile));
        try {
            bufferedWriterEntryFile.write(valueTowriteEntry);
            bufferedWriterEntryFile.flush();
        } finally {
            bufferedWriterEntryFile.close();
        }
        
    }
    
    /**
     * Returns null when the description file is missing or is not valid JSON; entries are loaded
     * only into a cache that was rebuilt from it.
     */
    public static ExpiringCache readCacheFiles(Context context, String cacheName, String repertoryCachename, String filePropertyName) throws IOException, ClassNotFoundException {
        
        File fileProperty = new File(context.getExternalCacheDir() + "/" + cacheName + "/" + repertoryCachename + "/" + filePropertyName);
        ExpiringCache cache = null;
        if(fileProperty.exists()) {
            try {
                String jsonStringProperty = readFile(fileProperty);
                JSONObject jObjProperty = new JSONObject(jsonStringProperty);
                // Absent or JSON-null settings stay 0, which the ExpiringCache constructor treats
                // as no default keepalive and no auto-release.
                Long autoRelase = (long) 0;
                Long defaultKeepAlive = (long) 0;
                if(jObjProperty.has("autoReleaseInSeconds") && !jObjProperty.isNull("autoReleaseInSeconds")) {
                    autoRelase = jObjProperty.getLong("autoReleaseInSeconds");
                }
                if(jObjProperty.has("defaultKeepaliveInMillis") && !jObjProperty.isNull("defaultKeepaliveInMillis")) {
                    defaultKeepAlive = jObjProperty.getLong("defaultKeepaliveInMillis");
                }
                
                // The rebuilt cache is named after repertoryCachename alone, without any suffix.
                cache = new ExpiringCache(context, repertoryCachename, defaultKeepAlive, (int) autoRelase
                        .longValue());
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        
        if(cache != null) {
            File folder = new File(context.getExternalCacheDir() + "/" + cacheName + "/" + repertoryCachename);
            File[] listOfFiles = folder.listFiles();
            // An empty folder leaves the rebuilt cache with no entries.
            if(listOfFiles.length != 0) {
                for(File file : listOfFiles) {
                    
                    // The name is compared literally, so a description stored under any other name
                    // would be read as an entry.
                    if(!file.getName().equals("file_property")) {
                        JSONObject entryValueJson = null;
                        try {
                            File fileEntry = new File(context.getExternalCacheDir() + "/" + cacheName + "/" + repertoryCachename + "/" + file.getName());
                            String jsonStringEntry = readFile(fileEntry);
                            
                            entryValueJson = new JSONObject(jsonStringEntry);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        
                        // Each file's whole JSON object becomes the value. It is stored through
                        // put, with a fresh creation time and the default keepalive, while the
                        // original creationDate and keepAliveInMillis stay inside that JSON. A
                        // file that fails to read or parse is still put, with a null value.
                        cache.put(file.getName(), entryValueJson);
                    }
                }
                
            }
        }
        return cache;
        
    }
    
    /**
     * Returns true only when both folders already existed; it returns false as soon as either one
     * had to be made, whether or not mkdir succeeded.
     */
    public static Boolean ensureDirs(Context context, String cachename, String repertoryCachename) {
        Boolean isCreate = true;
        File fileDic = new File(context.getExternalCacheDir() + "/" + cachename);
        try {
            if(!fileDic.exists()) {
                fileDic.mkdir();
                isCreate = false;
            }
            File fileDicRepCache = new File(context.getExternalCacheDir() + "/" + cachename + "/" + repertoryCachename);
            if(!fileDicRepCache.exists()) {
                fileDicRepCache.mkdir();
                isCreate = false;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return isCreate;
    }
    
    /**
     * Appends a newline after every line, including the last, so a one-line file gains a trailing
     * newline, which JSON parsing ignores as whitespace.
     */
    static String readFile(File f) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(f));
        try {
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            while(line != null) {
                sb.append(line);
                sb.append("\n");
                line = reader.readLine();
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }
}
