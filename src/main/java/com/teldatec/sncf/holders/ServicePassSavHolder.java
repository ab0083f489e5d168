/*
 * Holds a single search button. A click calls onPoiClick with null instead of a POI, so any
 * PoiClickListener given here has to accept a null argument.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.POISav;
import com.teldatec.sncf.listeners.PoiClickListener;

public class ServicePassSavHolder extends RecyclerView.ViewHolder {

    private PoiClickListener listener;

    @OnClick(R.id.btnSreachAgency)
    public void onClickEnseigne() {
        if (listener != null) {
            listener.onPoiClick(null);
        }
    }

    public ServicePassSavHolder(View itemView, PoiClickListener clickListener) {
        super(itemView);
        this.listener = clickListener;
        ButterKnife.bind(this, itemView);
    }

    public void bindService(POISav POISav) {

    }

}
