/*
 * Drives the around-me map screen from MainActivity's drawer. Robolectric shadows grant fine
 * location, switch GPS on and fix the device at La Défense before the screen is built. GoogleMap
 * keeps its markers and its marker click listener in private fields, which the helpers read by
 * reflection. That lets a test list the visible markers as sorted title:snippet text and tap one
 * the way the map would. Every click or tap is followed by AppStart.pass, so the calls to the
 * backend replacement and the tasks they start have ended before a panel's visible texts are
 * compared.
 */
package com.teldatec.sncf.aroundme;

import static com.teldatec.sncf.application.AppStart.app;
import static com.teldatec.sncf.application.AppStart.db;
import static com.teldatec.sncf.application.AppStart.drawer;
import static com.teldatec.sncf.application.AppStart.main;
import static com.teldatec.sncf.application.AppStart.pass;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.teldatec.sncf.R;
import com.teldatec.sncf.TestBackend;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.Position;
import com.teldatec.sncf.fragments.aroundme.NearbyMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * "Autour de moi" (JOBS.md J6.1, J6.2) from the drawer of MainActivity, located at La Défense, against the backend
 * replacement's around-me targets and Vélib XML.
 */
public class AroundMeTest extends AppTestCase {

    @Before
    public void referenceData() throws Exception {
        // The map's station markers come from the stations the app's start stores, so each test
        // waits until all 12 are in the database.
        waitFor(() -> db().getAllGares().size() == 12);
    }

    static MainActivity drawerToMap() throws Exception {
        MainActivity main = main();
        // Drawer entry 4 is the around-me map. The offline test shows that this same path shows
        // the connection dialog instead when there is no network.
        drawer(main, 4);
        return main;
    }

    /** Location allowed, GPS on and a fix at La Défense, then the map from the drawer. */
    static NearbyMapFragment openMap() throws Exception {
        // Permission, provider state and last known location are all set before the drawer builds
        // the fragment, so its start already finds a fix at La Défense.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location defense = new Location(LocationManager.GPS_PROVIDER);
        defense.setLatitude(48.8918);
        defense.setLongitude(2.238);
        defense.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, defense);
        MainActivity main = drawerToMap();
        // The location is sent again after the fragment exists, so any listener it registered gets
        // an update. The pass then lets the marker requests finish.
        shadowOf(locations).simulateLocation(defense);
        pass();
        return (NearbyMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static GoogleMap map(NearbyMapFragment fragment) {
        return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.layoutMap)).getMap();
    }

    /** The markers on the stand-in map. */
    @SuppressWarnings("unchecked")
    static List<Marker> markers(NearbyMapFragment fragment) throws Exception {
        // The markers are read from GoogleMap's private "markers" list, since the map offers no
        // getter for them.
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        return (List<Marker>) markers.get(map(fragment));
    }

    /** The visible markers as title:snippet, sorted; "-" for those without (tram, RER). */
    static String shown(NearbyMapFragment fragment) throws Exception {
        List<String> shown = new ArrayList<>();
        for (Marker m : markers(fragment)) {
            // Markers without a title are counted as "-". The first test expects two of them.
            if (m.isVisible()) shown.add(m.getTitle() == null ? "-" : m.getTitle() + ":" + m.getSnippet());
        }
        Collections.sort(shown);
        return String.join(",", shown);
    }

    /** A tap on the marker, as the map hands it to its marker listener. */
    static void tap(NearbyMapFragment fragment, String title, String snippet) throws Exception {
        // The tap goes through the listener the fragment set on the map, not the fragment method,
        // so the map's own dispatch is what the test exercises.
        Field listener = GoogleMap.class.getDeclaredField("onMarkerClickListener");
        listener.setAccessible(true);
        for (Marker m : markers(fragment)) {
            if (title.equals(m.getTitle()) && snippet.equals(m.getSnippet())) {
                ((GoogleMap.OnMarkerClickListener) listener.get(map(fragment))).onMarkerClick(m);
                pass();
                return;
            }
        }
        // The failure lists every visible marker, which shows whether the marker is missing or
        // only has another snippet.
        throw new AssertionError("no marker " + title + ":" + snippet + " in " + shown(fragment));
    }

    /** The visible texts, each after a "|". */
    static String texts(View view) {
        // A view that is not VISIBLE contributes nothing, and neither do its children, so hidden
        // panels add no text. Children are walked depth first in layout order, which gives texts
        // like "|La Défense|Horaires d'ouverture :|…".
        if (view.getVisibility() != View.VISIBLE) return "";
        String out = view instanceof TextView && ((TextView) view).getText().length() > 0 ? "|" + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out += texts(((ViewGroup) view).getChildAt(i));
        return out;
    }

    /** The rows of the bus / metro panel's list, as its adapter makes them. */
    static List<String> rows(NearbyMapFragment fragment) {
        ListView list = (ListView) fragment.getView().findViewById(R.id.listHoraireBus);
        List<String> rows = new ArrayList<>();
        // Each row is built from the adapter with getView(i, null, list) rather than read from the
        // ListView's laid-out children, so rows the list has not laid out are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    static void click(NearbyMapFragment fragment, int id) throws Exception {
        fragment.getView().findViewById(id).performClick();
        pass();
    }

    @Test
    public void mapShowsTheNearestStationsAndThePointsAround() throws Exception {
        // Ten "train:" entries, GMC through VRD, match the ten-nearest rule. The bus, metro and
        // Vélib entries carry their codes as snippets.
        NearbyMapFragment fragment = openMap();
        // the ten nearest stations (RATP ones left out), the stops and Vélib within 500 m
        assertEquals("-,-,bus:BUS:LDF,metro:METRO:LDF,train:GMC,train:LCS,train:LDF,train:LVS,train:PTX,train:RML,"
                + "train:SCL,train:SLZ,train:VCR,train:VRD,velib:92001",
                shown(fragment));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.layout_no_geoloc).getVisibility());
    }

    @Test
    public void filtersHideAndShowTypes() throws Exception {
        NearbyMapFragment fragment = openMap();
        // showHideBtn opens the filter bar. The first filterBus hides the bus and filterTrain
        // hides trains and RER together. The second filterBus brings the bus back.
        click(fragment, R.id.showHideBtn);
        click(fragment, R.id.filterBus);
        click(fragment, R.id.filterTrain);
        // trains and RER go together; the tram stays
        assertEquals("-,metro:METRO:LDF,velib:92001", shown(fragment));
        click(fragment, R.id.filterBus);
        assertEquals("-,bus:BUS:LDF,metro:METRO:LDF,velib:92001", shown(fragment));
    }

    @Test
    public void busMarkerShowsTheNextDeparturesOfItsLines() throws Exception {
        NearbyMapFragment fragment = openMap();
        tap(fragment, "bus", "BUS:LDF");
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rlInfoContentBus).getVisibility());
        assertEquals("La Défense - Grande Arche", ((TextView) fragment.getView().findViewById(R.id.idBus)).getText().toString());
        List<String> rows = rows(fragment);
        assertEquals(2, rows.size());
        // line, from, towards, time, towards
        Pattern row = Pattern.compile("\\|(73|258)\\|([^|]+)\\|([^|]+)\\|\\d\\dh\\d\\d\\|\\3");
        assertTrue(rows.get(0), rows.get(0).startsWith("|73|") && row.matcher(rows.get(0)).matches());
        assertTrue(rows.get(1), rows.get(1).startsWith("|258|") && row.matcher(rows.get(1)).matches());
        assertTrue(rows.get(1), rows.get(1).contains("La Défense") && rows.get(1).contains("Rueil-Malmaison RER"));
    }

    @Test
    public void trainMarkerShowsTheStationHours() throws Exception {
        NearbyMapFragment fragment = openMap();
        tap(fragment, "train", "LDF");
        View panel = fragment.getView().findViewById(R.id.rlInfoContentTrain);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("|La Défense|Horaires d'ouverture :|Lundi au vendredi : 5h00 - 1h00\nSamedi, dimanche : 6h00 - 1h00",
                texts(panel));
    }

    @Test
    public void metroMarkerShowsItsLines() throws Exception {
        NearbyMapFragment fragment = openMap();
        tap(fragment, "metro", "METRO:LDF");
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rlInfoContentBus).getVisibility());
        assertEquals("La Défense - Métro", ((TextView) fragment.getView().findViewById(R.id.idBus)).getText().toString());
        // line 1 shown by its picture, with its two ends
        assertEquals(Collections.singletonList("|La Défense, Châtelet - Les Halles"), rows(fragment));
    }

    @Test
    public void velibMarkerShowsItsFreeBikes() throws Exception {
        NearbyMapFragment fragment = openMap();
        tap(fragment, "velib", "92001");
        String available;
        // The free-bike count is read from the same Vélib XML the app fetched, so the assert
        // follows whatever the server answers rather than a fixed number.
        try (InputStream in = new URL(TestBackend.baseUrl() + "/velib/stationdetails/92001").openStream()) {
            Matcher m = Pattern.compile("<available>(\\d+)</available>").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertTrue(m.find());
            available = m.group(1);
        }
        assertEquals("|Parvis de La Défense|1 place de La Défense, Puteaux|Vélos disponibles :|" + available,
                texts(fragment.getView().findViewById(R.id.rlInfoContent)));
    }

    @Test
    public void backBeforeTheVelibAnswerLeavesTheMap() throws Exception {
        NearbyMapFragment fragment = openMap();
        MainActivity main = (MainActivity) fragment.getActivity();
        for (Marker m : markers(fragment)) {
            // onMarkerClick is called directly with no pass, so the Vélib request is still pending
            // when back is pressed. The pass afterwards lets its answer arrive once the map is
            // gone.
            if ("velib".equals(m.getTitle())) fragment.onMarkerClick(m);
        }
        // the answer comes once the map screen is gone
        main.onBackPressed();
        pass();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NearbyMapFragment);
    }

    @Test
    public void offlineTheDrawerShowsTheConnectionDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline, and the drawer then shows the connection
        // popup instead of the map.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = drawerToMap();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NearbyMapFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.popup_connection_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** The ten stations nearest the camera are on the map; a station without hours says so. */
    @Test
    public void theTenNearestStationsAreShown() throws Exception {
        NearbyMapFragment fragment = openMap();
        List<Gare> gares = new ArrayList<>();
        // The stations are added out of order, and each k places one 0.01 degree further north.
        // Only their distance can then pick G01 to G10 and leave out G11 and G12. The string
        // "null" as hours should give "Horaires non disponibles".
        for (int k : new int[]{12, 3, 7, 1, 11, 5, 9, 2, 10, 4, 8, 6}) {
            Gare gare = new Gare();
            gare.setName("Gare " + k);
            gare.setCodeTR3A(String.format("G%02d", k));
            gare.setHoraires("null");
            Position position = new Position();
            position.setLatitude(48.8918 + k * 0.01);
            position.setLongitude(2.238);
            gare.setPositions(Collections.singletonList(position));
            gares.add(gare);
        }
        // The fragment's station list is swapped by reflection. The camera move to La Défense at
        // zoom 17.5 then makes the fragment recompute its station markers from that list.
        Field field = NearbyMapFragment.class.getDeclaredField("gares");
        field.setAccessible(true);
        field.set(fragment, gares);
        fragment.onCameraChange(CameraPosition.fromLatLngZoom(new LatLng(48.8918, 2.238), 17.5f));
        pass();
        List<String> trains = new ArrayList<>();
        // shown() is already sorted, so the order G01 to G10 comes from that sort. The assert
        // checks which ten stations are kept, not the fragment's order.
        for (String marker : shown(fragment).split(",")) if (marker.startsWith("train:")) trains.add(marker);
        assertEquals("train:G01,train:G02,train:G03,train:G04,train:G05,train:G06,train:G07,train:G08,train:G09,train:G10",
                String.join(",", trains));

        tap(fragment, "train", "G01");
        assertEquals("|Gare 1|Horaires d'ouverture :|Horaires non disponibles",
                texts(fragment.getView().findViewById(R.id.rlInfoContentTrain)));
    }
}
