/*
 * Shows an assistance phone button and opens a call dialog when it is tapped. The number comes
 * from the application's configuration map, read under the key held by the
 * assistanceMobiliteReduiteNum string resource.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.POICall;
import com.teldatec.sncf.listeners.PoiListener;

public class ServiceHandiCallHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.btn_call_assistance)
    Button btnCall;

    // Ecouteurs
    private PoiListener listener;

    /******************************************************************************************************
     * Interactions de l'utilisateur
     ******************************************************************************************************/
    @OnClick(R.id.btn_call_assistance)
    public void onCallAssistance() {
        // The number is read again from the config map on each tap instead of from the button
        // text, which has an added "*". The application context must be a TransilienEtMoi or the
        // cast throws ClassCastException.
        AppHelper.showCallDialog(btnCall.getContext(), ((TransilienEtMoi)btnCall.getContext().getApplicationContext()).getConfigMap().get(btnCall.getContext().getString(R.string.assistanceMobiliteReduiteNum)), R.string.dial_phone_message);
    }

    /******************************************************************************************************
     * Constructeur
     ******************************************************************************************************/
    public ServiceHandiCallHolder(View itemView, PoiListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
    }

    /**
     * p is not read. The label is the configured number followed by "*", so a stored "123" shows
     * "123*".
     */
    public void bindCall(POICall p) {
        String phoneNum = ((TransilienEtMoi)btnCall.getContext().getApplicationContext()).getConfigMap().get(btnCall.getContext().getString(R.string.assistanceMobiliteReduiteNum));
        phoneNum += "*";
        btnCall.setText(phoneNum);

    }

}
