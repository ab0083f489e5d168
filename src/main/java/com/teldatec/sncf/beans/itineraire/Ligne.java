package com.teldatec.sncf.beans.itineraire;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.teldatec.sncf.R;

/**
 * Ligne empruntée par une étape : son id, son externalCode et son type, qui est un des modes de
 * transport d'Etape (Bus, RapidTransit, Metro, Tramway, Bicycle).
 */
public class Ligne {

    private String idLigne;
    private String externalCode;
    private String type;

    public Ligne(String idLigne, String externalCode, String type) {
        this.idLigne = idLigne;
        this.externalCode = externalCode;
        this.type = type;
    }

    /**
     * Same pictos as the lines of the network: the id is looked up like a com.teldatec.sncf.beans.Ligne
     * id, and an unknown id returns null.
     */
    public Drawable getDrawablePicto(Context context) {
        com.teldatec.sncf.beans.Ligne ligne = new com.teldatec.sncf.beans.Ligne();
        ligne.setIdLigne(idLigne);
        return ligne.getDrawablePicto(context);
    }

    // picto du mode de transport, null pour la marche ou un mode inconnu
    public Drawable getDrawableType(Context context) {
        Drawable picto = null;
        if (Etape.MODE_TRAIN.equals(type)) {
            picto = ContextCompat.getDrawable(context, R.drawable.picto_train_alerte);
        } else if (Etape.MODE_METRO.equals(type)) {
            picto = ContextCompat.getDrawable(context, R.drawable.picto_metro_alerte);
        } else if (Etape.MODE_TRAMWAY.equals(type)) {
            picto = ContextCompat.getDrawable(context, R.drawable.picto_tram);
        } else if (Etape.MODE_BUS.equals(type)) {
            picto = ContextCompat.getDrawable(context, R.drawable.picto_bus);
        } else if (Etape.MODE_VELIB.equals(type)) {
            picto = ContextCompat.getDrawable(context, R.drawable.picto_velo);
        }
        return picto;
    }

    public String getIdLigne() {
        return idLigne;
    }
}
