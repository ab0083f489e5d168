/*
 * Drives the bus-substitution screens through MainActivity with the AppStart helpers: favourites
 * are written to the database, the activity is started, and clicks are passed through the main
 * looper before views are read. Every test first waits for the twelve reference stations. It then
 * opens the substitution screen from a favourite row's bus icon or from the station screen's
 * button, and reads titles, the destination spinner and departure rows. Rows and map markers are
 * read through view holders and reflection, so they must already be laid out and created.
 */
package com.teldatec.sncf.bus;

import static com.teldatec.sncf.application.AppStart.click;
import static com.teldatec.sncf.application.AppStart.db;
import static com.teldatec.sncf.application.AppStart.holdBackgroundTasks;
import static com.teldatec.sncf.application.AppStart.main;
import static com.teldatec.sncf.application.AppStart.pass;
import static com.teldatec.sncf.application.AppStart.shown;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.teldatec.sncf.R;
import com.teldatec.sncf.TestBackend;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.fragments.WebViewFrag;
import com.teldatec.sncf.fragments.bussubstitution.fragments.BusSubstitutionContainerFragment;
import com.teldatec.sncf.fragments.bussubstitution.fragments.BusSubstitutionMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Replacement buses during works (JOBS.md J15) from MainActivity, against the backend replacement: Puteaux (PTX)
 * and Saint-Cloud (SCL) are served by buses on line L while works 2001 are under way.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class BusSubstitutionTest extends AppTestCase {

    @Before
    public void referenceData() throws Exception {
        // waitFor polls until the database holds the twelve stations, since favourites look
        // stations up by code through db().getGare.
        waitFor(() -> db().getAllGares().size() == 12);
    }

    static View favourite(MainActivity main, int position) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.container).findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The home with the favourite PTX -> SCL (added last, so listed first) and SLZ, which has no buses. */
    static MainActivity home() throws Exception {
        db().addFavoris(db().getGare("SLZ"), null);
        db().addFavoris(db().getGare("PTX"), db().getGare("SCL"));
        MainActivity main = main();
        return main;
    }

    /** Date, time, direction of each departure row, and whether its tracking picto shows. */
    static String departures(MainActivity main) {
        // Every row is read through its view holder, so all twenty departures must be laid out;
        // the class's tall-screen qualifiers give them room.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.destinations_list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            out.append(((TextView) row.findViewById(R.id.tvDate)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tvDepart)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tvDestinationBusSub)).getText())
                    .append(row.findViewById(R.id.pictoBus).getVisibility() == View.VISIBLE ? " suivi" : "").append(';');
        }
        return out.toString();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static MainActivity openSubstitutionFromFavourite() throws Exception {
        MainActivity main = home();
        // The bus icon of the first row, which is PTX -> SCL.
        click(favourite(main, 0).findViewById(R.id.ivBusSubstitution));
        assertTrue(shown(main) instanceof BusSubstitutionContainerFragment);
        return main;
    }

    @Test
    public void aFavouriteStationWithWorksShowsTheBusIcon() throws Exception {
        MainActivity main = home();
        View ptx = favourite(main, 0);
        assertEquals("Puteaux", ((TextView) ptx.findViewById(R.id.txtFav)).getText().toString());
        // On a row with works the bus icon shows and the chevrons do not; the SLZ row below shows
        // the reverse.
        assertTrue(ptx.findViewById(R.id.ivBusSubstitution).isShown());
        assertFalse(ptx.findViewById(R.id.item_favoris_chevrons).isShown());
        // the name from the row's left margin, the icon at the row's right edge
        View name = ptx.findViewById(R.id.txtFav);
        assertTrue(name.getLeft() > 0 && name.getRight() > name.getLeft());
        // The icon's right edge equals the row's width.
        assertEquals(ptx.getWidth(), ptx.findViewById(R.id.ivBusSubstitution).getRight());
        View slz = favourite(main, 1);
        assertFalse(slz.findViewById(R.id.ivBusSubstitution).isShown());
        assertTrue(slz.findViewById(R.id.item_favoris_chevrons).isShown());
    }

    @Test
    public void theSubstitutionScreenShowsWorksDestinationsBusesAndTheirTracking() throws Exception {
        MainActivity main = openSubstitutionFromFavourite();
        assertEquals("Motif : Travaux entre Puteaux et Saint-Cloud : bus de substitution", text(main, R.id.header_title));
        assertEquals("Bus de substitution au départ de Puteaux", text(main, R.id.select_title));
        Spinner spinner = (Spinner) main.findViewById(R.id.select_spinner);
        // Two entries, with SAINT-CLOUD selected because the favourite had SCL as its destination.
        assertEquals(2, spinner.getCount());
        assertEquals("SAINT-CLOUD", spinner.getSelectedItem());
        assertEquals("PUTEAUX > SAINT-CLOUD", text(main, R.id.destinations_title));
        String buses = departures(main);
        // The first row must show the tracking picto and the other nineteen may or may not, twenty
        // rows in all.
        assertTrue(buses, buses.matches("\\d\\d/\\d\\d \\d\\dh\\d\\d SAINT-CLOUD suivi;(\\d\\d/\\d\\d \\d\\dh\\d\\d SAINT-CLOUD( suivi)?;){19}"));
        assertTrue(main.findViewById(R.id.title_suivi).isShown());

        // the works header opens the works' detail, dated with their current period
        click((View) main.findViewById(R.id.header_title).getParent());
        SimpleDateFormat day = new SimpleDateFormat("d MMM", Locale.FRANCE);
        assertEquals("Travaux entre Puteaux et Saint-Cloud : bus de substitution", text(main, R.id.title_info));
        // The period runs from yesterday to six days ahead in the French "d MMM" form, computed
        // from the current time so it holds on any day.
        assertEquals(day.format(System.currentTimeMillis() - 86400000L) + " au "
                + day.format(System.currentTimeMillis() + 6 * 86400000L), text(main, R.id.date_info));
        main.onBackPressed();
        // pass lets the back navigation finish before the list is read again.
        pass();

        RecyclerView list = (RecyclerView) main.findViewById(R.id.destinations_list);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pictoBus));
        assertTrue(shown(main) instanceof WebViewFrag);
        String url = shadowOf((WebView) shown(main).getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // The ref starts with the origin code and the destination code, each followed by a dash,
        // with more after them.
        assertTrue(url, url.startsWith(TestBackend.baseUrl() + "/bus/suivi.html?ref=008799003-008799004-"));
    }

    @Test
    public void theCheckAnsweredWhileTheScreenIsLeftShowsOnReturn() throws Exception {
        db().addFavoris(db().getGare("PTX"), db().getGare("SCL"));
        // The controller is kept so that the second half can pause, stop, restart and resume this
        // same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        pass();
        // answered while another section is shown
        CountDownLatch held = holdBackgroundTasks();
        favourite(main, 0).findViewById(R.id.ivBusSubstitution).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Drawer item 1 replaces the substitution screen before the answer is released.
        main.onNavigationDrawerItemSelected(1);
        main.onDrawerClosed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        held.countDown();
        pass();
        // Back returns to the substitution screen, whose header must show the answer that came
        // while it was hidden.
        main.onBackPressed();
        pass();
        assertEquals("Motif : Travaux entre Puteaux et Saint-Cloud : bus de substitution", text(main, R.id.header_title));
        // answered while the app is in the background
        main.onBackPressed();
        pass();
        held = holdBackgroundTasks();
        favourite(main, 0).findViewById(R.id.ivBusSubstitution).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The activity is paused, its state saved and stopped while the answer is still held; the
        // answer is then released while it is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        held.countDown();
        pass();
        controller.restart().resume();
        pass();
        // After restart and resume the header must still carry that answer.
        assertEquals("Motif : Travaux entre Puteaux et Saint-Cloud : bus de substitution", text(main, R.id.header_title));
    }

    @Test
    public void changingTheDestinationReloadsTheDepartures() throws Exception {
        db().addFavoris(db().getGare("PTX"), null);
        MainActivity main = main();
        // A favourite without a destination opens the station screen, whose substitution button
        // leads on.
        click(favourite(main, 0).findViewById(R.id.itemFav));
        View entry = shown(main).getView().findViewById(R.id.substitution_bouton_container);
        assertTrue(entry.isShown());
        click(entry.findViewById(R.id.substition_bouton));
        assertTrue(shown(main) instanceof BusSubstitutionContainerFragment);
        // With no destination the list starts on all destinations.
        assertEquals("PUTEAUX > TOUTES DESTINATIONS", text(main, R.id.destinations_title));
        // The adapter before the change, kept to check below that a new one replaces it.
        RecyclerView.Adapter<?> before = ((RecyclerView) main.findViewById(R.id.destinations_list)).getAdapter();

        ((Spinner) main.findViewById(R.id.select_spinner)).setSelection(1);
        // pass lets the spinner's selection reach the screen.
        pass();
        assertEquals("PUTEAUX > SAINT-CLOUD", text(main, R.id.destinations_title));
        // The new destination brings a new adapter rather than refilling the old one, then twenty
        // SAINT-CLOUD rows.
        assertNotSame(before, ((RecyclerView) main.findViewById(R.id.destinations_list)).getAdapter());
        assertTrue(departures(main), departures(main).matches("(\\d\\d/\\d\\d \\d\\dh\\d\\d SAINT-CLOUD( suivi)?;){20}"));
        assertTrue(text(main, R.id.bus_substi_update_date_text).startsWith("Mise à jour : "));
    }

    @Test
    public void theStopsOpenOnTheMap() throws Exception {
        MainActivity main = openSubstitutionFromFavourite();
        click(main.findViewById(R.id.destinations_localisation_container));
        assertTrue(shown(main) instanceof BusSubstitutionMapFragment);
        SupportMapFragment mapFragment = (SupportMapFragment) shown(main).getChildFragmentManager().findFragmentById(R.id.map);
        // getMap gives the GoogleMap at once; its markers are read through a private field named
        // markers.
        GoogleMap map = mapFragment.getMap();
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        assertEquals(2, markers.size());
        assertEquals("Puteaux - Rue Eugène Eichenberger", markers.get(0).getTitle());
        assertEquals("Saint-Cloud - Gare routière", markers.get(1).getTitle());
        // The camera centres between the two stops, 48.884 and 48.8457, to within 0.01 degree.
        assertEquals((48.884 + 48.8457) / 2, map.getCameraPosition().target.latitude, 0.01);
    }
}
