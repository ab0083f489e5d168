/*
 * Builds a request description and renders it as JSON: a target, a serial, and optional headers,
 * parameters, list items and a list of maps. Each add method creates its collection on first use,
 * so unset collections stay null. toJson and toJsonWithoutSerial build the same structure, the
 * latter without serial, so two requests that differ only in serial give equal output from it.
 */
package com.teldatec.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest implements Serializable {
    /**
     * Parameters; rendered as an empty JSON object when never set.
     */
    Map<String, String> map;
    Map<String, String> headers;
    List<String> list;
    List<Map<String, String>> listOfMap;
    long serial;
    
    String target;
    
    public void addMapEntry(String key, String value) {
        if(map == null) {
            map = new HashMap<String, String>();
        }
        
        map.put(key, value);
    }
    
    public void addHeader(String key, String value) {
        if(headers == null) {
            headers = new HashMap<String, String>();
        }
        
        headers.put(key, value);
    }
    
    public void addListItem(String value) {
        if(list == null) {
            list = new ArrayList<String>();
        }
        
        list.add(value);
    }
    
    public void addListOfMap(Map<String, String> value) {
        if(listOfMap == null) {
            listOfMap = new ArrayList<Map<String, String>>();
        }
        
        listOfMap.add(value);
    }
    
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serial", serial);
            jsonObject.put("target", target);
            
            // headers and list are omitted when unset, while map and listOfMap are always present,
            // as an empty object and an empty array if needed.
            if(headers != null) {
                jsonObject.put("headers", new JSONObject(headers));
            }
            
            if(list != null) {
                jsonObject.put("list", new JSONArray(list));
            }
            
            if(map != null) {
                jsonObject.put("map", new JSONObject(map));
            } else {
                jsonObject.put("map", new JSONObject());
            }
            
            JSONArray arr = new JSONArray();
            if(listOfMap != null) {
                
                for(Map<String, String> x : listOfMap) {
                    arr.put(new JSONObject(x));
                }
            }
            jsonObject.put("listOfMap", arr);
            
        } catch(JSONException e) {
            // A JSONException is printed, and whatever was added before it is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
    
    /**
     * Must stay in step with toJson: the two outputs differ only in the serial key.
     */
    public JSONObject toJsonWithoutSerial() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target", target);
            
            if(headers != null) {
                jsonObject.put("headers", new JSONObject(headers));
            }
            
            if(list != null) {
                jsonObject.put("list", new JSONArray(list));
            }
            
            if(map != null) {
                jsonObject.put("map", new JSONObject(map));
            } else {
                jsonObject.put("map", new JSONObject());
            }
            
            JSONArray arr = new JSONArray();
            if(listOfMap != null) {
                
                for(Map<String, String> x : listOfMap) {
                    arr.put(new JSONObject(x));
                }
            }
            jsonObject.put("listOfMap", arr);
            
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    
    @Override
    public String toString() {
        return this.toJson().toString();
    }
    
    protected synchronized long getSerial() {
        return serial;
    }
    
    protected synchronized void setSerial(long serial) {
        this.serial = serial;
    }
    
    public String getTarget() {
        return target;
    }
    
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Stores the given map itself, so later addMapEntry calls write into the caller's map, which
     * must therefore accept changes.
     */
    public void setParams(Map<String, String> map){
        this.map = map;
    }
}
