package io.telbetia.sdk.util;

import com.mapbox.mapboxsdk.geometry.LatLng;

import io.telbetia.sdk.overlay.Cluster;
import io.telbetia.sdk.overlay.ClusterOptions;
import io.telbetia.sdk.overlay.ClusterStore;
import io.telbetia.sdk.overlay.MapItem;
import io.telbetia.sdk.overlay.MapItemFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Clusterer {

    /**
     * Creates clusters, pastilles from a collection of MapItems.
     * Items are clustered only if they are of type ImageMarker and their textSize
     * attribute is greater than the clusterDistance argument.
     *
     * @param overlayItems   All the map items the cluster will be based on.
     * @param clusterDistance The distance used when clustering items.
     * @return A map of map items id with their corresponding items,
     *         where all final clusters and pastilles are added to the map.
     */
    public static Map<String, MapItem> cluster(Collection<MapItem> overlayItems, double clusterDistance) {

        // Result is keyed by item id, so a later put with the same id replaces an earlier item.
        Map<String, MapItem> resultItems = new HashMap<>();
        Map<String, Collection<MapItem>> itemsByClusterId = new HashMap<>();

        if (overlayItems.size() == 0) {
            return resultItems;
        }

        //Items are grouped by their group id
        for (MapItem item : overlayItems) {
            // An item joins clustering only if it is an ImageMarker whose cluster options exist
            // and whose text size is strictly greater than clusterDistance. Every other item is
            // passed through unchanged.
            if (!(item instanceof MapItemFactory.ImageMarker)
                    || ((MapItemFactory.ImageMarker) item).getClusterOptions() == null
                    || !(((MapItemFactory.ImageMarker) item).getClusterOptions().getTextSize()
                    > clusterDistance)) {

                //Forward all items which are not part of any cluster to the result
                resultItems.put(item.getId(), item);
                continue;
            }

            //Find whether the item start a new group of clustered elements
            String clusterId = ((MapItemFactory.ImageMarker) item).getClusterOptions().getId();
            // Items are grouped by their cluster options id. Every group gets at least one item,
            // so next() at the first item of a group always has an element.
            if (!itemsByClusterId.containsKey(clusterId)) {
                itemsByClusterId.put(clusterId, new ArrayList<MapItem>());
            }

            //Add the items to the corresponding group
            Collection<MapItem> clusteredItems = itemsByClusterId.get(clusterId);
            clusteredItems.add(item);
        }

        //Cluster items in each group and create markers
        for (Collection<MapItem> clusterItems : itemsByClusterId.values()) {

            ClusterStore clusters = new ClusterStore();

            // The first item's options govern the whole group. Other items' options are ignored
            // apart from their id.
            ClusterOptions globalClusterOptions = ((MapItemFactory.ImageMarker) clusterItems.iterator().next()).getClusterOptions();
            ClusterOptions.ClusterType clusterType = globalClusterOptions.getType();

            //Initiate the clustering
            clusters = clusterGreedily(clusterItems, clusters, globalClusterOptions.getRadius() / Math.pow(2, clusterDistance), clusterType);

            //Forward items which are not part of any clusters ...
            resultItems.putAll(clusters.getItemsById());

            // No default branch: for any other type only the unclustered items reach the result.
            switch (clusterType) {
                case BARYCENTRIC:
                    //Add clusters markers to the result
                    for (Cluster cluster : clusters.getClusters()) {
                        resultItems.put(cluster.buildId(), new MapItemFactory.CircleBuilder(cluster.buildId(), cluster.getCenter(), globalClusterOptions.getDefaultIconRes(), cluster.getItems().size()).build());
                    }
                    break;
                case PASTILLES:
                    //Create a pastille for each marker which is part of the cluster and add it to the result (without the old markers)
                    //Add a representative map item instead of the cluster.
                    MapItem representativeItem;
                    for (Cluster cluster : clusters.getClusters()) {
                        for (MapItem clusterItem : cluster.getItems()) {
                            // Each pastille is created with the clustered item's id.
                            MapItem pastille = MapItemFactory.createPastille(clusterItem.getId(), clusterItem.getPosition()).withIconWidth(globalClusterOptions.getColor()).withIconHeight(globalClusterOptions.getMaxZoom()).build();
                            resultItems.put(pastille.getId(), pastille);
                        }
                        representativeItem = cluster.getRepresentative();
                        // Put after the pastilles, so if the representative's id equals a
                        // pastille's id, the representative wins.
                        resultItems.put(representativeItem.getId(), representativeItem);
                    }
                    break;
                case HIDE:
                    //Only add a representative map item instead of the cluster.
                    for (Cluster cluster : clusters.getClusters()) {
                        representativeItem = cluster.getRepresentative();
                        resultItems.put(representativeItem.getId(), representativeItem);
                    }
                    break;
            }
        }
        return resultItems;
    }


    /**
     * Greedy pass. Seed at barycenter, or at the first remaining element when barycenter is null,
     * so elements must be non-empty. Capture every element within distance, then repeat on what
     * remains. Each seed and refinement step is one pass of the loop.
     */
    private static ClusterStore clusterGreedily(Collection<MapItem> elements, ClusterStore clusters, double distance, ClusterOptions.ClusterType type) {
        Cluster currentCluster = null;
        LatLng barycenter = null;

        while (true) {
            LatLng currentReference = barycenter;
            if (currentReference == null) {
                currentReference = elements.iterator().next().getPosition();
            }

            ArrayList<MapItem> itemsInCluster = new ArrayList<>();

            //forEach item perform the greedy clustering algorithm
            Iterator<MapItem> it = elements.iterator();
            while (it.hasNext()) {
                MapItem currentElement = it.next();
                if (isWithinDistance(currentReference, currentElement.getPosition(), distance)) {
                    itemsInCluster.add(currentElement);
                    it.remove();
                }
            }

            // A new cluster needs at least two items. An existing cluster being refined accepts even
            // one more.
            if (itemsInCluster.size() > 1 || (currentCluster != null && itemsInCluster.size() > 0)) {
                //We have multiple items (>1) or we have one item belonging to a cluster with more than 1 items
                Cluster refinedCluster;
                if (currentCluster == null) {
                    refinedCluster = new Cluster();
                    refinedCluster.setBarycenter(currentReference);
                } else {
                    refinedCluster = currentCluster;
                }
                refinedCluster.getItems().addAll(itemsInCluster);
                LatLng centroid = ClusterGeometry.centroid(refinedCluster.getItems());
                refinedCluster.setCenter(centroid);

                // Refine only while the centroid still moves and stays within distance of the seed
                // barycenter. The barycenter is set only when the cluster is created.
                if (!centroid.equals(currentReference) && isWithinDistance(refinedCluster.getBarycenter(), centroid, distance)) {
                    //Clustered points still converge
                    if (elements.size() > 0) {
                        //Refine elements and cluster on the next pass
                        currentCluster = refinedCluster;
                        barycenter = centroid;
                        continue;
                    }
                }
                currentCluster = refinedCluster;
            } else if (itemsInCluster.size() == 1) {
                //We have only have one single item
                MapItem singleElement = itemsInCluster.get(0);
                //And it has no further neighbour within distance: it is a single element
                clusters.getItemsById().put(singleElement.getId(), singleElement);
            }

            if (currentCluster != null) {
                //Cluster has converged, add to clusters if necessary (at least 2 items)
                if (type == ClusterOptions.ClusterType.PASTILLES || type == ClusterOptions.ClusterType.HIDE) {
                    // A representative is picked only for types that show one in place of the cluster.
                    currentCluster.pickRepresentative();
                }
                clusters.getClusters().add(currentCluster);
            }

            if (elements.size() > 0) {
                //Work remaining elements
                //reset values and keep iterating
                currentCluster = null;
                barycenter = null;
                continue;
            }

            return clusters;
        }
    }

    /**
     * Compares straight-line distance in Mercator projected metres, inclusive of the bound.
     * Projected metres stretch away from the equator. Squaring makes the index order irrelevant.
     */
    private static boolean isWithinDistance(LatLng centroid, LatLng center, double distance) {
        double[] referencePoint = SphericalMercator.project(centroid.getLatitude(), centroid.getLongitude());
        double[] point = SphericalMercator.project(center.getLatitude(), center.getLongitude());

        double distanceX = Math.pow(point[1] - referencePoint[1], 2);
        double distanceY = Math.pow(point[0] - referencePoint[0], 2);

        double dist = Math.sqrt(distanceX + distanceY);
        return dist <= distance;
    }

}
