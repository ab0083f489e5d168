/*
 * Holds one application entry of the app portal, copied once from a JSONObject in the constructor
 * and then only read through getters, since there are no setters.
 */
package com.teldatec.sncf.beans;

import org.json.JSONObject;

/**
 * Une application du portail des applications : JSON {name, description, pictureUrl, packageName,
 * osCible}.
 */
public class AppSNCF {

    private String name;
    private String description;
    private String pictureUrl;
    private String packageName;
    private String osCible;

    /**
     * optString gives an empty string for a missing key, so each field is a non-null string even
     * when the JSON lacks that key.
     */
    public AppSNCF(JSONObject json) {
        name = json.optString("name");
        description = json.optString("description");
        pictureUrl = json.optString("pictureUrl");
        packageName = json.optString("packageName");
        osCible = json.optString("osCible");
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOsCible() {
        return osCible;
    }
}
