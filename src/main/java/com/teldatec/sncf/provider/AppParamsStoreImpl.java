package com.teldatec.sncf.provider;

import android.content.Context;

import com.teldatec.sncf.beans.InitParamsPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class implémentant l'interface AppParamsStore.
 * Cette class permet de stocker les paramètres et les popups
 * de l'application.
 *
 *
 */
public class AppParamsStoreImpl implements AppParamsStore {

    //Map contenant les params de l'application
    private Map<String, String> params;
    //Singleton
    private static AppParamsStoreImpl instance = new AppParamsStoreImpl();
    // Attribut indiquant si les params ont déjs été stocké
    private boolean paramsSet = false;
    // Liste des popups
    private List<InitParamsPopup>popups= new ArrayList<InitParamsPopup>();
    //Constructeur
    private AppParamsStoreImpl() {
    }
    //Récuperation de l'unique instance
    public static AppParamsStoreImpl getInstance() {
        // The instance is created when the class loads, so this never returns null.
        return instance;
    }


    /**
     * Récupère les params si ceux ci ont déjà été stockés,
     * sinon les valeurs par défaut
     *
     */
    @Override
    public Map<String, String> getParams() {
        // Until setParams gets a non-null map, a new default map is built on every call, so
        // changes made to it are not kept.
        return params == null ? defaultParams() : params;
    }

    @Override
    public void init(Context context) {
    }

    /**
     * Méthode permettant de stocker les params.
     */
    @Override
    public void setParams(Map<String, String> params) {

        this.params = params;
        // setParams(null) sends getParams back to the defaults even though this flag is true.
        paramsSet = true;
    }


    /**
     * Méthode permettant de récuperer la liste des popups
     */
    public List<InitParamsPopup> getPopups() {
        // Returns the stored list itself, not a copy; it starts empty, not null.
        return  popups;
    }
    /**
     * Méthode permettant de stocker les Popups
     */
    @Override
    public void setPopups(List<InitParamsPopup> popups) {
        this.popups=popups;
    }

    // les valeurs par défaut si aucun param n'a été stocké
    private Map<String, String> defaultParams() {
        // Numeric entries such as splashScreenTimeout and maxDisplayedPOI are stored as text.
        Map<String, String>  params = new HashMap<>();
        params.put("urlImageEnseigne", "https://assets.example/content/enseigne/images.zip");
        params.put("urgenceNum", "3000");
        params.put("twitterURL", "http://media.example/img/content/");
        params.put("infoNum", "30 00");
        params.put("maxDisplayedPOI", "10");
        params.put("NS_alertBannerDate", "");
        params.put("isRATPActif", "1");
        params.put("NS_displayAlertBanner", "false");
        params.put("satisfactionUrl", "http://survey.example/form/88/82?responsive=1&toolbar=1");
        params.put("splashScreenTimeout", "8000");
        params.put("assistanceMobiliteReduiteNum", "0900 00 00 00");
        params.put("NS_alertePopup", "false");
        params.put("endRecette1", "01/03/2016");
        params.put("endRecette2", "15/03/2016");
        params.put("endRecette3", "22/03/2016");
        params.put("urgenceNumSMS", "30001");
        params.put("urlDetailStationVelib", "http://www.velib.paris.fr/service/stationdetails/paris/");
        params.put("maxDistanceForPOI", "10000");
        params.put("androidMandatoryUpdateVersion", "3.0.0.0");
        params.put("mandatoryUpdateText", "Veuillez mettre \u00e0 jour l'application");
        params.put("NS_displayInterstitiel", "false");
        params.put("urlServicesEnseignes", "http://services.example/content/all_services.json.gz");
        params.put("mandatoryUpdateButton", "Mettre \u00e0 jour");

        return params;
    }

}
