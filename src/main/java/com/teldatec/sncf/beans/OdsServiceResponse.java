package com.teldatec.sncf.beans;

import java.util.List;

/**
 * Le fichier des services et enseignes (lu par Gson) :
 * {"services": [...], "enseignes": [...], "pois": [...], "special_pois": [...]}.
 */
public class OdsServiceResponse {

    private List<Service> services;
    private List<Enseigne> enseignes;
    private List<POI> pois;
    private List<SpecialPOI> special_pois;

    public List<Service> getServices() {
        return services;
    }

    public List<Enseigne> getEnseignes() {
        return enseignes;
    }

    public List<POI> getPois() {
        return pois;
    }

    public List<SpecialPOI> getSpecial_pois() {
        return special_pois;
    }
}
