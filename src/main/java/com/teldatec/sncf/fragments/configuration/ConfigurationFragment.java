/*
 * Menu screen of the configuration section. Its three buttons push, through AppHelper, the
 * lift-alert list, the traffic-alert subscriptions and the push opt-in screen. onCreateView
 * inflates the layout, binds views, then fills the header from a string resource rendered as
 * styled HTML with trailing newlines removed. Each resume records a screen view.
 */
package com.teldatec.sncf.fragments.configuration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.fragments.alertes_trafic.AlertesTraficFragment;

public class ConfigurationFragment extends ConfigurationBaseFragment {

    @Bind(R.id.text_header)
    TextView textHeader;

    @OnClick(R.id.alerte_ascenceur_btn)
    public void onClickAlerteAscenceur() {

        AlerteAscenceurFragment fragment = new AlerteAscenceurFragment();

        AppHelper.pushFragmentWithDefaultAnim(fragment, this);
    }

    @OnClick(R.id.abonnement_alertes)
    public void onClickAbonnementAlertes(){

        // The true flag and the tracking path are passed unchanged to AlertesTraficFragment, which
        // decides what they do.
        AlertesTraficFragment fragment = (AlertesTraficFragment) AlertesTraficFragment.newInstance(true, "/se-la-jouer-perso/alertes-trafic-travaux");

        AppHelper.pushFragmentWithDefaultAnim(fragment, this);
    }

    @OnClick(R.id.push_notif_btn)
    public void onClickPushNotifButton() {
        PushConfig pushConfig = new PushConfig();
        AppHelper.pushFragmentWithDefaultAnim(pushConfig, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.showPopupsForRubric(11, getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        View v = inflater.inflate(R.layout.fragment_configuration, container, false);

        // Must run before textHeader is used below, since the field is null until bound.
        ButterKnife.bind(this, v);

        // set text header
        CharSequence headerText = AppHelper.toStyledHtmlText(getString(R.string.text_header_configuration), getActivity().getAssets());
        // Trailing newlines left by the HTML conversion would otherwise add blank space under the
        // header text.
        headerText = AppHelper.trimTrailingNewlines(headerText);
        textHeader.setText(headerText);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded each time the fragment resumes, so a view is counted again whenever the screen
        // becomes active.
        AppHelper.trackScreen("/mes-configurations", getActivity().getApplication(), new String[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
