package com.teldatec.sncf.beans.itineraire;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trajet proposé pour un itinéraire, construit à partir du JSON : ses dates, sa durée, ses zones,
 * son CO2 et la liste de ses étapes.
 */
public class Trajet implements Serializable {

    // date de départ du trajet (format yyyyMMddHHmm)
    private String dateDepart = "";
    // date de départ du trajet (format lisible pour l'utilisateur)
    private String dateDepartReadable = "";
    // date d'arrivée du trajet (format yyyyMMddHHmm)
    private String dateArrivee = "";
    // date d'arrivée du trajet (format lisible pour l'utilisateur)
    private String dateArriveeReadable = "";
    // durée totale du trajet en minutes
    private int dureeTotale = 0;
    // zones tarifaires traversées
    private String zones = "";
    // CO2 émis en transports en commun et en voiture, en grammes
    private double co2 = 0;
    private double co2ForCar = 0;
    // vrai pour le trajet "malin" proposé en plus des classements
    private boolean malin = false;
    private List<Etape> listEtapes;

    /**
     * Missing or JSON-null keys keep the field defaults. As in Etape, the first failure stops all
     * later fields from being read.
     */
    public Trajet(JSONObject json) {

        listEtapes = new ArrayList<Etape>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy à HH:mm", Locale.FRANCE);

        try {

            if (json.has("dateDepart") && !json.isNull("dateDepart")) {
                this.dateDepart = json.getString("dateDepart");
                this.dateDepartReadable = sdf2.format(sdf.parse(this.dateDepart));
            }

            if (json.has("dateArrivee") && !json.isNull("dateArrivee")) {
                this.dateArrivee = json.getString("dateArrivee");
                this.dateArriveeReadable = sdf2.format(sdf.parse(this.dateArrivee));
            }

            if (json.has("duree") && !json.isNull("duree")) {
                this.dureeTotale = json.getInt("duree");
            }

            if (json.has("zones") && !json.isNull("zones")) {
                this.zones = json.getString("zones");
            }

            if (json.has("co2") && !json.isNull("co2")) {
                this.co2 = json.getDouble("co2");
            }

            if (json.has("co2Voiture") && !json.isNull("co2Voiture")) {
                this.co2ForCar = json.getDouble("co2Voiture");
            }

            if (json.has("etapes") && !json.isNull("etapes")) {
                JSONArray etapesJSON = json.getJSONArray("etapes");

                for (int i = 0; i < etapesJSON.length(); i++) {
                    listEtapes.add(new Etape(etapesJSON.getJSONObject(i)));
                }
            }

        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    // durée de marche : somme des étapes à pied
    public int getDureeMarche() {
        int dureeMarche = 0;
        for (Etape etape : listEtapes) {
            if (Etape.MODE_APIED.equals(etape.getType())) {
                dureeMarche += etape.getDuree();
            }
        }
        return dureeMarche;
    }

    /**
     * One Ligne per line id, in step order. Steps without a line id (walks) add none, and a line
     * taken twice is listed once.
     */
    public List<Ligne> getAllLignes() {
        List<Ligne> lignes = new ArrayList<Ligne>();
        List<String> ids = new ArrayList<String>();
        for (Etape etape : listEtapes) {
            if (!etape.getIdLigne().isEmpty() && !ids.contains(etape.getIdLigne())) {
                ids.add(etape.getIdLigne());
                lignes.add(new Ligne(etape.getIdLigne(), etape.getExternalCodeLigne(), etape.getLigneType()));
            }
        }
        return lignes;
    }

    /**
     * The detail answer is keyed by the vehicleJourneyCode sent for each step, i.e. the step's
     * externalCode. Each matching step gets the names of its served stations; the others keep a
     * null list.
     */
    public void setDetailStations(Map<String, List<Station>> detailStations) {
        for (Etape etape : listEtapes) {
            List<Station> stations = detailStations.get(etape.getExternalCode());
            if (stations != null) {
                List<String> noms = new ArrayList<String>();
                for (Station station : stations) {
                    noms.add(station.getNom());
                }
                etape.setStations(noms);
            }
        }
    }

    public List<Etape> getListEtapes() {
        return listEtapes;
    }

    public String getDateDepart() {
        return dateDepart;
    }

    public String getDateDepartReadable() {
        return dateDepartReadable;
    }

    public String getDateArrivee() {
        return dateArrivee;
    }

    public String getDateArriveeReadable() {
        return dateArriveeReadable;
    }

    public int getDureeTotale() {
        return dureeTotale;
    }

    public String getZones() {
        return zones;
    }

    public double getCo2() {
        return co2;
    }

    public double getCo2ForCar() {
        return co2ForCar;
    }

    public boolean isMalin() {
        return malin;
    }

    public void setMalin(boolean malin) {
        this.malin = malin;
    }
}
