package com.teldatec.sncf.comparators;

import com.teldatec.sncf.beans.Gare;

import java.util.Comparator;

/**
 * Range les gares de la plus proche à la plus lointaine (distance en mètres).
 */
public class DistanceComparator implements Comparator<Gare> {

    @Override
    public int compare(Gare gare1, Gare gare2) {
        return gare1.getDistance() - gare2.getDistance();
    }
}
