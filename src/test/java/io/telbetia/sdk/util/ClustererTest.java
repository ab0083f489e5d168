/*
 * Tests Clusterer.cluster with each of the three cluster types and with zoom levels on both sides
 * of the clustering limits. Each test builds a fresh set of five markers with items(), runs the
 * clusterer at a given zoom and checks the ids left in the returned map. Four of the markers share
 * one ClusterOptions. The fifth, "plain", has none and appears in every result.
 */
package io.telbetia.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mapbox.mapboxsdk.geometry.LatLng;

import io.telbetia.sdk.overlay.ClusterOptions;
import io.telbetia.sdk.overlay.ClusterOptions.ClusterType;
import io.telbetia.sdk.overlay.MapItem;
import io.telbetia.sdk.overlay.MapItemFactory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ClustererTest {

    // At zoom 10 the clustering distance is 2 500 000 / 2^10 ≈ 2 441 projected metres: a, b and c
    // (about 100 m apart) group together, far (about 11 km north) stays alone.
    private final LatLng a = new LatLng(48.8500, 2.3500);
    private final LatLng b = new LatLng(48.8505, 2.3510);
    private final LatLng c = new LatLng(48.8510, 2.3490);
    private final LatLng far = new LatLng(48.9500, 2.3500);

    /**
     * Called once per test, so no test sees items changed by another. The order matters: index 0
     * is a, which hideKeepsOnlyTheItemNearestToTheCentre checks by identity. All four clustered
     * markers are given the same options object, built once here.
     */
    private List<MapItem> items(ClusterType type) {
        ClusterOptions options = ClusterOptions.create("toilettes").withType(type).withColor(0xff00ff00).build();
        List<MapItem> items = new ArrayList<>();
        for (Object[] item : new Object[][]{{"a", a}, {"b", b}, {"c", c}, {"far", far}}) {
            items.add(MapItemFactory.createImageMarker((String) item[0], (LatLng) item[1])
                    .withClusterOptions(options).build());
        }
        // "plain" sits exactly on a, yet no test sees it merged, because it carries no cluster
        // options.
        items.add(MapItemFactory.createImageMarker("plain", a).build());
        return items;
    }

    @Test
    public void hideKeepsOnlyTheItemNearestToTheCentre() {
        List<MapItem> items = items(ClusterType.HIDE);
        Map<String, MapItem> result = Clusterer.cluster(items, 10);
        // the centroid of a, b, c (48.8505, 2.35) is nearest to a
        assertEquals(new TreeSet<>(Arrays.asList("a", "far", "plain")), new TreeSet<>(result.keySet()));
        // assertSame proves HIDE keeps the original marker instance as the group's representative
        // rather than a copy.
        assertSame(items.get(0), result.get("a"));
    }

    @Test
    public void barycentricPutsOneCircleAtTheCentroid() {
        Map<String, MapItem> result = Clusterer.cluster(items(ClusterType.BARYCENTRIC), 10);
        // The circle's id is "cluster" followed by each member id and a "-", here a, b, c in list
        // order. The members themselves are gone from the result.
        assertEquals(new TreeSet<>(Arrays.asList("clustera-b-c-", "far", "plain")), new TreeSet<>(result.keySet()));
        MapItem circle = result.get("clustera-b-c-");
        assertTrue(circle instanceof MapItemFactory.CircleItem);
        // Centroid worked through: latitude (48.8500 + 48.8505 + 48.8510) / 3 = 48.8505, longitude
        // (2.3500 + 2.3510 + 2.3490) / 3 = 2.35.
        assertEquals(48.8505, circle.getPosition().getLatitude(), 1e-9);
        assertEquals(2.35, circle.getPosition().getLongitude(), 1e-9);
    }

    @Test
    public void pastillesReplaceTheOtherItemsOfTheCluster() {
        Map<String, MapItem> result = Clusterer.cluster(items(ClusterType.PASTILLES), 10);
        // a keeps its own marker, as in HIDE, and each other member comes back as a pastille whose
        // id is "pastille" plus the member id.
        assertEquals(new TreeSet<>(Arrays.asList("a", "pastilleb", "pastillec", "far", "plain")),
                new TreeSet<>(result.keySet()));
        assertTrue(result.get("pastilleb") instanceof MapItemFactory.PastilleItem);
    }

    @Test
    public void nothingClustersOnceTheZoomReachesTheTextSize() {
        // ClusterOptions' text size is 21: from zoom 21 every item passes through
        Map<String, MapItem> result = Clusterer.cluster(items(ClusterType.HIDE), 21);
        // All five ids, so a, b and c were left apart despite the roughly 100 m between them.
        assertEquals(new TreeSet<>(Arrays.asList("a", "b", "c", "far", "plain")), new TreeSet<>(result.keySet()));
        // and at zoom 2 (about 625 km) far joins the group too: one representative and plain are left
        assertEquals(2, Clusterer.cluster(items(ClusterType.HIDE), 2).size());
    }
}
