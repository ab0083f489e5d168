package com.teldatec.sncf.telbetia.converter;

import android.graphics.Color;

import com.teldatec.sncf.telbetia.rest.mapmodel.LayerDto;
import com.teldatec.sncf.telbetia.rest.mapmodel.MapCluster;
import com.teldatec.sncf.telbetia.rest.mapmodel.Place;
import com.teldatec.sncf.telbetia.rest.mapmodel.RgbaColor;

import io.telbetia.sdk.overlay.ClusterOptions;
import io.telbetia.sdk.overlay.ImageSource;
import io.telbetia.sdk.overlay.MapItem;
import io.telbetia.sdk.overlay.MapItemFactory;
import io.telbetia.sdk.overlay.PoiIcon;

import java.util.Map;

/**
 * Turns a place of the station plan into a map item of the Telbetia SDK.
 */
public class PoiConverter {

    /**
     * The item keeps the place's id (so it can be found again by it), position, name and floors.
     * Its icon and cluster group (id, colour) come from the place's type in clustersByType. It is
     * shown from the lowest minZoom to the highest maxZoom of its layers found in layersById; a
     * bound that no layer gives stays open.
     */
    public static MapItem toPoi(Place place, ClusterOptions.ClusterType clusterType,
                                Map<String, MapCluster> clustersByType, Map<String, LayerDto> layersById) {
        MapCluster type = clustersByType.get(place.getTypeId());

        Double minZoom = null;
        Double maxZoom = null;
        if (place.getLayers() != null) {
            for (String layerId : place.getLayers()) {
                LayerDto layer = layersById.get(layerId);
                if (layer == null) {
                    continue;
                }
                if (layer.getMinZoom() != null && (minZoom == null || layer.getMinZoom() < minZoom)) {
                    minZoom = layer.getMinZoom();
                }
                if (layer.getMaxZoom() != null && (maxZoom == null || layer.getMaxZoom() > maxZoom)) {
                    maxZoom = layer.getMaxZoom();
                }
            }
        }

        RgbaColor color = type.getClusterColor();
        return MapItemFactory.createImageMarker(place.getPlaceId(), place.getLatLng().toLatLng())
                .withText(place.getName())
                .withFloors(place.getFloors())
                .withImage(toImage(type))
                .withClusterOptions(ClusterOptions.create(type.getId())
                        .withType(clusterType)
                        .withColor(Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue()))
                        .build())
                .withMinZoom(minZoom)
                .withMaxZoom(maxZoom)
                .build();
    }

    /**
     * The icon server's id and size of the type's icon.
     */
    private static ImageSource toImage(final PoiIcon icon) {
        return new ImageSource() {
            @Override
            public String getFileName() {
                return icon.getIcon();
            }

            @Override
            public String getOffset() {
                return icon.getIconSize();
            }
        };
    }
}
