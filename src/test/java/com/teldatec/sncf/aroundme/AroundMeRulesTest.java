package com.teldatec.sncf.aroundme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.maps.android.clustering.Cluster;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.map.DistanceClusterAlgorithm;
import com.teldatec.sncf.map.MapItem;
import com.teldatec.sncf.map.MapItem.TransportMode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules the around-me map rests on: the distance clustering by type and the parsing of the backend's points.
 */
@RunWith(RobolectricTestRunner.class)
public class AroundMeRulesTest {

    static MapItem item(String mode, double latitude, double longitude) throws Exception {
        return new MapItem(new POI(new JSONObject().put("nom", mode).put("modeTypeExternalCode", mode)
                .put("latitude", latitude).put("longitude", longitude)));
    }

    /** The clusters as TYPE x size, sorted. */
    static String clusters(DistanceClusterAlgorithm algorithm, double zoom) {
        List<String> out = new ArrayList<>();
        for (Cluster<MapItem> cluster : algorithm.getClusters(zoom)) {
            out.add(cluster.getItems().iterator().next().getType() + "x" + cluster.getSize());
        }
        Collections.sort(out);
        return String.join(",", out);
    }

    @Test
    public void itemsClusterByDistanceOnlyWithTheirOwnType() throws Exception {
        DistanceClusterAlgorithm algorithm = new DistanceClusterAlgorithm();
        MapItem etoile = item("Velib", 48.8753, 2.2965);
        algorithm.addItem(item("Velib", 48.891, 2.2395));
        algorithm.addItem(item("Velib", 48.891, 2.2395));
        algorithm.addItem(etoile);
        algorithm.addItem(item("BUS", 48.8924, 2.2371));
        algorithm.addItem(item("METRO", 48.8915, 2.2388));

        // close in: only the two stations at one place go together
        assertEquals("BUSx1,METROx1,VELIBx1,VELIBx2", clusters(algorithm, 17.5));
        // from afar: La Défense and Étoile share a cell, each type in its own cluster
        assertEquals("BUSx1,METROx1,VELIBx3", clusters(algorithm, 8));

        algorithm.removeItem(etoile);
        assertEquals("BUSx1,METROx1,VELIBx2", clusters(algorithm, 8));
        algorithm.clearItems();
        assertEquals("", clusters(algorithm, 8));
    }

    @Test
    public void pointsAreParsedLeniently() throws Exception {
        POI bus = new POI(new JSONObject("{\"nom\": \"Arrêt\", \"codeDUA\": \"BUS:X\", \"latitude\": 48.89, \"longitude\": 2,"
                + " \"modeTypeExternalCode\": \"bus\", \"idVelib\": \"12\","
                + " \"lignes\": [{\"ligne\": \"73\", \"type\": \"Bus\", \"directions\": [\"Nord\", \"Sud\"]},"
                + "  {\"nom\": \"1\", \"ligne\": \"x\", \"type\": \"Metro\"}],"
                + " \"prochainsDeparts\": [{\"hour\": \"07\", \"minute\": \"05\", \"lineCode\": \"73\","
                + "  \"destination\": {\"stopAreaName\": \"Sud\"}}]}"));
        assertEquals("Arrêt", bus.getName());
        // coordinates must be decimals, numbers ints
        assertEquals(48.89, bus.getLatitude(), 0);
        assertEquals(0, bus.getLongitude(), 0);
        assertEquals(-1, bus.getIdVelib());
        assertEquals(TransportMode.BUS, new MapItem(bus).getType());
        // a line's name from "nom", else "ligne"; its picture from its type
        assertEquals("b_73", bus.getLignes().get(0).getDrawableName());
        assertArrayEquals(new String[]{"Nord", "Sud"}, bus.getLignes().get(0).getDirections());
        assertEquals("m_1", bus.getLignes().get(1).getDrawableName());
        assertEquals("07", bus.getProchainsDeparts().get(0).getHour());
        assertEquals("Sud", bus.getProchainsDeparts().get(0).getDestination().getStopAreaName());

        // a "Velib" type wins over the mode
        POI velib = new POI(new JSONObject("{\"nom\": \"Station\", \"type\": \"VELIB\", \"modeTypeExternalCode\": \"x\", \"idVelib\": 92001}"));
        assertEquals(TransportMode.VELIB, new MapItem(velib).getType());
        assertEquals(92001, velib.getIdVelib());
        assertNull(velib.getLignes());

        // a line that is no object ends the parsing: no departures
        POI broken = new POI(new JSONObject("{\"nom\": \"Y\", \"lignes\": [5], \"prochainsDeparts\": [{\"hour\": \"07\"}]}"));
        assertTrue(broken.getLignes().isEmpty());
        assertNull(broken.getProchainsDeparts());

        assertEquals(TransportMode.TRAIN, TransportMode.fromString("Train"));
        assertEquals(TransportMode.UNKNOWN, TransportMode.fromString("Funiculaire"));
    }
}
