package com.teldatec.sncf.provider;

import android.content.Context;

import com.teldatec.sncf.beans.InitParamsPopup;

import java.util.List;
import java.util.Map;

/**
 * Interface définissant les méthodes utilisable par l'application
 * afin de récuperer les params initialisés précédement
 *
 *
 */
public interface AppParamsStore {

    //Méthode permettant de récuperer les params stocké dans la Map
    Map<String, String> getParams();

    /**
     * Setup hook taking a context; AppParamsStoreImpl leaves it empty, so params come only from
     * setParams.
     */
    void init(Context context);

    //Méthode permettant de stocker les params
    void setParams(Map<String, String> params);

    //Méthode permettant de stocker les Popups
    void setPopups(List<InitParamsPopup> popups);
}
