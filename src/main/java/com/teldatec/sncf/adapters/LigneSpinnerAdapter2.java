/*
 * Draws each transit line in a spinner with a type icon and either the line's own picture or its
 * id as text. The same row is used for the closed spinner and the drop-down. lines keeps the list
 * also handed to the ArrayAdapter, and positions index it directly.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Ligne;

import java.util.List;

/**
 * Permet d'utiliser R.layout.list_item_spinner_ligne comme item du spinner
 */
public class LigneSpinnerAdapter2 extends ArrayAdapter<Ligne> {

    private LayoutInflater inflater;
    List<Ligne> lignes;
    public LigneSpinnerAdapter2(Context context, LayoutInflater inflater, int resource, int textViewResourceId, List<Ligne> lignes) {
        super(context,resource,textViewResourceId,lignes);
        this.inflater=inflater;
        this.lignes = lignes;
    }

    public View getLigneView(int position, View convertView, ViewGroup parent) {
        Ligne ligne = lignes.get(position);
        // A fresh view is inflated on every call and convertView is not used, so nothing from an
        // earlier row carries over.
        View ligneview = inflater.inflate(R.layout.list_item_spinner_ligne, parent, false);

        // pour image
        TextView txt = (TextView) ligneview.findViewById(R.id.txtLineName);
        ImageView imgType = (ImageView) ligneview.findViewById(R.id.imgType);
        ImageView imgLine = (ImageView) ligneview.findViewById(R.id.imgLine);


        // pour remplissage
        if (ligne != null) {
            // Type matching is exact and case-sensitive. Any other value, including a null type,
            // gets the train icon.
            if("RER".equals(ligne.getType())){
                Drawable taille = ContextCompat.getDrawable(parent.getContext(), R.drawable.picto_rer);
                imgType.setImageDrawable(taille);
            }
            else if("TRAM".equals(ligne.getType())){
                Drawable taille = ContextCompat.getDrawable(parent.getContext(), R.drawable.picto_tram);
                imgType.setImageDrawable(taille);
            }
            else {
                Drawable taille = ContextCompat.getDrawable(parent.getContext(), R.drawable.picto_train_alerte);
                imgType.setImageDrawable(taille);
            }

            // The picture bytes are decoded into a bitmap on each call. When a picture exists it
            // replaces the text label; otherwise the line id is shown instead.
            if (ligne.getPicto() != null) {
                imgLine.setImageBitmap(BitmapFactory.decodeByteArray(ligne.getPicto(), 0, ligne.getPicto().length));
                txt.setVisibility(View.GONE);
                imgLine.setVisibility(View.VISIBLE);
            } else {
                txt.setText(lignes.get(position).getIdLigne());
                txt.setVisibility(View.VISIBLE);
                imgLine.setVisibility(View.GONE);
            }
        }
        return ligneview;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getLigneView(position, cnvtView, prnt);
    }

    // When the spinner not cliked
    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getLigneView(pos, cnvtView, prnt);
    }
}
