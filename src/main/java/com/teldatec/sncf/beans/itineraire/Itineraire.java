package com.teldatec.sncf.beans.itineraire;

import com.teldatec.cache.WireMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Réponse d'une recherche d'itinéraire : les trajets des trois classements (plus rapides, moins
 * de correspondances, moins de marche), leurs variantes perturbées, la suggestion "malin" et
 * l'alerte grève. Construite à partir du data (JSONObject) du message.
 */
public class Itineraire implements Serializable {

    private List<Trajet> listRapides;
    private List<Trajet> listCorrespondances;
    private List<Trajet> listMarches;
    private List<Trajet> listRapidesDisrupt;
    private List<Trajet> listCorrespondancesDisrupt;
    private List<Trajet> listMarchesDisrupt;
    private List<Trajet> listMalin;
    // vrai quand des grèves impactent la recherche
    private boolean greve = false;

    /**
     * An empty result: every list is empty.
     */
    public Itineraire() {
        listRapides = new ArrayList<Trajet>();
        listCorrespondances = new ArrayList<Trajet>();
        listMarches = new ArrayList<Trajet>();
        listRapidesDisrupt = new ArrayList<Trajet>();
        listCorrespondancesDisrupt = new ArrayList<Trajet>();
        listMarchesDisrupt = new ArrayList<Trajet>();
        listMalin = new ArrayList<Trajet>();
    }

    /**
     * Data that is not a JSONObject leaves every list empty. As in Etape, the first failure stops
     * the reading and keeps what was read before it. The trajets of "malin" are flagged malin.
     */
    public Itineraire(WireMessage message) {
        this();

        if (!(message.getData() instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) message.getData();

        try {
            addTrajets(json, "rapides", listRapides);
            addTrajets(json, "correspondances", listCorrespondances);
            addTrajets(json, "marches", listMarches);
            addTrajets(json, "rapidesDisrupt", listRapidesDisrupt);
            addTrajets(json, "correspondancesDisrupt", listCorrespondancesDisrupt);
            addTrajets(json, "marchesDisrupt", listMarchesDisrupt);
            addTrajets(json, "malin", listMalin);

            for (Trajet trajet : listMalin) {
                trajet.setMalin(true);
            }

            if (json.has("greve") && !json.isNull("greve")) {
                this.greve = json.getBoolean("greve");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addTrajets(JSONObject json, String key, List<Trajet> trajets) throws JSONException {
        if (json.has(key) && !json.isNull(key)) {
            JSONArray trajetsJSON = json.getJSONArray(key);

            for (int i = 0; i < trajetsJSON.length(); i++) {
                trajets.add(new Trajet(trajetsJSON.getJSONObject(i)));
            }
        }
    }

    public List<Trajet> getListRapides() {
        return listRapides;
    }

    public List<Trajet> getListCorrespondances() {
        return listCorrespondances;
    }

    public List<Trajet> getListMarches() {
        return listMarches;
    }

    public List<Trajet> getListRapidesDisrupt() {
        return listRapidesDisrupt;
    }

    public List<Trajet> getListCorrespondancesDisrupt() {
        return listCorrespondancesDisrupt;
    }

    public List<Trajet> getListMarchesDisrupt() {
        return listMarchesDisrupt;
    }

    public List<Trajet> getListMalin() {
        return listMalin;
    }

    public boolean hasRapides() {
        return !listRapides.isEmpty();
    }

    public boolean hasCorrespondances() {
        return !listCorrespondances.isEmpty();
    }

    public boolean hasMarches() {
        return !listMarches.isEmpty();
    }

    public boolean hasRapidesDisrupt() {
        return !listRapidesDisrupt.isEmpty();
    }

    public boolean hasCorrespondancesDisrupt() {
        return !listCorrespondancesDisrupt.isEmpty();
    }

    public boolean hasMarchesDisrupt() {
        return !listMarchesDisrupt.isEmpty();
    }

    public boolean haveGreve() {
        return greve;
    }
}
