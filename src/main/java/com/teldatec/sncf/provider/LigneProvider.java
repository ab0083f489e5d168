package com.teldatec.sncf.provider;

import com.teldatec.sncf.beans.Ligne;

import java.util.List;
import java.util.Map;

/**
 * Contract for reading lines as a list, as a map keyed by id or one at a time, and for refreshing
 * them.
 */
public interface LigneProvider {
    List<Ligne> getLignes();

    Map<String, Ligne> getLignesMap();

    void refresh();

    Ligne getLigne(String id);
}
