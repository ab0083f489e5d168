package com.teldatec.sncf.provider;

import android.content.Context;

import com.teldatec.sncf.beans.Favoris;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.database.DatabaseHelper;

import java.util.List;

/**
 * Lazily created shared provider that passes favourite queries on to the database helper. It keeps
 * only the application context, so the context it holds is not tied to the activity passed in.
 */
public class FavorisProviderImpl implements FavorisProvider {

    private static FavorisProvider instance;

    private Context context;

    public FavorisProviderImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Not synchronized. The first caller's context is kept, and contexts passed on later calls are
     * ignored.
     */
    public static FavorisProvider getInstance(Context context) {
        if (instance == null) {
            instance = new FavorisProviderImpl(context);
        }
        return instance;
    }

    @Override
    public List<Favoris> getFavoris() {
        return DatabaseHelper.getInstance(context).getAllFavoris2(context);
    }

    @Override
    public boolean isFavorite(Gare gareOrigine, Gare gareDestination) {
        // Only the origin station goes to the database check; gareDestination does not affect the
        // result.
        return DatabaseHelper.getInstance(context).hasFavorisOrigin(gareOrigine);
    }
}
