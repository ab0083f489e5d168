package com.teldatec.sncf.application;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.teldatec.cache.RequestClient;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.provider.AppParamsStoreImpl;
import com.teldatec.sncf.provider.FavorisProviderImpl;
import com.teldatec.sncf.provider.GareProviderImpl;
import com.teldatec.sncf.provider.LigneProviderImpl;
import com.teldatec.sncf.provider.RefGareLigneProviderImpl;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.Callable;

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
}
