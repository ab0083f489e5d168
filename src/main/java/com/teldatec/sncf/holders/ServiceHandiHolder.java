/*
 * Renders one service row for a point of interest. bindPoi loads its image from app storage with
 * Glide, sets the name, and chooses by service name whether the row gets an alert check box. For
 * the first two entries of serviceNames, the AscenseursFav state sets the text colour, whether the
 * row is tappable, a pending progress bar and the check state. Check changes go to the PoiListener
 * and to analytics. Any other service hides those controls and always forwards taps.
 */
package com.teldatec.sncf.holders;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.listeners.PoiListener;

public class ServiceHandiHolder extends RecyclerView.ViewHolder {

    private static final String TAG = ServiceHandiHolder.class.getSimpleName();

    @Bind(R.id.imgEnseigne)
    ImageView imgEnseigne;

    @Bind(R.id.icon_carto_service)
    ImageView iconCartoService;

    @Bind(R.id.imgCheckBoxAlert)
    CheckBox imgCheckBoxAlert;

    @Bind(R.id.pending_ascenseur)
    ProgressBar pendingAscenseur;

    @Bind(R.id.txtServiceName)
    TextView txtServiceName;

    @Bind(R.id.rlItemService)
    RelativeLayout relativeLayout;

    // Ecouteurs
    private PoiListener listener;

    /**
     * Needs at least two entries: indices 0 and 1 name the services that get the alert controls,
     * compared with equals against a service name that must be non-null.
     */
    private final String[] serviceNames;
    private final Context context;
    private final Activity activity;
    private final Application application;
    private final Fragment fragment;

    private POI poi;
    private final Gare gare;

    /******************************************************************************************************
     * Constructeur
     ******************************************************************************************************/
    public ServiceHandiHolder(View itemView, PoiListener listener, String[] serviceNames, Context context, Activity activity, Fragment fragment, Gare gare) {
        super(itemView);
        this.listener = listener;
        this.serviceNames = serviceNames;
        this.context = context;
        this.activity = activity;
        // activity must be non-null, because its Application is read here and kept for event
        // tracking.
        application = this.activity.getApplication();
        this.fragment = fragment;
        this.gare = gare;
        ButterKnife.bind(this, itemView);
    }

    public void bindPoi(POI p, AscenseursFav f) {
        poi = p;
        // The path is the app's files directory plus "/transilien/" plus the picture name.
        // dontAnimate skips Glide's transition, and fitCenter scales the picture to fit inside the
        // view.
        Glide.with(imgEnseigne.getContext())
                .load(imgEnseigne.getContext().getFilesDir().getAbsolutePath() + "/transilien/" + poi.getEnseigneDetails().getPicture())
                .dontAnimate()
                .fitCenter()
                .into(imgEnseigne);


        if (poi.getServiceDetails().getName().equals(serviceNames[0])|| poi.getServiceDetails().getName().equals(serviceNames[1])) {
            // The old listener is detached before setChecked runs, so restoring a recycled row's
            // state does not fire onPoiFilterChanged for the previous POI.
            imgCheckBoxAlert.setOnCheckedChangeListener(null);

            // If getColorGare returns -1, the text colour is left as is and the row's click
            // listener is removed. Any other value colours the name and makes the row open the
            // POI.
            if (f.getColorGare() != -1) {
                txtServiceName.setTextColor(f.getColorGare());

                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPoiSelected(poi);
                    }
                });
            } else {
                relativeLayout.setOnClickListener(null);
            }

            // While pending, the progress bar replaces the check box and no check listener is
            // reattached.
            if (f.isPending()) {
                imgCheckBoxAlert.setVisibility(View.GONE);
                pendingAscenseur.setVisibility(View.VISIBLE);

            } else {
                imgCheckBoxAlert.setVisibility(View.VISIBLE);
                pendingAscenseur.setVisibility(View.GONE);

                imgCheckBoxAlert.setChecked((f.isChecked()));

                imgCheckBoxAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each later change is reported, but only checking also records the
                        // ajout_alerte_ascenseur event.
                        listener.onPoiFilterChanged(isChecked);
                        if(isChecked){
                            AppHelper.trackEvent("cta,user,ajout_alerte_ascenseur", application);
                        }
                    }
                });
            }
        } else {
            // For other services, the check listener is cleared first, then both alert controls
            // are hidden and the whole row opens the POI.
            imgCheckBoxAlert.setOnCheckedChangeListener(null);
            imgCheckBoxAlert.setVisibility(View.GONE);
            pendingAscenseur.setVisibility(View.GONE);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPoiSelected(poi);
                }
            });
        }
        // The name also serves as the content description read by accessibility services.
        txtServiceName.setText(poi.getName());
        txtServiceName.setContentDescription(poi.getName());
    }

}
