// Stand-in for android-maps-utils (its AAR needs the real maps renderer): an item a ClusterManager places.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();
}
