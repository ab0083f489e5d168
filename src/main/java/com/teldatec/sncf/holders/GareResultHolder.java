/*
 * Renders one station result for a point of interest. bindPoi writes the station name and a
 * comma-joined opening-hours line, greys the row when the service does not exist, and sets the
 * label and arrow of an optional expand/collapse button. A row tap forwards the bound POI only
 * when its service exists. A button tap calls the DismissListener.
 */
package com.teldatec.sncf.holders;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.listeners.DismissListener;
import com.teldatec.sncf.listeners.PoiClickListener;

public class GareResultHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.txtGareName)
    TextView txtGareName;


    @Bind(R.id.txtGareOpening)
    TextView txtGareOpening;

    /**
     * Null when the row layout has no such button; each use checks for it.
     */
    @Nullable
    @Bind(R.id.btnMoreResult)
    Button btnMoreResult;

    // Ecouteurs
    private PoiClickListener poiListener;
    private DismissListener moreListener;

    private POI poi;


    /******************************************************************************************************
     * Interactions de l'utilisateur
     ******************************************************************************************************/
    @OnClick(R.id.rlItemService)
    public void onClickEnseigne() {
        // Does nothing before bindPoi has run or without a listener, and greyed-out rows whose
        // service does not exist ignore taps.
        if (poiListener != null && poi != null) {
            if (poi.isServiceExist()) {
                poiListener.onPoiClick(poi);
            }
        }
    }

    @Nullable
    @OnClick(R.id.btnMoreResult)
    public void onClickMoreResultRedir() {
        if (moreListener != null) {
            moreListener.onDismiss();
        }
    }

    /******************************************************************************************************
     * Constructeur
     ******************************************************************************************************/
    public GareResultHolder(View itemView, PoiClickListener listener, DismissListener moreListener) {
        super(itemView);
        this.poiListener = listener;
        this.moreListener = moreListener;
        ButterKnife.bind(this, itemView);
    }

    /**
     * more picks the button state: true shows the collapse label with an up arrow, false the
     * expand label with a down arrow. p and its gare are dereferenced without checks, so both must
     * be non-null.
     */
    public void bindPoi(POI p, boolean more) {
        StringBuilder openingDatas = new StringBuilder();
        poi = p;
        txtGareName.setText(poi.getGare().getName());
        if (poi.getOpenings() != null) {
            // Le lundi suit le texte générique sans séparateur
            addOpening(openingDatas, poi.getOpenings().getGeneric(), "");
            addOpening(openingDatas, poi.getOpenings().getLundi(), "");
            // Each later entry gets a leading ", ", so generic "G", lundi "L" and mardi "M" give
            // "GL, M".
            addOpening(openingDatas, poi.getOpenings().getMardi(), ", ");
            addOpening(openingDatas, poi.getOpenings().getMercredi(), ", ");
            addOpening(openingDatas, poi.getOpenings().getJeudi(), ", ");
            addOpening(openingDatas, poi.getOpenings().getVendredi(), ", ");
            addOpening(openingDatas, poi.getOpenings().getSamedi(), ", ");
            addOpening(openingDatas, poi.getOpenings().getDimanche(), ", ");
            addOpening(openingDatas, poi.getOpenings().getFerie(), ", ");


        }
        // An empty builder hides the line, as when getOpenings is null or every entry is null or
        // empty.
        if (openingDatas.length() == 0) {
            txtGareOpening.setVisibility(View.GONE);
        } else {
            txtGareOpening.setVisibility(View.VISIBLE);
            txtGareOpening.setText(openingDatas.toString());
        }

        if (poi.isServiceExist()) {
            txtGareName.setTextColor(Color.BLACK);
            txtGareOpening.setTextColor(Color.BLACK);
        } else {
            txtGareName.setTextColor(Color.GRAY);
            txtGareOpening.setTextColor(Color.GRAY);
            // An unavailable service overrides the computed hours: the line is forced visible and
            // shows the not-available message even when hours were found.
            txtGareOpening.setVisibility(View.VISIBLE);
            txtGareOpening.setText(R.string.result_service_non_dispo);
        }


        if (more && btnMoreResult != null) {
            btnMoreResult.setText(btnMoreResult.getContext().getResources().getString(R.string.station_offering_service_btn_moins));
            btnMoreResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_haut_2, 0);
        } else {
            if (btnMoreResult != null) {
                btnMoreResult.setText(btnMoreResult.getContext().getResources().getString(R.string.station_offering_service_btn_plus));
                btnMoreResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_bas_2, 0);
            }
        }
    }

    /**
     * Appends separator plus opening only for non-null, non-empty text, so a missing day adds
     * neither text nor separator.
     */
    private void addOpening(StringBuilder openingDatas, String opening, String separator) {
        if (opening != null) {
            if (opening.length() != 0) {
                openingDatas.append(separator).append(opening);
            }
        }
    }
}
