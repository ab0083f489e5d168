/*
 * Shows one elevator's situation, direction and state message. The constructor binds the three
 * text views, and bindAscenseur fills them from an Ascenseur, colouring the state text with the
 * elevator's colour.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Ascenseur;

public class AscenceurListHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.ascenceur_situation)
    TextView ascenseurSituation;
    @Bind(R.id.ascenceur_direction)
    TextView ascenseurDirection;
    @Bind(R.id.ascenceur_etat)
    TextView ascenseurEtat;

    public AscenceurListHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindAscenseur(Ascenseur ascenseur) {

        // An empty situation or direction is replaced by the fixed text "Information
        // indisponible". equals is called on the getter's result, so that result must not be null
        // here.
        if (!ascenseur.getSituation().equals(""))
            ascenseurSituation.setText(ascenseur.getSituation());
        else
            ascenseurSituation.setText("Information indisponible");

        if (!ascenseur.getDirection().equals(""))
            ascenseurDirection.setText(ascenseur.getDirection());
        else
            ascenseurDirection.setText("Information indisponible");

        // The state text and its colour are set as given, with no fallback.
        ascenseurEtat.setText(ascenseur.getMessage());
        ascenseurEtat.setTextColor(ascenseur.getColor());
    }
}
