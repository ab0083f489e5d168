package com.teldatec.sncf.application;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.teldatec.cache.RequestClient;
import com.teldatec.sncf.R;
import com.teldatec.sncf.TestBackend;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.provider.AppParamsStoreImpl;
import com.teldatec.sncf.provider.FavorisProviderImpl;
import com.teldatec.sncf.provider.GareProviderImpl;
import com.teldatec.sncf.provider.LigneProviderImpl;
import com.teldatec.sncf.provider.RefGareLigneProviderImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * For tests that let the app start (TransilienEtMoi.onCreate) against the backend replacement.
 */
public final class AppStart {

    private AppStart() {
    }

    /**
     * The data layer's singletons (and the request client, with its base URL) keep the Application they were first
     * given, and Robolectric makes a new one for every test: dropped, they are made again from the next test's.
     */
    public static void forgetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{RequestClient.class, DatabaseHelper.class, GareProviderImpl.class,
                LigneProviderImpl.class, RefGareLigneProviderImpl.class, FavorisProviderImpl.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AppParamsStoreImpl.getInstance().setParams(null);
    }

    /**
     * Lets the work that the app started end (AsyncTask queue and main looper empty), so that none of it runs into
     * the next test's database.
     */
    public static void settle() throws Exception {
        final Object serial = AsyncTask.SERIAL_EXECUTOR;
        final Field active = serial.getClass().getDeclaredField("mActive");
        final Field tasks = serial.getClass().getDeclaredField("mTasks");
        active.setAccessible(true);
        tasks.setAccessible(true);
        waitFor(() -> active.get(serial) == null && ((Collection<?>) tasks.get(serial)).isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Holds back the AsyncTasks queued from now on until the latch is counted down, 10 s at most. */
    public static CountDownLatch holdBackgroundTasks() {
        CountDownLatch held = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { held.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { } });
        return held;
    }

    /** Runs the main looper (where AsyncTasks end) until the condition holds, 15 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done after 15 s");
            }
            Thread.sleep(20);
        }
    }

    public static TransilienEtMoi app() {
        return (TransilienEtMoi) RuntimeEnvironment.getApplication();
    }

    public static DatabaseHelper db() {
        return DatabaseHelper.getInstance(app());
    }

    /** The start has stored the stations, lines and station-lines, and the line provider has its lines. */
    public static boolean referenceData() {
        return db().getAllGares().size() == 12 && !db().getLignesBetween("LDF", "PTX").isEmpty()
                && LigneProviderImpl.getInstance(app()).getLigne("L") != null;
    }

    /** What the app sent to the backend replacement (a kind of TestBackend.stored) from this install, or null. */
    public static String stored(String kind) throws Exception {
        return TestBackend.stored(kind, RequestClient.getInstance().getDeviceId(app()));
    }

    /** A second of the main looper, and the work it started. */
    public static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /** Lets the screen transitions, the typing delay, the requests and the tasks they start end (and the click debounce). */
    public static void pass() throws Exception {
        for (int i = 0; i < 3; i++) {
            idle();
        }
    }

    /** MainActivity once its start is done. */
    public static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pass();
        return main;
    }

    /** Picks a drawer entry as the user does: the screen changes when the drawer has closed. */
    public static void drawer(MainActivity main, int position) throws Exception {
        main.onNavigationDrawerItemSelected(position);
        main.onDrawerClosed();
        pass();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainActivity main) {
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static void click(View view) throws Exception {
        view.performClick();
        pass();
    }

    public static void click(View view, int id) throws Exception {
        click(view.findViewById(id));
    }

    public static View row(View root, int listId, int position) {
        return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
