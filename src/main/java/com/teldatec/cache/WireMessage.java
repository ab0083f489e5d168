/*
 * Converts a message between a JSONObject and plain Java fields, and back again with toJson. The
 * JSONObject constructor reads each key in its own try block, so a missing or mistyped key resets
 * only that field, to 0 or null, and the other keys are still read. Three private helpers turn
 * nested JSON into string maps, string lists and lists of string maps, and each one skips any
 * element it cannot convert. toString returns the text of toJson.
 */
package com.teldatec.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WireMessage {
    /**
     * Stays 0 when the source JSON has no numeric serial key.
     */
    long serial;
    String target;
    int state;
    Map<String, String> headers;
    List<String> list;
    Map<String, String> map;
    List<Map<String, String>> listOfMap;
    String binary;
    /**
     * Holds whatever object org.json returns for the data key, such as a nested JSONObject,
     * JSONArray, string or number, without converting it; toJson writes it back unchanged.
     */
    Object data;
    
    
    /**
     * Leaves serial and state at 0 and every reference field null, so toJson on a fresh instance
     * gives serial, state and an empty listOfMap array.
     */
    public WireMessage() {
    }
    
    public WireMessage(JSONObject object) {
        
        try {
            // getLong throws JSONException for an absent or non-numeric key; every field below
            // uses the same catch to fall back to 0 or null.
            serial = object.getLong("serial");
        } catch (JSONException e1) {
            serial = 0l;
        }
        
        try {
            target = object.getString("target");
        } catch (JSONException e) {
            target = null;
        }
        
        try {
            state = object.getInt("state");
        } catch (JSONException e) {
            state = 0;
        }
        
        JSONObject param;
        try {
            param = object.getJSONObject("headers");
            headers = parseStringMap(param);
        } catch (JSONException e) {
            headers = null;
        }


        try {
            JSONArray param1;
            param1 = object.getJSONArray("list");
            list = parseStringList(param1);
        } catch (JSONException e) {
            list = null;
        }


        try {
            param = object.getJSONObject("map");
            map = parseStringMap(param);
        } catch (JSONException e) {
            map = null;
        }


        try {
            JSONArray param1;
            param1 = object.getJSONArray("listOfMap");
            listOfMap = parseMapList(param1);
        } catch (JSONException e) {
            listOfMap = null;
        }
        
        try {
            binary = object.getString("binary");
        } catch (JSONException e) {
            binary = null;
        }

        try {
            // get throws when the key is absent, so a message without data keeps data null rather
            // than a JSON null marker.
            data = object.get("data");
        } catch (JSONException e) {
            data = null;
        }
    }
    
    /**
     * Returns null only for a null array; an element that getString rejects is printed and
     * skipped, so a three-element array with one bad entry gives a two-element list.
     */
    private List<String> parseStringList(JSONArray array){
        if(array == null) {
            return null;
        }
        List<String> resu = new ArrayList<String>();
        for(int i = 0; i < array.length();i++) {
            try {
                resu.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resu;
    }
    
    /**
     * Copies every key whose value getString accepts into a new HashMap; a key that fails is
     * printed and left out, and a null object gives null.
     */
    private Map<String, String> parseStringMap(JSONObject object){
        if(object == null) {
            return null;
        }
        Map<String, String> resu = new HashMap<String, String>();
        Iterator<String> iterator = object.keys();
        while(iterator.hasNext()) {
            try {
                String key = String.valueOf(iterator.next());
                String value = object.getString(key);
                resu.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resu;
    }
    
    /**
     * An array element that is not a JSON object is printed and skipped, so the list can be
     * shorter than the array.
     */
    private List<Map<String, String>> parseMapList(JSONArray array){
        if(array == null) {
            return null;
        }
        List<Map<String, String>> resu = new ArrayList<Map<String,String>>();
        for(int i = 0; i < array.length();i++) {
            try {
                resu.add(parseStringMap(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resu;
    }
    
    /**
     * Writes binary, target, serial and state every time, and data, headers, list and map only
     * when non-null. A JSONException is printed and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            
            object.put("binary", binary);
            
            if(data != null){
                object.put("data", data);
            }
            
            if(headers != null) {
                object.put("headers", new JSONObject(headers));
            }
            
            if(list != null){
                object.put("list", new JSONArray(list));
            }
            
            // listOfMap is always written, as an empty array when the field is null, so a JSON
            // round trip turns a null listOfMap into an empty list.
            JSONArray array = new JSONArray();
            if(listOfMap != null) {
                for(Map<String, String> map : listOfMap) {
                    array.put(new JSONObject(map));
                }
            }
            object.put("listOfMap", array);
            
            if(map != null) {
                object.put("map", new JSONObject(map));
            }
            
            object.put("serial", serial);
            
            object.put("target", target);
            
            object.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    
    @Override
    public String toString() {
        return toJson().toString();
    }

    public long getSerial() {
        return serial;
    }
    
    public int getState() {
        return state;
    }
    
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    public Map<String, String> getMap() {
        return map;
    }

    public Object getData() {
        return data;
    }
    
    
    
}
