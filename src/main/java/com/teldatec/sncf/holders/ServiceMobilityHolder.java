/*
 * Binds one point-of-interest row in a RecyclerView list, choosing between two layouts by the
 * row's service name. Rows whose service name equals the first or second entry of serviceNames
 * show either a progress spinner or an alert checkbox, driven by the AscenseursFav state. All
 * other rows may show a brand logo instead. Clicking the row reports the bound POI to the
 * PoiListener, and toggling the checkbox reports the new checked state to it. Glide loads both
 * images from folders under the app's files directory.
 */
package com.teldatec.sncf.holders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.listeners.PoiListener;

public class ServiceMobilityHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.imgCheckBoxAlert)
    CheckBox imgCheckBoxAlert;
    @Bind(R.id.imgPictoService)
    ImageView imgPictoService;
    @Bind(R.id.imgEnseigne)
    ImageView imgEnseigne;
    @Bind(R.id.txtServiceName)
    TextView txtServiceName;
    @Bind(R.id.txtServiceOpening)
    TextView txtServiceOpening;
    @Bind(R.id.pending_ascenseur)
    ProgressBar pendingAscenseur;

    private PoiListener clickListener;
    /**
     * Null until bindService runs, so a row click before the first bind is ignored by
     * onClickEnseigne.
     */
    private POI poi;
    private Context context;
    /**
     * Must hold at least two entries, because bindService reads indexes 0 and 1 on every bind.
     */
    private String[] serviceNames;

    @OnClick(R.id.rlItemService)
    public void onClickEnseigne() {
        if (clickListener != null && poi != null) {
            clickListener.onPoiSelected(poi);
        }
    }

    public ServiceMobilityHolder(View itemView, PoiListener clickListener, Context context, String[] serviceNames) {
        super(itemView);
        this.context = context;
        this.clickListener = clickListener;
        this.serviceNames = serviceNames;
        // Resolves the @Bind view fields and the @OnClick handler from itemView; the view fields
        // stay null until this call.
        ButterKnife.bind(this, itemView);
    }

    public void bindService(final POI poi, AscenseursFav ascenseursFav) {
        this.poi = poi;

        // The match is an exact, case-sensitive string comparison against the first two names.
        if (poi.getServiceDetails().getName().equals(serviceNames[0]) || poi.getServiceDetails().getName().equals(serviceNames[1])) {
            // Clearing the listener before setChecked matters because holders are recycled.
            // Without it, restoring this row's state would fire the previous row's listener and
            // report a spurious filter change.
            imgCheckBoxAlert.setOnCheckedChangeListener(null);
            imgEnseigne.setVisibility(View.GONE);
            txtServiceName.setTextColor(ContextCompat.getColor(context,R.color.grey_text));
            // -1 means no station colour. Any other value replaces the grey default set on the
            // line above.
            if(ascenseursFav.getColorGare() != -1) txtServiceName.setTextColor(ascenseursFav.getColorGare());

            // While pending, the spinner takes the checkbox's place, so the user cannot toggle it.
            if (ascenseursFav.isPending()) {
                imgCheckBoxAlert.setVisibility(View.GONE);
                pendingAscenseur.setVisibility(View.VISIBLE);
            }
            else {
                imgCheckBoxAlert.setVisibility(View.VISIBLE);
                pendingAscenseur.setVisibility(View.GONE);
                imgCheckBoxAlert.setChecked(ascenseursFav.isChecked());
                // Attached only after setChecked, so restoring the stored state does not trigger
                // onPoiFilterChanged.
                imgCheckBoxAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        clickListener.onPoiFilterChanged(isChecked);
                    }
                });
            }
        } else {
            // The logo is hidden when the brand picture path equals "enseignes/" plus the service
            // picture. For example, service picture "a.png" against brand picture
            // "enseignes/a.png" hides it. All three optional views are reset explicitly, because a
            // recycled row may still show them.
            if (poi.getEnseigneDetails().getPicture().equals("enseignes/" + poi.getServiceDetails().getPicture())) {
                imgCheckBoxAlert.setVisibility(View.GONE);
                imgEnseigne.setVisibility(View.GONE);
                pendingAscenseur.setVisibility(View.GONE);
            } else {
                imgCheckBoxAlert.setVisibility(View.GONE);
                imgEnseigne.setVisibility(View.VISIBLE);
                pendingAscenseur.setVisibility(View.GONE);
                Glide.with(imgEnseigne.getContext())
                        .load(imgEnseigne.getContext().getFilesDir().getAbsolutePath() + "/transilien/" + poi.getEnseigneDetails().getPicture())
                        .dontAnimate()
                        .fitCenter()
                        .into(imgEnseigne);
            }
        }


        // Every row gets its pictogram, loaded from the "type-service" subfolder by the service
        // picture name.
        Glide.with(imgPictoService.getContext())
                .load(imgEnseigne.getContext().getFilesDir().getAbsolutePath() + "/transilien/type-service/" + poi.getServiceDetails().getPicture())
                .dontAnimate()
                .fitCenter()
                .into(imgPictoService);

        txtServiceName.setText(poi.getServiceDetails().getName());
        txtServiceName.setContentDescription(poi.getServiceDetails().getName());

        // The opening-hours line is hidden when there is no generic text. Otherwise a recycled row
        // would keep the previous POI's hours.
        if (poi.getOpenings() != null && poi.getOpenings().getGeneric() != null) {
            txtServiceOpening.setText(poi.getOpenings().getGeneric());
            txtServiceOpening.setVisibility(View.VISIBLE);
        } else {
            txtServiceOpening.setVisibility(View.GONE);
        }
    }


}
