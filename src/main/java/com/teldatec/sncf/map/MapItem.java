/*
 * Wraps either a POI or a station as a clustering item with a fixed position and a transport mode.
 * The mode always comes from the POI's mode code through TransportMode.fromString, which also maps
 * each mode to its marker icon. For a station, a POI is built from its first position so both
 * constructors end in the same state.
 */
package com.teldatec.sncf.map;

import com.google.android.gms.maps.model.LatLng;
import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.Position;

/**
 * item for google maps clustering
 */
public class MapItem implements com.google.maps.android.clustering.ClusterItem {

    /**
     * differents types of PTI
     */
    public enum TransportMode {
        UNKNOWN,
        BUS,
        METRO,
        RER,
        TRAIN,
        TRAM,
        VELIB;

        /**
         * Matches case-insensitively against fixed names; null or any other text yields UNKNOWN,
         * since equalsIgnoreCase(null) returns false.
         */
        public static TransportMode fromString(String rawType) {

            return "RER".equalsIgnoreCase(rawType) ?
                    RER :
                    "TRAIN".equalsIgnoreCase(rawType) ?
                            TRAIN :
                            "TRAM".equalsIgnoreCase(rawType) ?
                                    TRAM :
                                    "RER".equalsIgnoreCase(rawType) ?
                                            RER :
                                    "METRO".equalsIgnoreCase(rawType) ?
                                            METRO :
                                    "Velib".equalsIgnoreCase(rawType) ?
                                            VELIB :
                                            "BUS".equalsIgnoreCase(rawType) ?
                                                    BUS :
                                                    UNKNOWN;
        }

        /**
         * TRAIN and RER share the station icon; UNKNOWN matches no case and returns 0, which is
         * not a drawable id.
         */
        public int getIconResId() {
            switch (this) {
                case TRAIN:
                case RER:
                    return R.drawable.poi_gare;
                case TRAM:
                    return R.drawable.poi_tram;
                case BUS:
                    return R.drawable.poi_bus;
                case METRO:
                    return R.drawable.poi_metro;
                case VELIB:
                    return R.drawable.poi_velo;
            }
            return 0;
        }
    }

    private final LatLng position;
    private TransportMode type;
    private POI poi;

    public MapItem(POI poi) {
        super();
        // Position is captured once from the POI's latitude and longitude and never changes
        // afterwards.
        position = new LatLng(poi.getLatitude(), poi.getLongitude());
        this.poi = poi;
        type = TransportMode.fromString(poi.getModeTypeExternalCode());

    }

    public MapItem(Gare gare) {
        super();

        Double latitude = 0d, longitude = 0d;

        // Uses the first entry of the station's positions, so the list must be non-empty or get(0)
        // throws.
        latitude = gare.getPositions().get(0).getLatitude();
        longitude = gare.getPositions().get(0).getLongitude();

        this.position = new LatLng(latitude, longitude);

        // Builds a POI from the station name, coordinates and TR3A code, with the mode code set to
        // "TRAIN", so that getPoi works for stations as it does for POIs.
        poi = new POI();
        poi.init(gare.getName(), "", latitude, longitude, gare.getCodeTR3A(), "", "TRAIN", "",0,0);

        // Always resolves to TRAIN, since the mode code was set to "TRAIN" just above.
        type = TransportMode.fromString(poi.getModeTypeExternalCode());

    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public TransportMode getType() {
        return type;
    }

    public POI getPoi() {
        return poi;
    }
}
