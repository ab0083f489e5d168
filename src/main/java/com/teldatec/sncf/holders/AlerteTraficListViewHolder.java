/*
 * Binds one line's traffic-alert row: type and line pictograms, an optional network title, an
 * activation switch, a detail button, and a progress bar shown while the alert configuration is
 * syncing. bindLigne resets both listeners, restores the switch from the Ligne's alert
 * configuration, then installs new listeners that report to the AlerteTraficListener. The switch
 * and progress bar are passed along so the listener can update them itself.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.AlerteTraficAdapter.AlerteTraficListener;
import com.teldatec.sncf.beans.Ligne;

/**
 * Holder du RecyclerView des alertes trafic par ligne.
 */
public class AlerteTraficListViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.alerte_trafic_list_item_picto_type)
    ImageView pictoType;
    @Bind(R.id.alerte_trafic_list_item_picto_ligne)
    ImageView pictoLigne;
    @Bind(R.id.alerte_trafic_list_item_switch_activation)
    SwitchCompat mSwitch;
    @Bind(R.id.alerte_trafic_list_item_bouton_detail)
    Button detailButton;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.bottom_line)
    View bottomLine;

    private AlerteTraficListener listener;

    public AlerteTraficListViewHolder(View itemView, AlerteTraficListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
    }

    public void bindLigne(final Ligne ligne, boolean isLastOne) {
        // Listeners are cleared before setChecked, so restoring the stored state of a recycled row
        // does not report a toggle or keep a handler for the previous Ligne.
        mSwitch.setOnCheckedChangeListener(null);
        detailButton.setOnClickListener(null);
        mSwitch.setChecked(ligne.getAlertConf().isActive());

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLigneSelected(ligne);
            }
        });

        // Affichage de l'animation pendant la synchronisation
        if (ligne.getAlertConf().isPending()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        pictoType.setImageDrawable(ligne.getDrawableType(pictoType.getContext()));
        pictoLigne.setImageDrawable(ligne.getDrawablePicto(pictoLigne.getContext()));

        if (title != null) {
            title.setText(ligne.getNetwork());
        }

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // While a sync is pending, toggles are not forwarded, although the switch itself
                // still changes state on screen.
                if (!ligne.getAlertConf().isPending()) {
                    listener.onAlerteToggled(ligne, isChecked, mSwitch, progressBar);
                }
            }
        });

        // Only the last row hides its bottom separator. Other rows set it visible again, since a
        // recycled holder may have hidden it before.
        if (isLastOne) {
            this.bottomLine.setVisibility(View.GONE);
        } else {
            this.bottomLine.setVisibility(View.VISIBLE);
        }
    }
}
