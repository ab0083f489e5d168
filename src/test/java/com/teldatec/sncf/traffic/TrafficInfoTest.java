/*
 * Drives the traffic-information screens of the main activity: the filtered list of lines, a
 * state's detail, the calendar, and details opened from a view intent. Helpers turn list rows and
 * calendar cells into short strings, a line or day followed by 'x' for each visible indicator and
 * '-' for each hidden one, so that one assertEquals checks a whole screen. Favourites added
 * through db() decide which lines the list starts with. Offline cases null the active network
 * through the connectivity shadow and restore the saved network afterwards.
 */
package com.teldatec.sncf.traffic;

import static com.teldatec.sncf.application.AppStart.app;
import static com.teldatec.sncf.application.AppStart.click;
import static com.teldatec.sncf.application.AppStart.db;
import static com.teldatec.sncf.application.AppStart.drawer;
import static com.teldatec.sncf.application.AppStart.main;
import static com.teldatec.sncf.application.AppStart.pass;
import static com.teldatec.sncf.application.AppStart.shown;
import static com.teldatec.sncf.application.AppStart.text;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.TraficInfosAdapter;
import com.teldatec.sncf.application.AppStart;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.beans.TraficInfos;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Infos trafic (JOBS.md J2.1-J2.3) from MainActivity, against the backend replacement's traffic states.
 */
public class TrafficInfoTest extends AppTestCase {

    @Before
    public void referenceData() throws Exception {
        // Runs before each test, so every test starts only after waitFor returns for
        // AppStart::referenceData.
        waitFor(AppStart::referenceData);
    }

    /** The traffic rows: line id and the six indicators shown (disruption now / next / later, works same). */
    static String rows(Fragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycle_view_trafic_info);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row becomes its line id, ':' and six marks, and rows are separated by a space.
            // For example "L:x----x" is a disruption now and works in the far-later column.
            out.append(((TraficInfos) ((TraficInfosAdapter) list.getAdapter()).getItem(i)).getLigne()).append(':');
            marks(list.findViewHolderForAdapterPosition(i).itemView, out, R.id.img_perturbation_direct, R.id.img_perturbation_later,
                    R.id.img_perturbation_far_later, R.id.img_travaux_direct, R.id.img_travaux_later, R.id.img_travaux_far_later);
            out.append(' ');
        }
        // trim drops the space after the last row, so an empty list gives "".
        return out.toString().trim();
    }

    static String lines(MainActivity main) {
        // Drops each ":marks" part and turns the separators into commas, so "A:---xx- L:x----x"
        // becomes "A,L".
        return rows(shown(main)).replaceAll(":\\S+", "").replace(' ', ',');
    }

    static StringBuilder marks(View view, StringBuilder out, int... ids) {
        // Appends one character for each id, in the order given.
        for (int id : ids) out.append(view.findViewById(id).getVisibility() == View.VISIBLE ? 'x' : '-');
        return out;
    }

    /** The favourite Puteaux gives lines L and T2; the user adds RER A in the RER filter panel. */
    static Fragment trafficOfLAndT2PlusA(MainActivity main) throws Exception {
        drawer(main, 1);
        Fragment fragment = shown(main);
        click(fragment.getView(), R.id.btn_rer);
        RecyclerView rer = (RecyclerView) fragment.getView().findViewById(R.id.recycle_view_filter_rer);
        // Position 0 of the RER filter list is line A, the line this helper adds.
        View lineA = rer.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_filter);
        lineA.setPressed(true);
        lineA.performClick();
        pass();
        return fragment;
    }

    @Test
    public void trafficListShowsTheFilteredLinesWithTheirStates() throws Exception {
        db().addFavoris(db().getGare("PTX"), null);
        MainActivity main = main();
        Fragment fragment = trafficOfLAndT2PlusA(main);

        // A shows works now and next, L a disruption now and works far later, and T2 a disruption
        // next.
        assertEquals("A:---xx- L:x----x T2:-x----", rows(fragment));
        assertTrue(text(fragment.getView(), R.id.update_date).startsWith("Mise à jour le "));
    }

    @Test
    public void aStateOpensItsDetailWithTheBackendText() throws Exception {
        View detail = shown(firstDetail()).getView();
        assertEquals("Trafic perturbé entre La Défense et Versailles", text(detail, R.id.title_info));
        assertTrue(firstState(detail).contains("Suite à un incident de signalisation à Puteaux"));
    }

    /** Puteaux as a favourite, the traffic section, then the detail of its first disrupted line. */
    static MainActivity firstDetail() throws Exception {
        db().addFavoris(db().getGare("PTX"), null);
        MainActivity main = main();
        drawer(main, 1);
        RecyclerView list = (RecyclerView) shown(main).getView().findViewById(R.id.recycle_view_trafic_info);
        // Row 0 is the first line of the list. Its current-disruption icon is what opens the
        // detail.
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.img_perturbation_direct);
        return main;
    }

    /** The text of the first state that a detail shows. */
    static String firstState(View detail) {
        RecyclerView states = (RecyclerView) detail.findViewById(R.id.rv_trafic_states);
        WebView page = (WebView) states.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trafic_description);
        // The state text is rendered in a WebView, so it is read from the data last passed to
        // loadDataWithBaseURL.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void calendarShowsTheStatesByDay() throws Exception {
        db().addFavoris(db().getGare("PTX"), null);
        MainActivity main = main();
        click(trafficOfLAndT2PlusA(main).getView(), R.id.buttonCalendar);
        View calendar = shown(main).getView();
        // The device clock's day of the month is how the calendar marks today's cell.
        String day = Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        // the checked lines A, L, T2; A first: works day and night around today, no disruption
        assertEquals(day + ":-x-x", today(calendar));
        ((Spinner) calendar.findViewById(R.id.calendar_spinner_lignes)).setSelection(1);
        pass();
        // line L: the current disruption by day (and by night too once the evening is near), its works weeks away
        assertTrue(today(calendar).matches(day + ":x-.-"));
    }

    @Test
    public void filtersStartFromTheFavouriteLinesUntilTheUserSetsThem() throws Exception {
        MainActivity main = main();
        drawer(main, 1);
        // no favourite: every line
        assertEquals("A,L,T2,1", lines(main));
        assertEquals(app().getString(R.string.pop_message_no_favoris), text(shown(main).getView(), R.id.filter_tip));

        db().addFavoris(db().getGare("PTX"), null);
        main = main();
        drawer(main, 1);
        assertEquals("L,T2", lines(main));
        assertEquals(app().getString(R.string.pop_message_have_favoris), text(shown(main).getView(), R.id.filter_tip));
        // Using the filter panel sets the filters by hand, which stops them following the
        // favourites.
        trafficOfLAndT2PlusA(main);

        // once set, the filters no longer follow the favourites
        db().addFavoris(db().getGare("CHL"), null);
        main = main();
        drawer(main, 1);
        assertEquals("A,L,T2", lines(main));
    }

    @Test
    public void openedOfflineTheListShowsTheDialogAndComesOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        MainActivity main = main();
        // The network is removed after the activity starts but before the traffic section opens,
        // so it is the section's own load that fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        drawer(main, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.error_no_connection), shadowOf(dialog).getMessage().toString());
        // The list stays empty while offline.
        assertEquals("", lines(main));

        dialog.dismiss();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The reload button fetches again and brings back every line.
        click(shown(main).getView(), R.id.reload_button);
        assertEquals("A,L,T2,1", lines(main));
    }

    @Test
    public void detailDatesTheCurrentPeriodAndShowsAnEndedStateAsOver() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("d MMM", Locale.FRANCE);
        // State 1006 is works whose current period runs from four days ago to six days ahead.
        // 86400000 ms is one day, each end is formatted as "d MMM" in French, and the two are
        // joined by " au ".
        View detail = deepLink("1006", "A", "travaux");
        assertEquals(day.format(System.currentTimeMillis() - 4 * 86400000L) + " au "
                + day.format(System.currentTimeMillis() + 6 * 86400000L), text(detail, R.id.date_info));
        // works to come: no current period to date
        assertEquals("", text(deepLink("1002", "A", "travaux"), R.id.date_info));

        // State 1005 has ended. The detail titles it with the line prefix and shows the ended
        // message.
        detail = deepLink("1005", "A", "trafic");
        assertEquals("Ligne A : Trafic normal", text(detail, R.id.title_info));
        assertEquals("La perturbation est terminée.", text(detail, R.id.info_trafic_error_message));
    }

    @Test
    public void aDetailShowsItsStatesAgainWhenTheUserComesBackToIt() throws Exception {
        MainActivity main = firstDetail();
        // Another section is opened and then left with back, so the detail is shown again and has
        // to reload its single state.
        drawer(main, 0);
        main.onBackPressed();
        pass();

        View detail = shown(main).getView();
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_trafic_states)).getAdapter().getItemCount());
        assertTrue(firstState(detail).contains("Suite à un incident de signalisation à Puteaux"));
    }

    @Test
    public void aDetailOpenedOfflineLoadsOnceTheUserComesBackOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The activity is built from a view intent carrying the state id, the line and the alert
        // type, while offline, so the first load fails and its dialog is dismissed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("transilien://infotrafic?traficStateId=1001&ligne=L&typeAlerte=trafic"))).setup();
        pass();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The full stop and restart cycle brings the activity back to the foreground with the
        // network restored, and the detail then shows its state.
        controller.pause().stop().restart().start().resume();
        pass();
        View detail = controller.get().getSupportFragmentManager().findFragmentById(R.id.fullscreen_fragment).getView();
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("Trafic perturbé entre La Défense et Versailles", text(detail, R.id.title_info));
    }

    @Test
    public void aDetailOfALineNotInTheStoreOpens() throws Exception {
        // Line B is not in the store, yet its detail still opens. For the ended state 1005 the
        // title has no line prefix, unlike line A.
        assertEquals("Trafic perturbé entre La Défense et Versailles", text(deepLink("1001", "B", "trafic"), R.id.title_info));
        View detail = deepLink("1005", "B", "trafic");
        assertEquals("Trafic normal", text(detail, R.id.title_info));
        assertEquals("La perturbation est terminée.", text(detail, R.id.info_trafic_error_message));
    }

    /** A pushed traffic alert opens the detail of its state. */
    static View deepLink(String id, String line, String type) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("transilien://infotrafic?traficStateId=" + id
                + "&ligne=" + line + "&typeAlerte=" + type));
        // Each call builds a new activity from the intent and reads the detail from the fullscreen
        // container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        pass();
        return main.getSupportFragmentManager().findFragmentById(R.id.fullscreen_fragment).getView();
    }

    /** Today's cell of the calendar: its day and the markers shown (disruption / works, day / night). */
    static String today(View calendar) {
        RecyclerView grid = (RecyclerView) calendar.findViewById(R.id.calendar_recycler_view);
        // Only attached children are scanned, so today's cell has to be laid out. The method
        // returns null when no cell shows the today marker.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.findViewById(R.id.actual_day).getVisibility() == View.VISIBLE) {
                // The result is the day number, ':' and four marks: disruption by day, works by
                // day, disruption by night, works by night. For example "-x-x" is works day and
                // night.
                return marks(cell, new StringBuilder(text(cell, R.id.calendar_date_txt)).append(':'), R.id.calendar_alerte_day_layout,
                        R.id.calendar_travaux_day_layout, R.id.calendar_alerte_night_layout, R.id.calendar_travaux_night_layout).toString();
            }
        }
        return null;
    }
}
