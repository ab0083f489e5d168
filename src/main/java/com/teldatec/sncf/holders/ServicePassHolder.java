/*
 * Binds a row that shows a POI's brand logo and its name. Glide loads the logo from a file path
 * under the app's files directory. Tapping the row passes the bound POI to the PoiClickListener.
 */
package com.teldatec.sncf.holders;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.listeners.PoiClickListener;

public class ServicePassHolder extends RecyclerView.ViewHolder {

    private static final String TAG = ServicePassHolder.class.getSimpleName();

    @Bind(R.id.imgEnseigne)
    ImageView imgEnseigne;
    @Bind(R.id.txtServiceName)
    TextView txtServiceName;
    Context context;
    private PoiClickListener listener;
    /**
     * Set on each bindService call. It stays null before the first bind, which is why
     * onClickEnseigne checks it before notifying the listener.
     */
    private POI poi;
    private final Gare gare;
    private final Activity activity;
    private final Fragment fragment;


    @OnClick(R.id.icon_carto_service)
    public void onClickCarto() {
        Log.i(TAG, "Icon carto clicked");
    }

    @OnClick(R.id.rlItemService)
    public void onClickEnseigne() {
        if (listener != null  && poi != null) {
            listener.onPoiClick(poi);
        }
    }

    public ServicePassHolder(View itemView, PoiClickListener clickListener, Context context, Activity activity, Fragment fragment, Gare gare) {
        super(itemView);
        this.listener = clickListener;
        this.context=context;
        this.gare = gare;
        this.activity = activity;
        this.fragment = fragment;
        ButterKnife.bind(this, itemView);
    }

    public void bindService(final POI poi, AscenseursFav ascenseursFav) {

        this.poi = poi;

        // The logo path is the files directory, then "/transilien/", then the brand picture name.
        // Unlike the mobility row, this image is always shown.
        Glide.with(imgEnseigne.getContext())
                .load(imgEnseigne.getContext().getFilesDir().getAbsolutePath() + "/transilien/" + poi.getEnseigneDetails().getPicture())
                .dontAnimate()
                .fitCenter()
                .into(imgEnseigne);

        // Uses the POI's own name, not the service-details name that the mobility row displays.
        txtServiceName.setText(poi.getName());
        txtServiceName.setContentDescription(poi.getName());

    }

}
