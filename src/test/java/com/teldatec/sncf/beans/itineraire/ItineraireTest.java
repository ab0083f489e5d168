/*
 * Checks how a journey answer is read: an Itineraire is built from a WireMessage whose data object
 * holds lists of journeys under ranking keys, and each journey (Trajet) holds steps, lines and
 * disruptions. parse wraps a data text in a state 200 envelope. The constants nest a walk, a
 * rapid-transit step and a second walk into one journey, so every test reads the same figures. The
 * detail-station test then feeds stations back into a parsed journey, matched by vehicle-journey
 * code.
 */
package com.teldatec.sncf.beans.itineraire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teldatec.cache.WireMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ItineraireTest {

    /**
     * A 4-minute walking step with no line and no externalCode; TRAJET holds it twice.
     */
    private static final String MARCHE = "{type:'Walk',duree:4,dateDepart:'202501060800',dateArrivee:'202501060804'}";
    /**
     * The only step with a line, an externalCode (vj1) and a disruption, so the line and detail
     * checks all fall on step index 1.
     */
    private static final String RER = "{type:'RapidTransit',duree:20,externalCode:'vj1',dateDepart:'202501060805',"
            + "dateArrivee:'202501060825',lieuDepart:{id:'sp1',nom:'Gare A'},lieuArrivee:{id:'sp2',nom:'Gare B'},"
            + "ligne:{idLigne:'A',type:'RapidTransit'},perturbations:[{id:'p1',type:1,ligne:'A',title:'Retards',text:'Incident'}]}";
    /**
     * duree 31 is taken from the journey itself: the steps add up to only 4 + 20 + 4 = 28.
     */
    private static final String TRAJET = "{dateDepart:'202501060800',dateArrivee:'202501060831',duree:31,zones:'1-3',"
            + "co2:512.6,co2Voiture:4100,etapes:[" + MARCHE + "," + RER + "," + MARCHE + "]}";

    private static Itineraire parse(String data) throws Exception {
        // Every answer goes through the same envelope, so each test passes only the data part.
        return new Itineraire(new WireMessage(new JSONObject("{state:200,data:" + data + "}")));
    }

    @Test
    public void aJourneyAnswerFillsTheRankingsTheirDisruptedVariantsAndTheSuggestion() throws Exception {
        // correspondances is present but empty, while marches and rapidesDisrupt are absent; both
        // cases have to read as none.
        Itineraire itineraire = parse("{rapides:[" + TRAJET + "],correspondances:[],marchesDisrupt:[" + TRAJET + "],"
                + "malin:[" + TRAJET + "],greve:true}");

        assertTrue(itineraire.hasRapides());
        assertFalse(itineraire.hasCorrespondances());
        assertFalse(itineraire.hasMarches());
        assertFalse(itineraire.hasRapidesDisrupt());
        assertTrue(itineraire.hasMarchesDisrupt());
        assertTrue(itineraire.haveGreve());

        Trajet trajet = itineraire.getListRapides().get(0);
        // The same journey text is not malin when read from rapides but is when read from malin,
        // so the flag comes from the list the journey sits in.
        assertFalse(trajet.isMalin());
        assertTrue(itineraire.getListMalin().get(0).isMalin());
        assertEquals(3, trajet.getListEtapes().size());
        assertEquals("06/01/2025 à 08:00", trajet.getDateDepartReadable());
        assertEquals(31, trajet.getDureeTotale());
        // 8 is the two walking steps of 4 minutes each; the 20-minute transit step does not count.
        assertEquals(8, trajet.getDureeMarche());
        assertEquals("1-3", trajet.getZones());
        assertEquals(4100, trajet.getCo2ForCar(), 0);
        assertEquals("Incident", trajet.getListEtapes().get(1).getPerturbations().get(0).getText());
        // Only the rapid-transit step carries a line, so the list holds one line, A.
        assertEquals(1, trajet.getAllLignes().size());
        assertEquals("A", trajet.getAllLignes().get(0).getIdLigne());
    }

    @Test
    public void detailStationsGoToTheStepOfTheirVehicleJourney() throws Exception {
        Trajet trajet = parse("{rapides:[" + TRAJET + "]}").getListRapides().get(0);
        Map<String, List<Station>> detail = new HashMap<>();
        // The key vj1 is the externalCode of the transit step.
        detail.put("vj1", Arrays.asList(new Station(new JSONObject("{nom:'Gare A'}")), new Station(new JSONObject("{nom:'Gare M'}"))));

        trajet.setDetailStations(detail);

        // getStations gives the names of the matched step's stations, in order.
        assertEquals(Arrays.asList("Gare A", "Gare M"), trajet.getListEtapes().get(1).getStations());
        // The walking step has no externalCode, so no entry matches and its stations stay null.
        assertNull(trajet.getListEtapes().get(0).getStations());
    }

    @Test
    public void anAnswerWithoutAJourneyObjectLeavesEveryListEmpty() throws Exception {
        // The data is an array instead of an object, so no list can be read.
        Itineraire itineraire = parse("[]");

        // The lists come back empty, not null.
        assertEquals(Collections.emptyList(), itineraire.getListRapides());
        assertEquals(Collections.emptyList(), itineraire.getListMalin());
        assertFalse(itineraire.hasMarchesDisrupt());
        assertFalse(itineraire.haveGreve());
    }
}
