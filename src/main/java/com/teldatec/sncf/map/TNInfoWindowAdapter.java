/*
 * Supplies the map's info windows but returns null from both callbacks, so the map falls back to
 * its default window. It also records the last marker passed to getInfoWindow and the last Velib
 * reported through onVelibClick. Its view fields are filled by the generated ButterKnife binder,
 * which must be run separately.
 */
package com.teldatec.sncf.map;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Velib;
import com.teldatec.sncf.fragments.aroundme.NearbyMapFragment;
import com.teldatec.sncf.listeners.VelibListener;

public class TNInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter, VelibListener {

    /**
     * Filled as optional views by the generated binder, so each may remain null.
     */
    @Bind(R.id.idVelib)
    TextView idVelib;

    @Bind(R.id.addressVelib)
    TextView addressVelib;

    @Bind(R.id.nbVelibAvialable)
    TextView nbVelibAvialable;

    @Bind(R.id.idBus)
    TextView idBus;

    @Bind(R.id.listHoraireBus)
    RecyclerView listHoraireBus;

    private LayoutInflater inflater = null;
    private com.google.android.gms.maps.model.Marker marker;

    private Velib velib;

    private Context context;

    private NearbyMapFragment listener;

    public TNInfoWindowAdapter(LayoutInflater inflater, Context context, NearbyMapFragment listener) {
        this.inflater = inflater;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returning null here makes the map call getInfoContents, and a null there as well selects the
     * default info window.
     */
    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        this.marker = marker;
        return null;
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }

    @Override
    public void onVelibClick(Velib velib) {
        // velib must be non-null, since getFree is called before it is stored.
        Log.d("velib","free " + velib.getFree());
        this.velib = velib;
    }
}
