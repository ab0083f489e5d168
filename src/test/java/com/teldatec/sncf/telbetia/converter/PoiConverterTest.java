/*
 * Checks that converting a place into a map item keeps its id, name and type cluster options, and
 * works out the floors and the zoom range it shows at from the place's own floors and the layers
 * it lists. The place, type and layer fixtures are parsed with Gson from JSON into the same models
 * the converter reads.
 */
package com.teldatec.sncf.telbetia.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldatec.sncf.telbetia.rest.mapmodel.LayerDto;
import com.teldatec.sncf.telbetia.rest.mapmodel.MapCluster;
import com.teldatec.sncf.telbetia.rest.mapmodel.Place;

import io.telbetia.sdk.overlay.ClusterOptions;
import io.telbetia.sdk.overlay.MapItem;
import io.telbetia.sdk.overlay.MapItemFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PoiConverterTest {

    @Test
    public void aPlaceShowsOnItsFloorsWithinTheZoomsOfItsLayers() {
        Gson gson = new Gson();
        // The layer id "absent" has no entry in the layers map below, so the conversion has to get
        // past an unknown layer id.
        Place place = gson.fromJson("{id:'p1',latLng:{lat:48.85,lng:2.35},name:'Guichets',typeId:'t1',"
                + "layers:['l1','l2','absent'],floors:[1]}", Place.class);
        Map<String, MapCluster> types = gson.fromJson("{t1:{id:'t1',icon:'i1',iconSize:'small',"
                + "clusterColor:{r:255,g:0,b:0,a:255},label:'Vente',show:true}}",
                new TypeToken<Map<String, MapCluster>>() {}.getType());
        Map<String, LayerDto> layers = gson.fromJson("{l1:{id:'l1',minZoom:15,maxZoom:18},l2:{id:'l2',minZoom:16,maxZoom:20}}",
                new TypeToken<Map<String, LayerDto>>() {}.getType());

        // Layer l1 covers zooms 15 to 18 and l2 covers 16 to 20, and the asserts expect their
        // union, 15 to 20, probed just inside at 15 and 20 and just outside at 14.9 and 20.1.
        MapItem item = PoiConverter.toPoi(place, ClusterOptions.ClusterType.HIDE, types, layers);

        assertEquals("p1", item.getId());
        assertEquals("Guichets", ((MapItemFactory.ImageMarker) item).getText());
        ClusterOptions options = ((MapItemFactory.ImageMarker) item).getClusterOptions();
        assertEquals("t1", options.getId());
        // The type's clusterColor a=255, r=255, g=0, b=0 packs as ARGB into 0xffff0000.
        assertEquals(0xffff0000, options.getColor());
        assertTrue(item.isOnFloor(1));
        assertFalse(item.isOnFloor(0));
        assertTrue(item.isVisibleAtZoom(15) && item.isVisibleAtZoom(20));
        assertFalse(item.isVisibleAtZoom(14.9) || item.isVisibleAtZoom(20.1));
    }
}
