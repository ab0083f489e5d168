/*
 * Opens station plans the way a user does: a station becomes a favourite, its home row opens the
 * station screen, and the plan icon there opens CartoFragment. Tests then read the map's centre
 * and zoom, the floor buttons, the drawer of layers and the markers. The map draws the markers
 * itself, so assertPlaces reads them from a private list and polls until they settle. Other tests
 * cut the network, change the plan server key or the saved preferences, to check what is
 * downloaded, what is kept under the station's code and what is removed. stationScreen sets the
 * main field that shown() reads, so it has to run first.
 */
package com.teldatec.sncf.carto;

import static com.teldatec.sncf.application.AppStart.app;
import static com.teldatec.sncf.application.AppStart.click;
import static com.teldatec.sncf.application.AppStart.db;
import static com.teldatec.sncf.application.AppStart.main;
import static com.teldatec.sncf.application.AppStart.pass;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;
import com.teldatec.sncf.R;
import com.teldatec.sncf.TestBackend;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.fragments.carto.CartoDrawer;
import com.teldatec.sncf.fragments.carto.CartoFragment;
import com.teldatec.sncf.fragments.mytransilien.MyTransilienFragment;

import io.telbetia.sdk.stations.StationDownloader;
import io.telbetia.sdk.util.IconCache;
import io.telbetia.sdk.util.IconHandler;
import io.telbetia.sdk.view.TelbetiaView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Station plans (JOBS §7): opened from the station screen of a favourite station, against the plan server of the
 * backend replacement (87990001 Paris Saint-Lazare is bundled in the assets, 87990002 La Défense is downloaded).
 */
public class CartoTest extends AppTestCase {

    /**
     * Sorted alphabetically, since assertPlaces compares sorted titles.
     */
    private static final List<String> SLZ_FLOOR_0 = Arrays.asList("Agence Transilien", "Ascenseur quai 27",
            "Escalier mécanique Cour de Rome", "Guichets hall 1", "Relais presse");

    /**
     * Set by stationScreen and read by shown.
     */
    private MainActivity main;

    @Before
    public void referenceData() throws Exception {
        waitFor(() -> db().getAllGares().size() == 12);
    }

    @Test
    public void thePlanOfAStationOpensOnItsBoundsAndFloors() throws Exception {
        CartoFragment plan = openPlan("SLZ");
        MapView map = (MapView) plan.getView().findViewById(R.id.mainMapView);
        // The centre is read back from the map's middle pixel.
        LatLng centre = map.fromScreenLocation(new PointF(map.getWidth() / 2f, map.getHeight() / 2f));
        // floors.json: 87990001 from 48.8748 to 48.8778 N, 2.3223 to 2.3283 E
        assertEquals(48.8763, centre.getLatitude(), 1e-6);
        assertEquals(2.3253, centre.getLongitude(), 1e-6);
        assertEquals(17, map.getZoomLevel(), 0);
        // Floors are listed top down, so child 0 is floor 1 and child 2 is floor -1.
        assertEquals(Arrays.asList("1", "0", "-1"), texts((ViewGroup) plan.getView().findViewById(R.id.floors_buttons)));
        assertPlaces(plan, SLZ_FLOOR_0);
        // a bundled plan is unpacked from the assets, not downloaded
        assertTrue(new File(app().getFilesDir(), "stations/87990001/87990001.mbtiles").isFile());
    }

    @Test
    public void changingFloorShowsThatFloorsPlaces() throws Exception {
        CartoFragment plan = openPlan("SLZ");
        ViewGroup floors = (ViewGroup) plan.getView().findViewById(R.id.floors_buttons);
        // Child 2 is floor -1.
        click(floors.getChildAt(2));
        assertPlaces(plan, Arrays.asList("Ascenseur quai 27", "Café de la gare", "Escalier mécanique Cour de Rome",
                "Métro ligne 14", "Toilettes"));
        // Child 0 is floor 1.
        click(floors.getChildAt(0));
        assertPlaces(plan, Arrays.asList("Ascenseur quai 27", "Quais 1 à 27"));
    }

    @Test
    public void theDrawerFiltersTheLayers() throws Exception {
        CartoFragment plan = openPlan("SLZ");
        click(plan.getView().findViewById(R.id.carto_filter_button));
        CartoDrawer drawer = (CartoDrawer) plan.getView().findViewById(R.id.carto_drawer);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        RecyclerView groups = (RecyclerView) drawer.findViewById(R.id.carto_drawer_menu_lvl_one);
        // Sorted, so that only the set of groups is checked and not their order.
        List<String> titles = texts(groups);
        Collections.sort(titles);
        assertEquals(Arrays.asList("Commerces", "Services", "Transports"), titles);

        // The first click on Services leaves only Relais presse; the second brings back all five
        // places of floor 0.
        click(row(groups, "Services", R.id.item_carto_drawer_check_container));
        assertPlaces(plan, Collections.singletonList("Relais presse"));
        click(row(groups, "Services", R.id.item_carto_drawer_check_container));
        assertPlaces(plan, SLZ_FLOOR_0);

        // one type of a layer: unchecking it takes its places off and the layer is no longer all checked
        click(row(groups, "Commerces", R.id.item_carto_drawer_icon_container));
        RecyclerView types = (RecyclerView) row(groups, "Commerces", R.id.carto_drawer_sub_items);
        click(row(types, "Presse", R.id.item_carto_drawer_check_container));
        // subList(0, 4) drops Relais presse, the last place in sorted order.
        assertPlaces(plan, SLZ_FLOOR_0.subList(0, 4));
        // The layer's entry in getData is found by the position of its title among the rows.
        assertFalse(drawer.getData().get(texts(groups).indexOf("Commerces")).isCheckState());
    }

    @Test
    public void aPlaceOpensItsDetail() throws Exception {
        CartoFragment plan = openPlan("SLZ");
        MapView map = (MapView) plan.getView().findViewById(R.id.mainMapView);
        // dy -5 aims 5 px above the position, where the marker's icon stands.
        tap(map, map.toScreenLocation(new LatLng(48.8768, 2.3262)), -5);
        View detail = plan.getView().findViewById(R.id.carto_place_detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("Ascenseur quai 27", text(detail.findViewById(R.id.carto_place_name)));
        assertEquals("Ascenseurs", text(detail.findViewById(R.id.carto_place_type)));
        // A place that spans several floors lists them all.
        assertEquals("Niveau : -1, 0, 1", text(detail.findViewById(R.id.carto_place_floor)));
        // a tap beside the places closes it
        tap(map, map.toScreenLocation(new LatLng(48.8745, 2.3210)), 0);
        assertEquals(View.GONE, detail.getVisibility());
    }

    @Test
    public void theStationsDataIsDownloadedAndKeptForOfflineUse() throws Exception {
        // La Défense is not bundled, so opening its plan downloads it.
        CartoFragment plan = openPlan("LDF");
        List<String> floor0 = Arrays.asList("Ascenseur quai 1", "Escalier mécanique Grande Arche", "Gare routière",
                "Guichets du parvis", "Relais presse");
        assertPlaces(plan, floor0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        for (String key : Arrays.asList("POIS_", "TYPES_", "LAYERS_", "MENU_")) {
            // Each of the four answers is saved under its prefix followed by the station code.
            assertTrue(key, prefs.contains(key + "87990002"));
        }
        assertTrue(new File(app().getFilesDir(), "stations/87990002/87990002.mbtiles").isFile());
        // The tiles go under stations/<code>, and nothing is left at the top of the files
        // directory.
        assertFalse(new File(app().getFilesDir(), "87990002").exists());

        // Offline, the plan opens from the saved answers and tiles alone.
        offline();
        plan = openPlan("LDF");
        assertPlaces(plan, floor0);
        // The drawer still shows its three groups.
        assertEquals(3, ((CartoDrawer) plan.getView().findViewById(R.id.carto_drawer)).getData().size());

        // no longer a favourite: the saved data goes
        main.onBackPressed();
        // Back to the station screen, where the checkFav click removes the favourite.
        pass();
        click(shown().getView().findViewById(R.id.checkFav));
        assertFalse(prefs.contains("POIS_87990002") || prefs.contains("TYPES_87990002")
                || prefs.contains("LAYERS_87990002") || prefs.contains("MENU_87990002"));
    }

    @Test
    public void openingItOfflineWithoutSavedDataShowsTheDialog() throws Exception {
        // three of the four saved answers are not enough
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("POIS_87990001", "{\"stops\":[]}")
                .putString("TYPES_87990001", "{\"features\":[]}").putString("LAYERS_87990001", "{\"stopsByName\":{}}").apply();
        // MENU_87990001 is the answer left unset before the network is cut.
        offline();
        Fragment station = stationScreen("SLZ");
        click(station.getView().findViewById(R.id.icon_carto));
        assertEquals(app().getString(R.string.carto_no_network_and_not_saved), dialogMessage());
        // The dialog shows over the station screen, and no plan fragment replaces it.
        assertTrue(shown() instanceof MyTransilienFragment);
    }

    @Test
    public void aPlanTheServerRefusesSaysSoAndKeepsNothing() throws Exception {
        Fragment station = stationScreen("LDF");
        // The key is swapped after the station screen opens and before the plan loads.
        app().getConfigMap().put("telbetiaApiKey", "cle-inconnue");
        click(station.getView().findViewById(R.id.icon_carto));
        CartoFragment plan = (CartoFragment) shown();
        assertEquals(app().getString(R.string.carto_loading_error), dialogMessage());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("POIS_87990002"));
        // The loading view is hidden and no markers appear.
        assertEquals(View.GONE, plan.getView().findViewById(R.id.carto_loading).getVisibility());
        assertPlaces(plan, Collections.<String>emptyList());
    }

    @Test
    public void aTypesIconComesFromThePlanServerWithTheKeyAndIsKept() throws Exception {
        // The handler starts with the refused key; setApiKey below swaps the key on this same
        // handler.
        IconHandler icons = new IconHandler(app(), "cle-inconnue", TestBackend.baseUrl() + "/telbetia");
        // The cache file name joins poi, the type and the size: toilettes and large give
        // poitoiletteslarge.
        File kept = new File(app().getCacheDir(), "poitoiletteslarge");
        // refused: the default marker, kept under its own name only, so the next call asks again
        Icon refused = icons.getPoiIcon("toilettes", "large");
        // The refused call returns the very default marker held in IconCache.
        assertSame(IconCache.INSTANCE.get("DEFAULT_MARKER_CACHE_ID"), refused);
        assertFalse(kept.exists());
        icons.setApiKey("plans-serveur-local");
        Icon icon = icons.getPoiIcon("toilettes", "large");
        assertEquals(24, icon.getBitmap().getWidth()); // the server's mdpi size
        assertTrue(kept.isFile());
        // The third call returns the same Icon instance rather than a new one.
        assertSame(icon, icons.getPoiIcon("toilettes", "large"));
    }

    @Test
    public void bundledTilesAreUnpackedOncePerAppVersionAndAFailedDownloadLeavesNothing() throws Exception {
        // A bare Activity hosts the plan view outside the app's screens, so only the view's own
        // lifecycle calls run.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelbetiaView view = new TelbetiaView(activity);
        activity.setContentView(view);
        SharedPreferences loaded = app().getSharedPreferences("LOAD_STATION_FROM_ASSETS", Context.MODE_PRIVATE);
        // With LAST_VERSION_LOADED already at 1, onStart unpacks nothing.
        loaded.edit().putInt("LAST_VERSION_LOADED", 1).commit();
        view.onCreate(null);
        view.onStart();
        pass();
        assertFalse(new File(app().getFilesDir(), "stations/87990001").exists());
        // Reset to 0, the next onStart unpacks the bundled tiles and stores 1, the version used
        // here.
        loaded.edit().putInt("LAST_VERSION_LOADED", 0).commit();
        view.onStart();
        pass();
        assertTrue(new File(app().getFilesDir(), "stations/87990001/87990001.mbtiles").isFile());
        assertEquals(1, loaded.getInt("LAST_VERSION_LOADED", 0));
        view.onDestroy();

        // Puteaux has no plan on the server
        assertFalse(new StationDownloader(app(), TestBackend.baseUrl() + "/telbetia").execute("87990003").get());
        assertFalse(new File(app().getFilesDir(), "stations/87990003").exists());
        assertFalse(new File(app().getFilesDir(), "87990003").exists());
    }

    // ---- the way there ----

    /** The home screen lists the favourite station: its row opens the station screen. */
    private Fragment stationScreen(String tr3a) throws Exception {
        // The favourite is added only once, so openPlan can run twice in a test without a second
        // row.
        if (!db().hasFavorisOrigin(db().getGare(tr3a))) {
            db().addFavoris(db().getGare(tr3a), null);
        }
        main = main();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Position 0 must be the station just added or kept.
        click(home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemFav));
        return shown();
    }

    private CartoFragment openPlan(String tr3a) throws Exception {
        click(stationScreen(tr3a).getView().findViewById(R.id.icon_carto));
        return (CartoFragment) shown();
    }

    private Fragment shown() {
        // Reads the main field, which stays null until stationScreen has run.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the shadow ConnectivityManager's active network for the rest of the test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** A finger down and up at the point, {@code dy} px above it (a marker's icon stands above its position). */
    private static void tap(View view, PointF point, float dy) throws Exception {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y + dy, 0));
        // The up event comes 50 ms after the down, at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y + dy, 0));
        // pass lets the tap's handling run before the caller reads the screen.
        pass();
    }

    // ---- what is on screen ----

    /** The titles of the markers on the map (they are drawn by the map, not views), sorted, once they settle. */
    private static void assertPlaces(CartoFragment plan, List<String> expected) throws Exception {
        MapView map = (MapView) plan.getView().findViewById(R.id.mainMapView);
        // markers is private to MapView, so it is read by reflection.
        Field markers = MapView.class.getDeclaredField("markers");
        markers.setAccessible(true);
        List<String> titles = new ArrayList<>();
        // Polls for up to 10 s of real time; each turn advances the main looper by 100 ms and
        // sleeps 50 ms, because markers can arrive from background loading.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            titles.clear();
            for (Object marker : (List<?>) markers.get(map)) {
                titles.add(((Marker) marker).getTitle());
            }
            Collections.sort(titles);
            // Returns on the first match; otherwise the final assertEquals fails and shows the
            // last titles seen.
            if (titles.equals(expected)) {
                return;
            }
        }
        assertEquals(expected, titles);
    }

    /** The texts of the rows (floor buttons, drawer rows by their title) in screen order. */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Floor buttons are TextViews themselves, while drawer rows are searched for their
            // title view.
            texts.add(text(child instanceof TextView ? child : child.findViewById(R.id.item_carto_drawer_title)));
        }
        return texts;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The view {@code id} of the drawer row with that title. */
    private static View row(RecyclerView list, String title, int id) {
        // The row is found by the index of its title among the list's children, so it must be laid
        // out.
        return list.getChildAt(texts(list).indexOf(title)).findViewById(id);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when no dialog has been shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
