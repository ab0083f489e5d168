/*
 * Opt-in settings screen with four switches, each backed by a SharedPreferences boolean that
 * defaults to true. onCreateView binds the switches, restores each state from its preference key,
 * and only then installs the listeners. Each listener saves the new value, sends a matching Y/N
 * device attribute to A4S through updateDeviceInfo, and records an analytics event. Turning the
 * geolocation switch on also calls checkLocationEnabled. That method offers to open the system
 * location settings when permission is granted but both the GPS and network providers are off.
 */
package com.teldatec.sncf.fragments.configuration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ad4screen.sdk.A4S;
import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;

public class PushConfig extends ConfigurationBaseFragment {

    @Override
    public String getTitle2() {
        return getString(R.string.title_fragment_push_config);
    }

    /**
     * Each switch maps to one preference key, and the same key string is used for reading in
     * onCreateView and for writing in that switch's listener.
     */
    @Bind(value = R.id.switch_geoloc_trajet)
    SwitchCompat switch_geoloc_trajet;
    @Bind(value = R.id.switch_notif_partenaire)
    SwitchCompat switch_notif_partenaire;
    @Bind(value = R.id.switch_notif_gare)
    SwitchCompat switch_notif_gare;

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Bind(value = R.id.switch_notif_jeu_concours)
    SwitchCompat switch_notif_jeu_concours;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.showPopupsForRubric(12, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_notif_config, container, false);

        ButterKnife.bind(this, v);

        // A true default means a switch the user never touched shows as on.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // The states are restored before any listener is attached, so restoring does not write
        // preferences, update A4S or log events.
        switch_geoloc_trajet.setChecked(prefs.getBoolean("com.teldatec.sncf.pref_user_checked_geoloc", true));
        switch_notif_partenaire.setChecked(prefs.getBoolean("com.teldatec.sncf.pref_user_checked_partenaire", true));
        switch_notif_gare.setChecked(prefs.getBoolean("com.teldatec.sncf.pref_user_checked_gare", true));
        switch_notif_jeu_concours.setChecked(prefs.getBoolean("com.teldatec.sncf.pref_user_checked_jeu_concours", true));

        // set user optins
        switch_geoloc_trajet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the next onCreateView already reads the new value.
                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("com.teldatec.sncf.pref_user_checked_geoloc", isChecked).apply();
                if (isChecked) {
                    Bundle b = new Bundle();
                    b.putString("optin_geofencing", "Y");
                    // A4S receives the choice as the device attribute optin_geofencing with value
                    // Y or N; the other switches follow the same pattern with their own attribute
                    // names.
                    A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(b);
                    AppHelper.trackEvent("nav,optin,geofencing_yes", getActivity().getApplication());
                    // Called only when opting in, so a user who enables this switch with location
                    // turned off gets prompted.
                    checkLocationEnabled();
                }
                else {
                    Bundle b = new Bundle();
                    b.putString("optin_geofencing", "N");
                    A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(b);
                    AppHelper.trackEvent("nav,optin,geofencing_no", getActivity().getApplication());

                }
            }
        });

        switch_notif_partenaire.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("com.teldatec.sncf.pref_user_checked_partenaire", isChecked).apply();
                if (isChecked) {
                    Bundle b = new Bundle();
                    b.putString("optin_msg_partenaires", "Y");
                    A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(b);
                    AppHelper.trackEvent("nav,optin,push_partenaire_yes", getActivity().getApplication());
                }
                else {
                    Bundle b = new Bundle();
                    b.putString("optin_msg_partenaires", "N");
                    A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(b);
                    AppHelper.trackEvent("nav,optin,push_partenaire_no", getActivity().getApplication());
                }
            }
        });

        switch_notif_gare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("com.teldatec.sncf.pref_user_checked_gare", isChecked).apply();
                if (isChecked) {
                    Bundle b = new Bundle();
                    b.putString("optin_msg_transilien", "Y");
                    A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(b);
                    AppHelper.trackEvent("nav,optin,push_TN_yes", getActivity().getApplication());
                }
                else {
                    Bundle b = new Bundle();
                    b.putString("optin_msg_transilien", "N");
                    A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(b);
                    // Only this switch's opt-out path also sends an A4S trackEvent, using id 1001
                    // and an empty string.
                    long pushId = 1001L;
                    A4S.get(getActivity()).trackEvent(pushId, "");
                    AppHelper.trackEvent("nav,optin,push_TN_no", getActivity().getApplication());
                }
            }
        });

        switch_notif_jeu_concours.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("com.teldatec.sncf.pref_user_checked_jeu_concours", isChecked).apply();
                if (isChecked) {
                    Bundle b = new Bundle();
                    b.putString("optin_msg_jeu_concours", "Y");
                    A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(b);
                    AppHelper.trackEvent("nav,optin,push_jeu_concours_yes", getActivity().getApplication());
                }
                else {
                    Bundle b = new Bundle();
                    b.putString("optin_msg_jeu_concours", "N");
                    A4S.get(getActivity().getApplicationContext()).updateDeviceInfo(b);
                    AppHelper.trackEvent("nav,optin,push_jeu_concours_no", getActivity().getApplication());
                }
            }
        });


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A screen view is recorded on every resume.
        AppHelper.trackScreen("/mes-configurations/mes-optins", getActivity().getApplication(), new String[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing unless ACCESS_FINE_LOCATION is granted; the 0 it is compared with is
     * PackageManager.PERMISSION_GRANTED. It then reads whether the GPS and network providers are
     * enabled and shows a dialog only when neither is. The positive button opens the system
     * location settings, and the negative one only closes the dialog.
     */
    public void checkLocationEnabled() {
        // Check if the location permissions are granted
        String s = "android.permission.ACCESS_FINE_LOCATION";
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), s) == 0) {
            // Check if the location services are enabled & ask the user if they are not
            LocationManager mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            boolean gpsEnabled = false;
            boolean networkEnabled = false;

            // An exception from isProviderEnabled leaves the flag false, so a provider that cannot
            // be queried counts as off.
            try {
                gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch(Exception ex) {}

            try {
                networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch(Exception ex) {}

            // One enabled provider is enough to skip the dialog. For example, GPS off with network
            // on shows nothing.
            if( !gpsEnabled && !networkEnabled ) {
                // Ask user to enable location services
                AlertDialog.Builder builderAskLocation = new AlertDialog.Builder(getActivity());
                builderAskLocation.setTitle(R.string.popup_geoloc_disable_title);
                builderAskLocation.setMessage(R.string.popup_geoloc_disable_msg);
                builderAskLocation.setPositiveButton(R.string.popup_geoloc_disable_btn_pos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens the system screen for location sources; the providers are not
                        // checked again when the user returns.
                        Intent locSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(locSettingsIntent);
                    }
                });
                builderAskLocation.setNegativeButton(R.string.popup_geoloc_disable_btn_neg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Nothing
                    }
                });
                builderAskLocation.show();
            }
        }
    }

}
