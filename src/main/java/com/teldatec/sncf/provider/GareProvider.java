package com.teldatec.sncf.provider;

import com.teldatec.sncf.beans.Gare;

import java.util.List;

/**
 * Contract for listing stations, fetching one station by code, and refreshing them.
 */
public interface GareProvider {

    List<Gare> getGares();

    Gare getGare(String codeTR3A);

    void refresh();
}
