/*
 * Maps a point-of-interest type identifier to the drawable used as its map picto. Callers get the
 * one shared provider through getInstance, then pass a Context and the type string to getDrawable.
 * getDrawable switches on the exact string and loads the matching resource through loadDrawable.
 * Each lookup is logged at info level before the switch. Any string not listed falls through to
 * the platform's transparent colour resource, so an unknown type yields an invisible drawable
 * rather than an error.
 */
package com.teldatec.sncf.fragments.carto;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.teldatec.sncf.R;

public class PictoProvider {

    private static final String TAG = PictoProvider.class.getSimpleName();
    /**
     * Shared instance, created on the first call to getInstance and kept for the life of the
     * process; the provider holds no other state.
     */
    private static PictoProvider instance = null;

    private PictoProvider() {
    }

    /**
     * Returns the shared provider, creating it lazily. The outer null check skips the lock once
     * the instance exists. The inner check runs while holding the class lock, so two threads that
     * both saw null do not each create a provider.
     */
    public static PictoProvider getInstance() {
        if (instance == null) {
            synchronized (PictoProvider.class) {
                if (instance == null) {
                    instance = new PictoProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the picto for a type identifier. Matching is exact and case-sensitive, because a
     * string switch compares whole strings with equals. A null poiType makes the switch throw
     * NullPointerException, since Java's string switch calls hashCode on its argument.
     */
    public Drawable getDrawable(Context ctx, String poiType) {
        Log.i(TAG, "TYPE ID = " + poiType);
        Drawable drawable;
        // Some pictos are reached from two distinct keys: picto_espace_veligo, picto_train and
        // picto_entree_metro each have two cases. Removing one of those cases leaves the other key
        // still mapped.
        switch (poiType) {
            case "57438d8236d1a00001993567":
                drawable = loadDrawable(ctx, R.drawable.picto_agence_transilien);
                break;
            case "5743eda836d1a00001f01db8":
                drawable = loadDrawable(ctx, R.drawable.superette);
                break;
            case "57438d8136d1a000019934e6":
                drawable = loadDrawable(ctx, R.drawable.picto_ascenceur);
                break;
            case "57438d8336d1a000019935a7":
                drawable = loadDrawable(ctx, R.drawable.picto_automate_grandes_lignes);
                break;
            case "57438d8436d1a00001993608":
                drawable = loadDrawable(ctx, R.drawable.picto_automate);
                break;
            case "57438d8036d1a000019934c6":
                drawable = loadDrawable(ctx, R.drawable.picto_borne_appel_urgences);
                break;
            case "57438d8336d1a000019935c7":
                drawable = loadDrawable(ctx, R.drawable.picto_borne_taxi);
                break;
            case "57438d8036d1a00001993484":
                drawable = loadDrawable(ctx, R.drawable.picto_borne_validation);
                break;
            case "57438d7f36d1a00001993474":
                drawable = loadDrawable(ctx, R.drawable.picto_boutique_detail);
                break;
            case "574396c136d1a0000199400f":
                drawable = loadDrawable(ctx, R.drawable.picto_bus);
                break;
            case "57438d8436d1a000019935e7":
                drawable = loadDrawable(ctx, R.drawable.picto_cafe);
                break;
            case "57438d8036d1a000019934b5":
                drawable = loadDrawable(ctx, R.drawable.picto_combistore);
                break;
            case "57438d8036d1a000019934b6":
                drawable = loadDrawable(ctx, R.drawable.picto_conciergerie);
                break;
            case "5743ee6436d1a00001f02025":
                drawable = loadDrawable(ctx, R.drawable.picto_poste_police);
                break;
            case "5743ee6a36d1a00001f02026":
                drawable = loadDrawable(ctx, R.drawable.picto_distributeur_boissons);
                break;

            case "57438d8136d1a000019934d6":
                drawable = loadDrawable(ctx, R.drawable.picto_covoiturage);
                break;
            case "57438d8136d1a00001993517":
                drawable = loadDrawable(ctx, R.drawable.picto_coworking);
                break;
            case "57438d7f36d1a00001993454":
                drawable = loadDrawable(ctx, R.drawable.picto_creche);
                break;
            case "57438d8436d1a00001993628":
                drawable = loadDrawable(ctx, R.drawable.picto_defibrilateur);
                break;
            case "57438d8136d1a00001993527":
                drawable = loadDrawable(ctx, R.drawable.picto_distributeur_billets);
                break;

            case "574396c136d1a0000199401f":
                drawable = loadDrawable(ctx, R.drawable.picto_entree_metro);
                break;
            case "57438d8136d1a000019934f7":
                drawable = loadDrawable(ctx, R.drawable.picto_entree_transilien);
                break;
            case "57438d8336d1a00001993597":
                drawable = loadDrawable(ctx, R.drawable.picto_escalator);
                break;
            case "57438d0436d1a00001c91bfa":
                drawable = loadDrawable(ctx, R.drawable.picto_espace_veligo);
                break;
            // Second key for picto_espace_veligo, with the same result as the case above.
            case "5748614036d1a00001f0675e":
                drawable = loadDrawable(ctx, R.drawable.picto_espace_veligo);
                break;
            case "57438d8236d1a00001993577":
                drawable = loadDrawable(ctx, R.drawable.picto_gare);
                break;
            case "57438d8036d1a000019934a5":
                drawable = loadDrawable(ctx, R.drawable.picto_guichet);
                break;
            case "57438d8436d1a00001993618":
                drawable = loadDrawable(ctx, R.drawable.picto_location_voiture);
                break;
            case "57438d7f36d1a00001993444":
                drawable = loadDrawable(ctx, R.drawable.picto_parking);
                break;
            case "57438d8236d1a00001993537":
                drawable = loadDrawable(ctx, R.drawable.picto_pickup_station);
                break;
            case "57438d8036d1a00001993495":
                drawable = loadDrawable(ctx, R.drawable.picto_pickup_store);
                break;
            case "57438d8136d1a000019934f6":
                drawable = loadDrawable(ctx, R.drawable.picto_pass_navigo);
                break;
            case "57438d8236d1a00001993547":
                drawable = loadDrawable(ctx, R.drawable.picto_point_info);
                break;

            case "57349b1924aa9a0001a9b129":
                drawable = loadDrawable(ctx, R.drawable.picto_poste_premiers_secours);
                break;
            case "57438d8136d1a00001993507":
                drawable = loadDrawable(ctx, R.drawable.picto_presse);
                break;
            case "57438d8336d1a000019935b7":
                drawable = loadDrawable(ctx, R.drawable.picto_restaurant);
                break;
            case "57438d8436d1a000019935f8":
                drawable = loadDrawable(ctx, R.drawable.picto_spot_wifi);
                break;
            case "57438d8336d1a000019935d7":
                drawable = loadDrawable(ctx, R.drawable.picto_toilettes);
                break;

            case "574396c036d1a00001993fff":
                drawable = loadDrawable(ctx, R.drawable.picto_tramway);
                break;
            case "57438d0536d1a00001c91c0a":
                drawable = loadDrawable(ctx, R.drawable.picto_autolib);
                break;
            case "574396c136d1a0000199402f":
                drawable = loadDrawable(ctx, R.drawable.picto_train);
                break;
            // Second key for picto_train, with the same result as the case above.
            case "57513a5a36d1a000010d6742":
                drawable = loadDrawable(ctx, R.drawable.picto_train);
                break;
            case "57438d8336d1a00001993587":
                drawable = loadDrawable(ctx, R.drawable.picto_automate_transilien);
                break;

            case "57438d7f36d1a00001993464":
                drawable = loadDrawable(ctx, R.drawable.picto_abris_voyageurs);
                break;
            // Also yields picto_entree_metro, the picto used for an earlier key in this switch.
            case "57438d8236d1a00001993557":
                drawable = loadDrawable(ctx, R.drawable.picto_entree_metro);
                break;
            // Unlisted types get android.R.color.transparent. A colour resource also loads as a
            // drawable, so the caller still receives a picto, but it draws nothing.
            default:
                drawable = loadDrawable(ctx, android.R.color.transparent);
        }
        return drawable;
    }

    /**
     * Single point where resource ids become drawables. ContextCompat uses the theme-aware Context
     * loader on newer platforms and the older Resources call on earlier ones. It throws
     * Resources.NotFoundException for an id that does not exist.
     */
    private Drawable loadDrawable(Context ctx, int id) {
        return ContextCompat.getDrawable(ctx, id);
    }

}
