/*
 * Base class for tests that start MainActivity against the backend replacement and act on its
 * screens as a user would. Before each test, startApp grants location, builds the activity into
 * the shared field main, and waits for the backend's init parameters. The instance helpers use
 * main to reach fragments: drawer and row navigate, open pushes a fragment, and meeting and
 * scanner set up whole screens. The static helpers click, type, select, message and ok drive the
 * returned views and dialogs. scanner must run before scan, which needs the camera that the opened
 * report screen holds.
 */
package com.teldatec.sncf.listening;

import static com.teldatec.sncf.application.AppStart.app;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.analytics.BarcodeScanView;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.fragments.listening.TransilienListenningMeeting;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.Callable;

/**
 * MainActivity started against the backend replacement, and what a user does on the contact, apps, opt-in and
 * QR-code report screens.
 */
public abstract class ListeningScreens extends AppTestCase {

    /**
     * scanner() stores true under this preference key before opening the report screen, which is
     * what its javadoc calls "tutorial seen".
     */
    static final String LEARNED = "com.teldatec.sncf.pref_user_learned_signalement_tutorial_3_0_0";
    /**
     * The activity every instance helper reads; startApp builds a new one before each test.
     */
    MainActivity main;

    /**
     * Runs once before the class; spinnersAsByDefault clears the property after it, so other test
     * classes keep Robolectric's default.
     */
    @BeforeClass
    public static void realSpinners() {
        // a spinner tells its listener once per choice, as on a device (by default here, also at once)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void spinnersAsByDefault() {
        // Clearing the property, rather than setting it to false, restores the state before
        // realSpinners for later classes in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void startApp() throws Exception {
        // Granted before the activity is built, so the permission is already held when its setup
        // runs.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() takes the activity through create, start, resume and visible, so its start
        // requests are already sent when the wait below begins.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the init parameters of the backend replace the defaults
        waitFor(() -> "09 00 00 00 00".equals(app().getConfigMap().get("infoNum")));
    }

    @After
    public void noProxy() {
        // Both proxy properties are cleared after each test, so a proxy that a test set does not
        // carry into the next test in the same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    Fragment shown(int container) {
        // Committed fragment transactions run as main-looper tasks, so idling first makes the
        // lookup return the fragment just committed and not the one it replaces.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    /** A drawer entry, as the drawer picks it: selected, then shown once the drawer has closed. */
    Fragment drawer(int position) {
        // Both calls are made in the order the drawer makes them; the fragment found after idling
        // is whatever occupies R.id.container once both have run.
        main.onNavigationDrawerItemSelected(position);
        main.onDrawerClosed();
        return shown(R.id.container);
    }

    void row(int position) {
        // The list is looked up on each call, so it is the one on the screen now.
        ListView list = (ListView) main.findViewById(R.id.listView);
        // The row's view is built fresh from the adapter, and the id passed equals the position,
        // so the list's item-click listener sees a click on that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The result is discarded; the call only idles, so the fragment the row opened is
        // committed before the caller looks at it.
        shown(R.id.container);
    }

    View open(Fragment fragment) {
        // addToBackStack lets a back press return to the screen below; commit is asynchronous, and
        // shown() idles before the view is read.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        return shown(R.id.container).getView();
    }

    static void click(View view) {
        // A click's handler may post work to the main looper, so idling lets that work run before
        // the caller asserts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View form, int id) {
        click(form.findViewById(id));
    }

    /**
     * No idle is needed: setText notifies text watchers at once, on the calling thread.
     */
    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static void select(View form, int id, int position) {
        ((Spinner) form.findViewById(id)).setSelection(position);
        // With real spinner selection the listener is not told at once, so idling lets the
        // selection reach it before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CharSequence error(View form, int id) {
        // Reads the error that setError put on the field, or null when it has none.
        return ((TextView) form.findViewById(id)).getError();
    }

    static List<String> items(View form, int id) {
        Spinner spinner = (Spinner) form.findViewById(id);
        List<String> items = new ArrayList<>();
        // String.valueOf turns each item into its toString(), or "null" for a null item, so items
        // of any type compare as strings.
        for (int i = 0; i < spinner.getCount(); i++) items.add(String.valueOf(spinner.getItemAtPosition(i)));
        return items;
    }

    static String message() {
        // The latest dialog of the whole test, so an earlier dialog is read if the step under test
        // showed none.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no dialog was shown, so assertEquals can compare without a null check.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    static void ok() {
        // Requires a shown dialog: getLatestAlertDialog() returns null otherwise and the call
        // throws.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The meeting screen as its arguments imply: stations offering meetings (name, code, ...), then reasons. */
    View meeting(String... gares) {
        // Arguments are read in (name, code) pairs, and the LinkedHashMap keeps them in the order
        // passed; for example ("A", "1", "B", "2") gives {A=1, B=2}. An odd count throws
        // ArrayIndexOutOfBoundsException.
        LinkedHashMap<String, String> codes = new LinkedHashMap<>();
        for (int i = 0; i < gares.length; i += 2) codes.put(gares[i], gares[i + 1]);
        Bundle args = new Bundle();
        args.putSerializable("liste_gare", codes);
        // The reasons are fixed to two entries, whatever the stations are.
        args.putStringArrayList("liste_motif", new ArrayList<>(Arrays.asList("Abonnement", "Accessibilité")));
        TransilienListenningMeeting meeting = new TransilienListenningMeeting();
        meeting.setArguments(args);
        return open(meeting);
    }

    /** Opens the report screen (tutorial seen, camera allowed) and gives its preview a surface, as a window does. */
    BarcodeScanView scanner() {
        // Camera permission is granted before the screen opens, since that screen holds the camera
        // that scan() later reaches.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // apply() updates the in-memory preferences at once, so the screen opened next already
        // reads true.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(LEARNED, true).apply();
        // Drawer entry 3, then row 4 of the list it shows, is the path this helper takes to the
        // report screen.
        drawer(3);
        row(4);
        // The scan view is taken as the first child of its holder.
        BarcodeScanView scanner = (BarcodeScanView) ((ViewGroup) main.findViewById(R.id.decoder_view_holder)).getChildAt(0);
        // The scan view's first child is a SurfaceView; its shadow's fake holder keeps the
        // callbacks the preview registered.
        ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) Shadow.extract(scanner.getChildAt(0))).getFakeSurfaceHolder();
        // The proxy passes every SurfaceHolder call on to the fake holder except getSurface, which
        // returns a new Surface built by reflection, so the preview gets a non-null surface.
        SurfaceHolder withSurface = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("getSurface")
                        ? ReflectionHelpers.callConstructor(Surface.class) : method.invoke(fake, args));
        // Each registered callback is told of a 640x480 surface with format 0, the size that
        // scan() builds its frames for.
        for (SurfaceHolder.Callback callback : fake.getCallbacks()) callback.surfaceChanged(withSurface, 0, 640, 480);
        return scanner;
    }

    /** Shows the camera a frame (NV21, 640x480 as the camera shadow previews) with the QR code, until the condition holds. */
    static void scan(BarcodeScanView scanner, String code, Callable<Boolean> until) throws Exception {
        // Reflection reaches the Camera inside the scan view's cameraManager field; both field
        // names must match the classes as they are.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "cameraManager"), "mCameraDevice");
        // NV21 holds a full luminance plane plus chroma at half that size: 640*480 = 307200 bytes
        // plus 153600 gives 460800 = 640*480*3/2.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Every byte is set to 255, so the frame is white wherever the code below does not draw.
        Arrays.fill(frame, (byte) 255);
        // The code is rendered as a 200x200 matrix of dark (true) and light (false) cells.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Dark cells become 0 in the luminance plane, offset so that the code sits in the
                // middle: x from (640-200)/2 = 220 to 419, and y from (480-200)/2 = 140 to 339.
                if (qr.get(x, y)) frame[(140 + y) * 640 + 220 + x] = 0;
            }
        }
        // Each round tests the condition first and only then feeds one frame, so no frame is sent
        // once the condition holds; waitFor repeats the rounds until it returns true.
        waitFor(() -> {
            if (until.call()) return true;
            shadowOf(camera).invokePreviewCallback(frame);
            return false;
        });
    }
}
