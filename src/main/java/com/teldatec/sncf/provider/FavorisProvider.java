package com.teldatec.sncf.provider;

import com.teldatec.sncf.beans.Favoris;
import com.teldatec.sncf.beans.Gare;

import java.util.List;

/**
 * Contract for reading saved favourites and for testing whether a station pair is a favourite.
 */
public interface FavorisProvider {

    List<Favoris> getFavoris();

    boolean isFavorite(Gare gareOrigine, Gare gareDestination);
}
