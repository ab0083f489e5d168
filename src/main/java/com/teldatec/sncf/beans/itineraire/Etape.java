/*
 * Holds one leg of an itinerary, filled from a JSON object in the constructor, then read or
 * changed through getters and setters. The constructor reads each key only when it is present and
 * not JSON null, so absent keys leave the defaults: empty strings, zeros, and null for the two
 * place ids and stations. Dates are reparsed from their compact form into a display string. Nested
 * objects give the departure place, arrival place and line, and arrays give the perturbations and
 * exits. Any JSON, date-parse or cast error ends parsing at that point, keeping the fields already
 * set.
 */
package com.teldatec.sncf.beans.itineraire;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Etape d'un itinéraire, construite à partir du JSON. Une
 * étape correspond à un trajet ou à une marche.
 */
public class Etape implements Serializable {

    // String pour les modes de transport

    public static final String MODE_BUS = "Bus";
    /**
     * Transport mode strings; the constructor copies the JSON type value into type as given and
     * does not map it to these.
     */
    public static final String MODE_VELIB = "Bicycle";
    public static final String MODE_TRAIN = "RapidTransit";
    public static final String MODE_TRAMWAY = "Tramway";
    public static final String MODE_METRO = "Metro";
    public static final String MODE_APIED = "Walk";

    // date de départ de l'étape (format yyyyMMddHHmm)
    private String dateDepart = "";
    // date de départ de l'étape (format lisible pour l'utilisateur)
    private String dateDepartReadable = "";
    // date d'arrivée de l'étape (format yyyyMMddHHmm)
    private String dateArrivee = "";
    // date d'arrivée de l'étape (format lisible pour l'utilisateur)
    private String dateArriveeReadable = "";
    // durée de l'étape
    private int duree = 0;
    // temps d'attente de l'étape
    private int attente = 0;
    // Nom du lieu de départ
    private String lieuDepartNom = "";
    // code TR3A du lieu de départ
    private String lieuDepartTR3A = "";
    // la position du lieu de départ
    private double lieuDepartLongitude = 0;
    /**
     * Coordinates stay 0 when the JSON lacks them, so a position of 0,0 cannot be told apart from
     * a missing one.
     */
    private double lieuDepartLatitude = 0;

    // Nom du lieu d'arrivee
    private String lieuArriveeNom = "";
    // code TR3A du lieu d'arrivée
    private String lieuArriveeTR3A = "";
    // la position du lieu d'arrivée
    private double lieuArriveeLongitude = 0;
    private double lieuArriveeLatitude = 0;

    /**
     * Leg-level fields read from the top of the JSON object; externalCode is separate from
     * externalCodeLigne, which comes from the nested line object.
     */
    private String direction = "";
    private String externalCode = "";

    /**
     * Unlike the other place fields, only the key's presence is checked here, and the field stays
     * null when the key is absent.
     */
    private String lieuDepartId;
    private String lieuArriveeId;
    /**
     * Read only for the departure place, from its type and areaExternalCode keys; the arrival
     * place has no matching fields.
     */
    private String lieuDepartType = "";
    private String lieuDepartExternalCode = "";

    // type de l'étape, un mode de transport ou la marche
    private String type = "";
    // type de la ligne
    private String ligneType = "";
    // id de la ligne de transport de l'étape
    private String idLigne = "";
    // externalCode de la ligne de transport
    private String externalCodeLigne = "";
    // liste des perturbations ayant lieu sur cette étape
    private List<Perturbation> perturbations;
    // Sorties associées à cette étape
    private List<Sortie> sorties;

    /**
     * Never filled by the constructor; it stays null until setStations is called.
     */
    private List<String> stations;


    public Etape(JSONObject json) {

        // Both lists are created before the try, so getPerturbations and getSorties return a list
        // even when parsing stops early.
        perturbations = new ArrayList<Perturbation>();
        sorties = new ArrayList<>();

        // The first pattern reads the compact JSON form; the second rewrites the same day, month,
        // year, hour and minute as dd/MM/yyyy à HH:mm for display.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy à HH:mm", Locale.FRANCE);

        try {

            if (json.has("direction") && !json.isNull("direction")) {
                this.direction = json.getString("direction");
            }

            if (json.has("dateDepart") && !json.isNull("dateDepart")) {
                this.dateDepart = json.getString("dateDepart");
                // The raw string is stored before parsing, so a ParseException leaves dateDepart
                // set, dateDepartReadable empty, and every later key unread.
                this.dateDepartReadable = sdf2.format(sdf.parse(this.dateDepart));
            }

            if (json.has("dateArrivee") && !json.isNull("dateArrivee")) {
                this.dateArrivee = json.getString("dateArrivee");
                this.dateArriveeReadable = sdf2.format(sdf.parse(this.dateArrivee));
            }

            if (json.has("duree") && !json.isNull("duree")) {
                // The cast requires the JSON value to be an Integer; a value such as 12.5 arrives
                // as a Double and throws ClassCastException, which the catch absorbs, ending
                // parsing here.
                this.duree = (Integer) json.get("duree");
            }

            if (json.has("attente") && !json.isNull("attente")) {
                this.attente = (Integer) json.get("attente");
            }

            if (json.has("externalCode") && !json.isNull("externalCode")) {
                this.externalCode = json.getString("externalCode");
            }
            // lieuDepart
            if (json.has("lieuDepart") && !json.isNull("lieuDepart")) {
                // Each coordinate, name and code of the departure place is taken separately, so a
                // partial place object fills only the keys it has.
                JSONObject lieuDepartJSON = json.getJSONObject("lieuDepart");

                if (lieuDepartJSON.has("codeTR3A") && !lieuDepartJSON.isNull("codeTR3A")) {
                    this.lieuDepartTR3A = lieuDepartJSON.getString("codeTR3A");
                }

                if (lieuDepartJSON.has("latitude") && !lieuDepartJSON.isNull("latitude")) {
                    this.lieuDepartLatitude = lieuDepartJSON.getDouble("latitude");
                }
                if (lieuDepartJSON.has("longitude") && !lieuDepartJSON.isNull("longitude")) {
                    this.lieuDepartLongitude = lieuDepartJSON.getDouble("longitude");
                }
                if (lieuDepartJSON.has("nom") && !lieuDepartJSON.isNull("nom")) {
                    this.lieuDepartNom = lieuDepartJSON.getString("nom");
                }

                if (lieuDepartJSON.has("id")) {
                    this.lieuDepartId = lieuDepartJSON.getString("id");
                }

                if (lieuDepartJSON.has("type") && !lieuDepartJSON.isNull("type")) {
                    this.lieuDepartType = lieuDepartJSON.getString("type");
                }

                // The areaExternalCode key is stored in lieuDepartExternalCode, not in the leg's
                // externalCode.
                if (lieuDepartJSON.has("areaExternalCode") && !lieuDepartJSON.isNull("areaExternalCode")) {
                    this.lieuDepartExternalCode = lieuDepartJSON.getString("areaExternalCode");
                }
            }

            if (json.has("lieuArrivee") && !json.isNull("lieuArrivee")) {
                // Same reading as for the departure place, minus type and area code.
                JSONObject lieuArriveeJSON = json.getJSONObject("lieuArrivee");

                if (lieuArriveeJSON.has("codeTR3A") && !lieuArriveeJSON.isNull("codeTR3A")) {
                    this.lieuArriveeTR3A = lieuArriveeJSON.getString("codeTR3A");
                }

                if (lieuArriveeJSON.has("latitude") && !lieuArriveeJSON.isNull("latitude")) {
                    this.lieuArriveeLatitude = lieuArriveeJSON.getDouble("latitude");
                }

                if (lieuArriveeJSON.has("longitude") && !lieuArriveeJSON.isNull("longitude")) {
                    this.lieuArriveeLongitude = lieuArriveeJSON.getDouble("longitude");
                }

                if (lieuArriveeJSON.has("nom") && !lieuArriveeJSON.isNull("nom")) {
                    this.lieuArriveeNom = lieuArriveeJSON.getString("nom");
                }

                if (lieuArriveeJSON.has("id")) {
                    this.lieuArriveeId = lieuArriveeJSON.getString("id");
                }
            }

            // Stored as given; it is the leg's mode, while ligneType below is the type of the
            // nested line object.
            if (json.has("type") && !json.isNull("type")) {
                this.type = json.getString("type");
            }

            if (json.has("ligne") && !json.isNull("ligne")) {
                // The line's externalCode goes into externalCodeLigne, leaving the leg-level
                // externalCode read above untouched.
                JSONObject ligneJSON = json.getJSONObject("ligne");

                if (ligneJSON.has("externalCode") && !ligneJSON.isNull("externalCode")) {
                    this.externalCodeLigne = ligneJSON.getString("externalCode");
                }

                if (ligneJSON.has("idLigne") && !ligneJSON.isNull("idLigne")) {
                    this.idLigne = ligneJSON.getString("idLigne");
                }

                if (ligneJSON.has("type") && !ligneJSON.isNull("type")) {
                    this.ligneType = ligneJSON.getString("type");
                }
            }

            if (json.has("perturbations") && !json.isNull("perturbations")) {
                // Each element is handed to the Perturbation constructor; an element that is not
                // an object throws JSONException, keeping the perturbations added before it and
                // skipping sorties.
                JSONArray perturbationsJSON = json.getJSONArray("perturbations");

                for (int i = 0; i < perturbationsJSON.length(); i++) {
                    perturbations.add(new Perturbation(perturbationsJSON
                            .getJSONObject(i)));
                }
            }

            if (json.has("sorties") && !json.isNull("sorties")) {
                JSONArray sortiesJSON = json.getJSONArray("sorties");

                for (int i = 0; i < sortiesJSON.length(); i++) {
                    sorties.add(new Sortie(sortiesJSON.getJSONObject(i)));
                }
            }

        } catch (JSONException | ParseException | ClassCastException e) {
            e.printStackTrace();
        }

    }

    public String getDateDepart() {
        return dateDepart;
    }

    public void setDateDepart(String dateDepart) {
        this.dateDepart = dateDepart;
    }

    public String getDateDepartReadable() {
        return dateDepartReadable;
    }

    public void setDateDepartReadable(String dateDepartReadable) {
        this.dateDepartReadable = dateDepartReadable;
    }

    public String getDateArrivee() {
        return dateArrivee;
    }

    public void setDateArrivee(String dateArrivee) {
        this.dateArrivee = dateArrivee;
    }

    public String getDateArriveeReadable() {
        return dateArriveeReadable;
    }

    public void setDateArriveeReadable(String dateArriveeReadable) {
        this.dateArriveeReadable = dateArriveeReadable;
    }

    public int getDuree() {
        return duree;
    }

    public void setDuree(int duree) {
        this.duree = duree;
    }

    public String getLieuDepartTR3A() {
        return lieuDepartTR3A;
    }

    public void setLieuDepartTR3A(String lieuDepartTR3A) {
        this.lieuDepartTR3A = lieuDepartTR3A;
    }

    public String getLieuDepartNom() {
        return lieuDepartNom;
    }

    public void setLieuDepartNom(String lieuDepartNom) {
        this.lieuDepartNom = lieuDepartNom;
    }

    public double getLieuDepartLatitude() {
        return lieuDepartLatitude;
    }

    public void setLieuDepartLatitude(double lieuDepartLatitude) {
        this.lieuDepartLatitude = lieuDepartLatitude;
    }

    public double getLieuDepartLongitude() {
        return lieuDepartLongitude;
    }

    public void setLieuDepartLongitude(double lieuDepartLongitude) {
        this.lieuDepartLongitude = lieuDepartLongitude;
    }

    public String getLieuArriveeTR3A() {
        return lieuArriveeTR3A;
    }

    public void setLieuArriveeTR3A(String lieuArriveeTR3A) {
        this.lieuArriveeTR3A = lieuArriveeTR3A;
    }

    public String getLieuArriveeNom() {
        return lieuArriveeNom;
    }

    public void setLieuArriveeNom(String lieuArriveeNom) {
        this.lieuArriveeNom = lieuArriveeNom;
    }

    public double getLieuArriveeLatitude() {
        return lieuArriveeLatitude;
    }

    public void setLieuArriveeLatitude(double lieuArriveeLatitude) {
        this.lieuArriveeLatitude = lieuArriveeLatitude;
    }

    public double getLieuArriveeLongitude() {
        return lieuArriveeLongitude;
    }

    public void setLieuArriveeLongitude(double lieuArriveeLongitude) {
        this.lieuArriveeLongitude = lieuArriveeLongitude;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExternalCodeLigne() {
        return externalCodeLigne;
    }

    /**
     * Writes the leg-level externalCode, not the line code returned by getExternalCodeLigne just
     * above; setExternalCodeLigne further down writes that one.
     */
    public void setExternalCode(String externalCode) {
        this.externalCode = externalCode;
    }

    public String getIdLigne() {
        return idLigne;
    }

    public void setIdLigne(String idLigne) {
        this.idLigne = idLigne;
    }

    public String getLigneType() {
        return ligneType;
    }

    public void setLigneType(String ligneType) {
        this.ligneType = ligneType;
    }

    public int getAttente() {
        return attente;
    }

    public void setAttente(int attente) {
        this.attente = attente;
    }

    public List<Perturbation> getPerturbations() {
        return perturbations;
    }

    public void setPerturbations(List<Perturbation> perturbations) {
        this.perturbations = perturbations;
    }

    public List<Sortie> getSorties() {
        return sorties;
    }

    public void setSorties(List<Sortie> sorties) {
        this.sorties = sorties;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getLieuDepartId() {
        return lieuDepartId;
    }

    public void setLieuDepartId(String lieuDepartId) {
        this.lieuDepartId = lieuDepartId;
    }

    public String getLieuArriveeId() {
        return lieuArriveeId;
    }

    public void setLieuArriveeId(String lieuArriveeId) {
        this.lieuArriveeId = lieuArriveeId;
    }

    /**
     * Returns the leg-level code set from the top-level externalCode key.
     */
    public String getExternalCode() {
        return externalCode;
    }

    /**
     * Writes the line code read by getExternalCodeLigne.
     */
    public void setExternalCodeLigne(String externalCodeLigne) {
        this.externalCodeLigne = externalCodeLigne;
    }

    public List<String> getStations() {
        return stations;
    }

    public void setStations(List<String> stations) {
        this.stations = stations;
    }

    public String getLieuDepartExternalCode() {
        return lieuDepartExternalCode;
    }

    public void setLieuDepartExternalCode(String lieuDepartExternalCode) {
        this.lieuDepartExternalCode = lieuDepartExternalCode;
    }

    public String getLieuDepartType() {
        return lieuDepartType;
    }

    public void setLieuDepartType(String lieuDepartType) {
        this.lieuDepartType = lieuDepartType;
    }

    // vrai si toutes les perturbations sont de type 2 ou 12
    public boolean perturbationsOnlyInfoTravaux() {
        // Starts true, so an empty list gives true; the first type other than 2 or 12 sets false
        // and stops the loop, e.g. types 2, 12 give true while 2, 5 give false at 5.
        boolean infoTravaux = true;
        for (Perturbation perturbation : perturbations) {
            if (perturbation.getType() != 2 && perturbation.getType() != 12) {
                infoTravaux = false;
                break;
            }
        }
        return infoTravaux;
    }
}
