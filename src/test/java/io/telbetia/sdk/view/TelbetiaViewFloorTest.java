/*
 * Robolectric tests of floor handling in TelbetiaView. setUp hosts the view in an activity, drives
 * its lifecycle, registers a listener that records floor events and adds one three-level area. The
 * tests then check three things: the floor buttons and the fallback to floor 0, the floors
 * reported on screen at two zooms, and MapItem.isOnFloor. The main looper is advanced by hand
 * through idle() or polled through waitUntil(), so posted UI work runs only when a test asks for
 * it.
 */
package io.telbetia.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

import io.telbetia.sdk.R;
import io.telbetia.sdk.overlay.MapItem;
import io.telbetia.sdk.overlay.MapItemFactory;
import io.telbetia.sdk.overlay.MultiFloorArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TelbetiaViewFloorTest {

    private TelbetiaView view;
    private MapView map;
    /**
     * Each onFloorChanged call in order, so a test can tell a single selection from a selection
     * followed by a fallback.
     */
    private final List<Double> selected = new ArrayList<>();
    /**
     * volatile so that a write from the listener is seen by the polling loop in waitUntil. It
     * stays null until the first onFloorsChanged call.
     */
    private volatile Set<Double> floorsOnScreen;

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        view = new TelbetiaView(controller.get());
        // The view is attached before the activity is resumed. Its own onCreate and onStart are
        // then called by hand, as a host activity would.
        controller.get().setContentView(view);
        controller.start().resume().visible();
        view.onCreate(null);
        view.onStart();
        map = (MapView) view.findViewById(R.id.mainMapView);
        view.setOnFloorChangeListener(new TelbetiaListeners.OnFloorChangeListener() {
            @Override
            public void onFloorsChanged(Set<Double> floors) {
                floorsOnScreen = floors;
            }

            @Override
            public void onFloorChanged(double floor) {
                selected.add(floor);
            }
        });
        // a station of three levels around (48.85, 2.35)
        view.addMultiFloorAreas(Collections.singletonList(new MultiFloorArea("gare", "Gare",
                new HashSet<>(Arrays.asList(-1.0, 0.0, 1.0)), 48.86, 2.36, 48.84, 2.34)));
    }

    @Test
    public void aFloorButtonSelectsItsFloorAndAFloorThatLeavesFallsBackTo0() throws Exception {
        // An empty set ordered highest first. After collectFloorsInView the buttons come out 1, 0,
        // −1 from the top, as checked below.
        view.setFloors(new TreeSet<Double>(Collections.reverseOrder()));
        view.collectFloorsInView();
        view.setFloorButtonsVisible(true);
        // Lets the posted button creation run before the layout is read.
        idle(10);
        LinearLayout buttons = (LinearLayout) view.findViewById(R.id.floors_buttons);
        assertEquals(3, buttons.getChildCount());
        assertEquals("1", ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("-1", ((Button) buttons.getChildAt(2)).getText().toString());

        // The first button is floor 1. After the click the listener sees 1.0 once, and the map's
        // style mentions "niveau 1" and carries the "floor" class.
        buttons.getChildAt(0).performClick();
        idle(1000);
        assertEquals(Collections.singletonList(1.0), selected);
        assertTrue(((String) field(map, "styleJson")).contains("niveau 1"));
        assertEquals(Collections.singletonList("floor"), field(map, "styleClasses"));

        // The selected floor 1 is not in the new set {0, 2}. Selection falls back to 0, not to the
        // nearest floor 2: 0.0 is appended, the style switches to "niveau 0" and the classes are
        // cleared.
        view.setFloors(new HashSet<>(Arrays.asList(0.0, 2.0)));
        view.setFloorButtonsVisible(true);
        idle(1000);
        assertEquals(Arrays.asList(1.0, 0.0), selected);
        assertTrue(((String) field(map, "styleJson")).contains("niveau 0"));
        assertTrue(((java.util.List<?>) field(map, "styleClasses")).isEmpty());
    }

    @Test
    public void floorsOnScreenAreOnlyOfferedAboveTheFloorZoom() throws Exception {
        map.setCenterCoordinate(new LatLng(48.85, 2.35));
        map.setZoomLevel(16);
        // Polled rather than idled once, because the floors on screen are reported only after the
        // map has moved. At zoom 16 all three levels of the area are offered.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The null check covers the time before the listener's first call.
                return floorsOnScreen != null && floorsOnScreen.size() == 3;
            }
        });
        // At 14.5 the list empties, so the floor zoom lies above 14.5 and at or below 16.
        map.setZoomLevel(14.5);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return floorsOnScreen.isEmpty();
            }
        });
    }

    @Test
    public void anItemShowsOnItsFloorsOrOnFloor0WhenItHasNone() {
        MapItem plain = MapItemFactory.createImageMarker("p", new LatLng(48.85, 2.35)).build();
        MapItem upstairs = MapItemFactory.createImageMarker("u", new LatLng(48.85, 2.35))
                .withFloors(new HashSet<>(Collections.singletonList(1.0))).build();
        assertTrue(plain.isOnFloor(0));
        assertFalse(plain.isOnFloor(1));
        assertTrue(upstairs.isOnFloor(1));
        // Floors match exactly: 1.5 is not counted as floor 1. An item with floors is not on 0
        // unless 0 is among them.
        assertFalse(upstairs.isOnFloor(1.5));
        assertFalse(upstairs.isOnFloor(0));
    }

    private void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds, each of 10 ms of looper time and 5 ms of real sleep. The real sleep
        // gives other threads time to deliver callbacks. The final assert fails if the condition
        // is still false.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            idle(10);
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    /** What the stand-in map was given (it keeps it, as the real map does). */
    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
