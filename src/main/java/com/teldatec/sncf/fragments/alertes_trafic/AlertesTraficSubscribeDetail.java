/*
 * Edits the traffic alert subscription of one line. The AlertConf given to newInstance is cloned
 * into a baseline, and the view shows its weekdays, its active switch and two time ranges, each
 * control writing its changes directly into alertConf. On save the ranges are checked first. A
 * changed conf where either the baseline or the edit is active goes to the server, and the request
 * listener saves the result, tracks an opt in or opt out and refreshes the device tag. Other
 * changes are saved locally, and an unchanged form just closes. onCreateView reads alertConf, so
 * the fragment must be created through newInstance.
 */
package com.teldatec.sncf.fragments.alertes_trafic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ad4screen.sdk.A4S;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.AlertConf;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.database.DatabaseHelper;

import java.util.List;

/**
 * Serves as the item listener for all four time spinners.
 */
public class AlertesTraficSubscribeDetail extends AbstractAlertesTraficFragment implements AdapterView.OnItemSelectedListener {

    @Bind(R.id.fragment_alert_subscribe_title)
    TextView title;

    @Bind(R.id.fragment_alert_subscribe_text_subsribe_optin)
    TextView subsribeOptin;
    @Bind({
            R.id.fragment_alert_subscribe_checkbox_monday,
            R.id.fragment_alert_subscribe_checkbox_tuesday,
            R.id.fragment_alert_subscribe_checkbox_wednesday,
            R.id.fragment_alert_subscribe_checkbox_thursday,
            R.id.fragment_alert_subscribe_checkbox_friday,
            R.id.fragment_alert_subscribe_checkbox_saturday,
            R.id.fragment_alert_subscribe_checkbox_sunday
    })
    List<CheckBox> weekCheckBoxes;
    @Bind(R.id.fragment_alert_subscribe_switch)
    SwitchCompat mSwitch;

    @Bind(R.id.plage1)
    LinearLayout plage1;
    @Bind(R.id.plage2)
    LinearLayout plage2;

    /**
     * These spinners are not bound by id, because both range layouts use the same ids begin and
     * end; onCreateView looks them up inside plage1 and plage2.
     */
    Spinner beginSpinner1;
    Spinner endSpinner1;

    Spinner beginSpinner2;
    Spinner endSpinner2;

    @OnCheckedChanged({R.id.fragment_alert_subscribe_checkbox_monday, R.id.fragment_alert_subscribe_checkbox_tuesday,
            R.id.fragment_alert_subscribe_checkbox_wednesday, R.id.fragment_alert_subscribe_checkbox_friday,
            R.id.fragment_alert_subscribe_checkbox_thursday, R.id.fragment_alert_subscribe_checkbox_saturday, R.id.fragment_alert_subscribe_checkbox_sunday})
    public void onCheckChanged(CompoundButton button, boolean checked) {
        // indexOf maps the box to its day, for example Thursday's box gives 3 and calls
        // setThursday. A button that is not in the list gives -1, which matches no case.
        switch (weekCheckBoxes.indexOf(button)) {
            case 0:
                alertConf.setMonday(checked);
                break;
            case 1:
                alertConf.setTuesday(checked);
                break;
            case 2:
                alertConf.setWednesday(checked);
                break;
            case 3:
                alertConf.setThursday(checked);
                break;
            case 4:
                alertConf.setFriday(checked);
                break;
            case 5:
                alertConf.setSaturday(checked);
                break;
            case 6:
                alertConf.setSunday(checked);
                break;
        }
    }

    @OnClick(R.id.subscribe_save)
    public void onClickSave() {

        // An invalid schedule shows the error dialog, and nothing is saved or sent.
        if (isScheduleValid()) {

            // For example, a baseline that is off and an edit with the switch on sends a request.
            // If both are off and only a weekday changed, the change is saved locally without a
            // request.
            if (!originalConf.equals(alertConf) && (originalConf.isActive() || alertConf.isActive())) {
                sendSubscriptionRequest();
            } else if (!originalConf.equals(alertConf)) {
                // Soumission du formulaire, on enregistre la config
                DatabaseHelper
                        .getInstance(getActivity())
                        .saveAlertConf(alertConf);

                // The line id in the toast comes from the edited conf, which is the object that
                // was just saved.
                Toast.makeText(getActivity(), "L'abonnement aux alertes de la ligne " + alertConf.getIdLigne() + " a été modifié", Toast.LENGTH_SHORT).show();

                getActivity().onBackPressed();
            } else {
                // Rien n'a changé, on sort
                getActivity().onBackPressed();
            }

        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setMessage(getString(R.string.alerte_abonnement_form_error_title))
                    .setTitle(getString(R.string.alerte_abonnement_form_error_message))
                    .setPositiveButton(getString(R.string.alerte_abonnement_form_error_close_button), null);
            dialogBuilder.create().show();
        }
    }

    /**
     * Vérifie si les plage horaires sont valide
     */
    private boolean isScheduleValid() {
        // Both comparisons are strict, so equal positions fail: begin1 5 with end1 5 is invalid.
        // The values are spinner positions, not clock times.
        return (alertConf.getBegin1() < alertConf.getEnd1()) && alertConf.getBegin2() < alertConf.getEnd2();
    }

    /**
     * This is the object read from the arguments, which every control writes into and which gets
     * saved or sent.
     */
    private AlertConf alertConf;

    /**
     * Baseline taken before any edit. onClickSave compares it with alertConf to detect edits, and
     * onProgress uses it to tell a new subscription or an unsubscription from an edit.
     */
    private AlertConf originalConf;

    /**
     * The conf is stored under "ligne", the key that onCreate reads back, so AlertConf must be
     * Serializable.
     */
    public static AlertesTraficSubscribeDetail newInstance(AlertConf ligne) {
        AlertesTraficSubscribeDetail fragment = new AlertesTraficSubscribeDetail();

        Bundle args = new Bundle();
        args.putSerializable("ligne", ligne);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both confs stay null, and onCreateView and onClickSave would fail when
        // they read them.
        if (getArguments() != null) {
            alertConf = (AlertConf) getArguments().getSerializable("ligne");
            // Later edits to alertConf are compared against this clone to decide between a
            // request, a local save or just closing.
            originalConf = alertConf.clone();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_subscribe, null);

        // Binding attaches the weekday listeners before restoreWeekDays runs, so restoring writes
        // each day's current value back into alertConf.
        ButterKnife.bind(this, view);

        title.setText(getString(R.string.alert_subscribe_detail_title, alertConf.getIdLigne()));
        subsribeOptin.setText(getString(R.string.alert_subscribe_optin, alertConf.getIdLigne()));

        restoreWeekDays();

        mSwitch.setChecked(alertConf.isActive());
        // The listener is attached after setChecked, so the initial state is not written back.
        // Every later change of the switch, including the reset in onError, sets the active flag
        // of alertConf.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alertConf.setActive(isChecked);
            }
        });

        // Searching inside each range layout separates the two pairs that share the ids begin and
        // end.
        beginSpinner1 = (Spinner) plage1.findViewById(R.id.begin);
        endSpinner1 = (Spinner) plage1.findViewById(R.id.end);

        beginSpinner2 = (Spinner) plage2.findViewById(R.id.begin);
        endSpinner2 = (Spinner) plage2.findViewById(R.id.end);

        // One adapter is shared by all four spinners, so a stored value is simply a position in
        // the listing_horaire array.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.listing_horaire, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        beginSpinner1.setAdapter(adapter);
        endSpinner1.setAdapter(adapter);
        beginSpinner2.setAdapter(adapter);
        endSpinner2.setAdapter(adapter);

        beginSpinner1.setOnItemSelectedListener(null);
        endSpinner1.setOnItemSelectedListener(null);
        beginSpinner2.setOnItemSelectedListener(null);
        endSpinner2.setOnItemSelectedListener(null);

        // For example, begin1 3 selects the fourth entry; passing false skips the selection
        // animation.
        beginSpinner1.setSelection(alertConf.getBegin1(), false);
        endSpinner1.setSelection(alertConf.getEnd1(), false);
        beginSpinner2.setSelection(alertConf.getBegin2(), false);
        endSpinner2.setSelection(alertConf.getEnd2(), false);

        // All four spinners report to this fragment, and onItemSelected tells them apart by
        // comparing parent.
        beginSpinner1.setOnItemSelectedListener(this);
        endSpinner1.setOnItemSelectedListener(this);
        beginSpinner2.setOnItemSelectedListener(this);
        endSpinner2.setOnItemSelectedListener(this);

        return view;
    }

    /**
     * Restaure l'état des boutons
     */
    private void restoreWeekDays() {
        // The indexes follow the binding order of weekCheckBoxes, 0 Monday through 6 Sunday, the
        // same mapping that onCheckChanged uses.
        weekCheckBoxes.get(0).setChecked(alertConf.isMonday());
        weekCheckBoxes.get(1).setChecked(alertConf.isTuesday());
        weekCheckBoxes.get(2).setChecked(alertConf.isWednesday());
        weekCheckBoxes.get(3).setChecked(alertConf.isThursday());
        weekCheckBoxes.get(4).setChecked(alertConf.isFriday());
        weekCheckBoxes.get(5).setChecked(alertConf.isSaturday());
        weekCheckBoxes.get(6).setChecked(alertConf.isSunday());
    }

    /**
     * Le sous titre de la page
     */
    @Override
    public String getTitle2() {
        // This fixed text replaces the string resource title supplied by the base fragment.
        return "Mes alertes info trafic";
    }

    /**
     * On affiche pas le bouton back sur cette page, on affiche le bouton save à la place
     */
    @Override
    public boolean showBackButton() {
        return false;
    }

    /**
     * Mise à jour des détails de configuration d'une alerte pour une ligne
     */
    public void sendSubscriptionRequest() {
        // The active flag is inverted while createRequestMap reads it. onProgress inverts it back
        // before saving, so the stored flag matches what the switch showed.
        alertConf.setActive(!alertConf.isActive());
        // Pending stays true until onError or onProgress clears it.
        alertConf.setPending(true);
        // The activity is captured so the listener still has a context and an activity to go back
        // from, even after the fragment is detached.
        final Activity activity = getActivity();

        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_subscribe_trafic));
        // createRequestMap reads the inverted active flag set above.
        alertConf.createRequestMap(request);

        // The entry pairs the listener with the request, and the result arrives there after the
        // send below.
        RequestEntry entry = new RequestEntry(new ProgressListener() {
            @Override
            public void onError(ServiceError error, WireMessage message, int retries) {

                // The switch and the active flag of alertConf go back to the state before the
                // request.
                mSwitch.setChecked(originalConf.isActive());
                // Restoring the switch already sets the active flag through the switch listener,
                // and this line sets it again directly.
                alertConf.setActive(originalConf.isActive());
                alertConf.setPending(false);
                // The fragment stays open, so the user can try to save again.
                Toast.makeText(activity, "L'abonnement n'a pas pu être modifié", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(WireMessage message, int retries) {

                // This undoes the inversion: with the switch on, the flag was false during the
                // request and is true again here, so the saved flag matches the switch.
                alertConf.setActive(!alertConf.isActive());

                alertConf.setPending(false);
                // Modification de la config
                DatabaseHelper
                        .getInstance(activity)
                        .saveAlertConf(alertConf);

                // Tracking A4S des abonnements et désabonnements
                if (
                        (alertConf.isActive() && !originalConf.isActive()) ||
                                (!alertConf.isActive() && originalConf.isActive())
                        ) {
                    // Tracking analytics
                    AppHelper.trackEvent(
                            alertConf.isActive() ? "nav,optin,alerte_trafic_travaux_yes" : "nav,optin,alerte_trafic_travaux_no",
                            activity.getApplication(),
                            "1",
                            alertConf.getIdLigne()
                    );

                    // On envoie le tag A4S
                    List<Ligne> lignes = DatabaseHelper.getInstance(activity).getLignesWithAlertConf();

                    // This branch is reached only when the active flag differs from the baseline,
                    // that is, on a subscribe or unsubscribe and not on a simple edit. The tag is
                    // rebuilt from every line the database lists with an active conf, which
                    // already includes the save above.
                    StringBuilder alertes = new StringBuilder();

                    for (Ligne ligne : lignes) {
                        if (ligne.getAlertConf().isActive()) {

                            // Format du tag : "rer b;m2;ligne h"
                            switch (ligne.getType()) {
                                // METRO 2 gives "m2", RER B gives "rer b" and TRAIN H gives "ligne
                                // h", while any other type adds only the lowercased id. Two active
                                // lines give "rer b;m2;" before the last separator is trimmed.
                                case "METRO":
                                    alertes.append("m");
                                    break;
                                case "RER":
                                    alertes.append("rer ");
                                    break;
                                case "TRAIN":
                                    alertes.append("ligne ");
                                    break;
                            }

                            alertes.append(ligne.getIdLigne().toLowerCase()).append(";");
                        }
                    }

                    // On retire le dernier ; superflus
                    int lastSeparator = alertes.lastIndexOf(";");
                    // With no active line the builder is empty, lastIndexOf returns -1, and an
                    // empty tag is sent.
                    if (lastSeparator >= 0) {
                        alertes.deleteCharAt(lastSeparator);
                    }

                    Log.d("tagtag", alertes.toString());

                    // Envoi du tag A4S
                    Bundle bundle = new Bundle();
                    bundle.putString("abonne_alertes", alertes.toString());
                    // The tag is sent to the A4S SDK as device info under "abonne_alertes".
                    A4S.get(activity.getApplicationContext()).updateDeviceInfo(bundle);
                }


                if (alertConf.isActive()) {
                    // The toast says "ajouté" when the subscription has just been switched on and
                    // "modifié" when it was already on.
                    Toast.makeText(activity, "L'abonnement aux alertes de la ligne " + alertConf.getIdLigne() + " a été " + (alertConf.isActive() && !originalConf.isActive() ? "ajouté" : "modifié"), Toast.LENGTH_SHORT).show();
                } else {
                    // An inactive result here can only mean an unsubscription, since a request is
                    // sent only when the baseline or the edit is active.
                    Toast.makeText(activity, "L'abonnement aux alertes de la ligne " + alertConf.getIdLigne() + " a été supprimé", Toast.LENGTH_SHORT).show();
                }

                // Back, unless the user has already left
                if (isAdded())
                    activity.onBackPressed();
            }
        }, request);

        // The result arrives in the listener above. The fragment stays open until onProgress calls
        // onBackPressed, and after onError the user can try again.
        RequestClient.getInstance().send(getActivity(), entry);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The spinners are compared by identity with the fields set in onCreateView.
        if (parent == beginSpinner1) {
            // Choosing a begin also moves the end two positions later, capped at 23: begin 5 gives
            // end 7, and begin 22 or 23 gives 23, so begin 23 fails isScheduleValid. That end
            // selection comes back through this method and stores end1.
            alertConf.setBegin1(position);

            // Fin de plage : deux créneaux après le début
            endSpinner1.setSelection(Math.min(position + 2, 23));
        } else if (parent == beginSpinner2) {
            // This works like range one, applied to begin2 and end2.
            alertConf.setBegin2(position);

            // Fin de plage : deux créneaux après le début
            endSpinner2.setSelection(Math.min(position + 2, 23));
        } else if (parent == endSpinner1) {
            alertConf.setEnd1(position);
        } else if (parent == endSpinner2) {
            alertConf.setEnd2(position);
        }
    }

    /**
     * Nothing is changed here, so alertConf keeps the last selected position.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
