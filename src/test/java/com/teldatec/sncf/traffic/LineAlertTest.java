/*
 * Drives the line-alert screens of the main activity through helpers that open the alert list,
 * find a line's row, its switch, the day boxes and the hour spinners. Other helpers read what the
 * backend stores under "alertes" and the device database's AlertConf. Each test acts on the views,
 * calls pass() and then compares the screens, the backend copy and the local copy. The tests cover
 * switching an alert on, editing it and switching it off, putting things back when there is no
 * network, resending alerts left by an unfinished migration, and the rule that an hour range ends
 * two hours after it begins.
 */
package com.teldatec.sncf.traffic;

import static com.teldatec.sncf.application.AppStart.app;
import static com.teldatec.sncf.application.AppStart.click;
import static com.teldatec.sncf.application.AppStart.db;
import static com.teldatec.sncf.application.AppStart.drawer;
import static com.teldatec.sncf.application.AppStart.main;
import static com.teldatec.sncf.application.AppStart.pass;
import static com.teldatec.sncf.application.AppStart.shown;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.view.View;
import android.widget.CheckBox;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.AlerteTraficAdapter;
import com.teldatec.sncf.application.AppStart;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.beans.AlertConf;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.fragments.alertes_trafic.AlertesTraficSubscribeDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Line alerts (JOBS.md J5.1, J5.2, J20.2) from MainActivity, against the backend replacement's subscriptions.
 */
public class LineAlertTest extends AppTestCase {

    @Before
    public void referenceData() throws Exception {
        // Runs before each test, so every test starts only after waitFor returns for
        // AppStart::referenceData.
        waitFor(AppStart::referenceData);
    }

    /** Configuration > line alerts. */
    static View alerts(MainActivity main) throws Exception {
        drawer(main, 6);
        click(shown(main).getView(), R.id.abonnement_alertes);
        // shown(main) is queried again after the click, so the returned view belongs to the
        // fragment the tap put on screen.
        return shown(main).getView();
    }

    /** The row of one line in the alert list. */
    static View row(View alerts, String line) {
        RecyclerView list = (RecyclerView) alerts.findViewById(R.id.fragment_alerte_trafic_recycler_view);
        AlerteTraficAdapter adapter = (AlerteTraficAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Matches by line id rather than by position, so the result does not depend on the
            // order of the list.
            if (((Ligne) adapter.getItem(i)).getIdLigne().equals(line)) {
                // The row has to be laid out, because findViewHolderForAdapterPosition gives null
                // for an item without a bound view.
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Null when no item has this line id, so toggle and the click helpers fail on an unknown
        // line.
        return null;
    }

    static CompoundButton toggle(View alerts, String line) {
        return (CompoundButton) row(alerts, line).findViewById(R.id.alerte_trafic_list_item_switch_activation);
    }

    /** What the backend holds for one line of this install, or null. */
    static JSONObject stored(String line) throws Exception {
        String stored = AppStart.stored("alertes");
        // A missing "alertes" entry counts as an empty array, so stored returns null instead of
        // throwing when the backend holds nothing yet.
        JSONArray confs = new JSONArray(stored == null ? "[]" : stored);
        for (int i = 0; i < confs.length(); i++) {
            if (confs.getJSONObject(i).getString("line").equals(line)) return confs.getJSONObject(i);
        }
        return null;
    }

    /** A day box of the alert detail, by its label ("Lun" ... "Dim"). */
    static CheckBox day(View detail, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case, so
        // only the first CheckBox among the matches is kept.
        detail.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) if (view instanceof CheckBox) return (CheckBox) view;
        return null;
    }

    static Spinner hours(View detail, int range, int end) {
        // Both hour ranges use the same begin and end ids, so the range container is looked up
        // first to tell plage1's spinners from plage2's.
        return (Spinner) detail.findViewById(range).findViewById(end);
    }

    static AlertConf local(String line) {
        // Reads the device database's copy, separate from the backend, so a test can check that
        // the two agree.
        for (Ligne ligne : db().getLignesWithAlertConf()) {
            if (ligne.getIdLigne().equals(line)) return ligne.getAlertConf();
        }
        return null;
    }

    @Test
    public void alertIsSwitchedOnEditedAndOffAndALaterVisitShowsWhatTheBackendHolds() throws Exception {
        MainActivity main = main();
        View alerts = alerts(main);
        toggle(alerts, "L").performClick();
        pass();
        // Switching the line on subscribes it: after pass() the backend entry for L is active.
        assertTrue(stored("L").getBoolean("active"));

        click(row(alerts, "L"), R.id.alerte_trafic_list_item_bouton_detail);
        View detail = shown(main).getView();
        // Each tap flips a box. The asserts show Friday ends unchecked and Saturday checked, while
        // Thursday, untouched, stays checked.
        day(detail, "Ven").performClick();
        day(detail, "Sam").performClick();
        // Spinner position 6 is 6h. The end follows two hours later, which gives "6h-8h" below.
        hours(detail, R.id.plage1, R.id.begin).setSelection(6);
        pass();
        click(detail, R.id.subscribe_save);
        JSONObject saved = stored("L");
        assertFalse(saved.getBoolean("friday"));
        assertTrue(saved.getBoolean("active") && saved.getBoolean("saturday") && saved.getBoolean("thursday"));
        assertEquals("6h-8h", saved.getInt("begin") + "h-" + saved.getInt("end") + "h");

        // a later visit, the local copy lost: the list and the detail show what the backend holds
        db().saveAlertConf(new AlertConf("L"));
        main = main();
        alerts = alerts(main);
        assertTrue(toggle(alerts, "L").isChecked());
        click(row(alerts, "L"), R.id.alerte_trafic_list_item_bouton_detail);
        detail = shown(main).getView();
        assertFalse(day(detail, "Ven").isChecked());
        assertTrue(day(detail, "Sam").isChecked() && day(detail, "Jeu").isChecked());
        assertEquals(6, hours(detail, R.id.plage1, R.id.begin).getSelectedItemPosition());
        assertEquals(8, hours(detail, R.id.plage1, R.id.end).getSelectedItemPosition());
        // Going back returns to the list, whose view is fetched again through shown(main) before
        // the switch is turned off.
        main.onBackPressed();
        pass();

        toggle(shown(main).getView(), "L").performClick();
        pass();
        assertFalse(stored("L").getBoolean("active"));
        // Switching off has to clear the backend copy and the local copy alike.
        assertFalse(local("L").isActive());
    }

    @Test
    public void failedSubscriptionPutsTheSwitchBack() throws Exception {
        MainActivity main = main();
        View alerts = alerts(main);
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the subscription request cannot succeed.
        shadowOf(network).setActiveNetworkInfo(null);

        toggle(alerts, "A").performClick();
        pass();
        // After the failed request the switch flips back, a toast reports the failure, and neither
        // the backend nor the device records the subscription.
        assertFalse(toggle(alerts, "A").isChecked());
        assertEquals("L'abonnement n'a pas pu être modifié", ShadowToast.getTextOfLatestToast());
        assertNull(stored("A"));
        assertFalse(local("A").isActive());
    }

    @Test
    public void failedEditOfAnActiveAlertLeavesItSwitchedOn() throws Exception {
        MainActivity main = main();
        View alerts = alerts(main);
        toggle(alerts, "L").performClick();
        pass();
        click(row(alerts, "L"), R.id.alerte_trafic_list_item_bouton_detail);
        View detail = shown(main).getView();
        day(detail, "Ven").performClick();
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the second save.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        click(detail, R.id.subscribe_save);
        // The alert was already active, so a failed save of the edit leaves the detail's switch on
        // instead of turning it off.
        assertTrue(((CompoundButton) detail.findViewById(R.id.fragment_alert_subscribe_switch)).isChecked());

        shadowOf(network).setActiveNetworkInfo(online);
        // The same detail, still with Friday unticked, is saved again once online, and both copies
        // then hold the alert as active.
        click(detail, R.id.subscribe_save);
        assertTrue(stored("L").getBoolean("active") && local("L").isActive());
    }

    @Test
    public void unfinishedMigrationResendsActiveAlertsAndSwitchesThemOff() throws Exception {
        // Both lines are stored as active on the device and the migration-in-progress preference
        // is set before the activity starts, so the start-up finds an unfinished migration.
        for (String line : new String[]{"A", "L"}) {
            AlertConf conf = new AlertConf(line);
            conf.setActive(true);
            db().saveAlertConf(conf);
        }
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("com.teldatec.sncf.pref_user_migration_on_app", true).commit();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        pass();
        // After the first start the alerts are off on both sides, but the migration is not yet
        // marked finished. The pause and resume below is what sets that flag.
        assertFalse(stored("A").getBoolean("active") || stored("L").getBoolean("active"));
        assertFalse(local("A").isActive() || local("L").isActive());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("com.teldatec.sncf.pref_user_migration_finished", false));

        main.pause().resume();
        pass();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("com.teldatec.sncf.pref_user_migration_finished", false));
    }

    @Test
    public void hourRangesEndTwoHoursAfterTheirBeginAndMustNotBeEmpty() throws Exception {
        MainActivity main = main();
        click(row(alerts(main), "A"), R.id.alerte_trafic_list_item_bouton_detail);
        View detail = shown(main).getView();
        Spinner begin = hours(detail, R.id.plage2, R.id.begin);
        // Position 23 as the begin leaves the end at 23 too, an empty range. Saving then shows a
        // dialog and stays on the detail.
        begin.setSelection(23);
        pass();
        assertEquals(23, hours(detail, R.id.plage2, R.id.end).getSelectedItemPosition());
        click(detail, R.id.subscribe_save);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(main) instanceof AlertesTraficSubscribeDetail);

        // an alert not switched on is saved on the device only
        ShadowDialog.getLatestDialog().dismiss();
        // Begin 20 gives an end of 22, two hours later, as the local copy shows below.
        begin.setSelection(20);
        pass();
        click(detail, R.id.subscribe_save);
        assertEquals("20h-22h", local("A").getBegin2() + "h-" + local("A").getEnd2() + "h");
        // The alert is switched off, so saving leaves the backend entry absent.
        assertNull(stored("A"));

        // an active alert's hours take both ends in (Monday 1 January 2024)
        AlertConf conf = local("A");
        conf.setActive(true);
        // 22:30 falls inside the 20h-22h range, so the end hour counts in full. 9:59 is also
        // covered, while 10:00 and 19:00 below are not.
        assertTrue(conf.isSubscribByDate(date(1, 9, 59)) && conf.isSubscribByDate(date(1, 22, 30)));
        assertFalse(conf.isSubscribByDate(date(1, 10, 0)) || conf.isSubscribByDate(date(1, 19, 0)));
        // Day 6 is five days after the Monday of day 1, a Saturday, and the conf does not cover it
        // at 8:00.
        assertFalse(conf.isSubscribByDate(date(6, 8, 0)));
    }

    static Date date(int day, int hour, int minute) {
        // Uses the default time zone and a fixed month, so the day of the month alone decides the
        // weekday.
        return new GregorianCalendar(2024, Calendar.JANUARY, day, hour, minute).getTime();
    }
}
