/*
 * Shows one service menu button whose label and pictogram are chosen from a fixed set of item
 * keys. On tap it passes that key string back to a StringListener.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.listeners.StringListener;

public class ServiceButtonHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.txtServiceName)
    TextView txtGareName;

    @Bind(R.id.imgEnseigne)
    ImageView imageService;

    // Ecouteurs
    private StringListener listener;
    private String serviceType;

    /******************************************************************************************************
     * Interactions de l'utilisateur
     ******************************************************************************************************/
    @OnClick(R.id.rlItemService)
    public void OnClickItem() {
        // Sends the key stored by bindItem. listener is not null-checked, so it must be supplied
        // at construction, and a tap before any bind sends null.
        listener.onStringSelected(serviceType);
    }

    /******************************************************************************************************
     * Constructeur
     ******************************************************************************************************/
    public ServiceButtonHolder(View itemView, StringListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
    }

    /**
     * s must not be null, since a switch on a null String throws NullPointerException. A key
     * outside the five cases changes nothing, so a recycled view keeps the text and image of its
     * previous item.
     */
    public void bindItem(String s) {

        serviceType = s;

        switch (serviceType) {
            case "ITEM_ACCESSIBILITY":
                txtGareName.setText(R.string.my_transilien_btn_accessibility);
                imageService.setImageResource(R.drawable.picto_handicap);
                break;

            case "ITEM_TRANSPORT":
                txtGareName.setText(R.string.my_transilien_btn_titre_trans);
                imageService.setImageResource(R.drawable.picto_ma_carte);
                break;

            // Uses the same picto_handicap image as ITEM_ACCESSIBILITY, with its own label.
            case "ITEM_URGENCE":
                txtGareName.setText(R.string.my_transilien_btn_urgence);
                imageService.setImageResource(R.drawable.picto_handicap);
                break;

            case "ITEM_SERVICE" :
                txtGareName.setText(R.string.my_transilien_btn_service_boutique);
                imageService.setImageResource(R.drawable.picto_service_shopping);
                break;

            case "ITEM_SUBSTITUTION":
                txtGareName.setText(R.string.my_transilien_btn_substitution);
                imageService.setImageResource(R.drawable.picto_service_de_mobilite);
                break;
        }

    }

}
