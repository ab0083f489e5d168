/*
 * Data holder pairing a key with a numeric id and a name for an enseigne and for a service. It has
 * no parsing of its own, so callers set each field one by one, and logSpecialPOI writes all five
 * values to the Android debug log under one tag.
 */
package com.teldatec.sncf.beans;

import android.util.Log;

public class SpecialPOI
{

    private String key;
    private int id_service;
    private int id_enseigne;
    private String name_enseigne;
    private String name_service;

    public int getId_enseigne()
    {
        return id_enseigne;
    }

    public void setId_enseigne(int id_enseigne)
    {
        this.id_enseigne = id_enseigne;
    }

    public int getId_service()
    {
        return id_service;
    }

    public void setId_service(int id_service)
    {
        this.id_service = id_service;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getName_enseigne()
    {
        return name_enseigne;
    }

    public void setName_enseigne(String name_enseigne)
    {
        this.name_enseigne = name_enseigne;
    }

    public String getName_service()
    {
        return name_service;
    }

    /**
     * Logs each field on its own line at debug level; an unset int field prints 0 and an unset
     * string prints null.
     */
    public void logSpecialPOI()
    {
        Log.d("json_special_poi", "id_enseigne : " + this.id_enseigne);
        Log.d("json_special_poi", "id_service : " + this.id_service);
        Log.d("json_special_poi", "key : " + this.key);
        Log.d("json_special_poi", "name_enseigne : " + this.name_enseigne);
        Log.d("json_special_poi", "name_service : " + this.name_service);
    }

    public void setName_service(String name_service)
    {
        this.name_service = name_service;
    }

}
