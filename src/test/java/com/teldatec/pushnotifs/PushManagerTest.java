/*
 * Checks PushManager registration. Without a stored id, the id arrives later from GCM and is
 * saved. A stored id is handed back at once and reads as empty after the app's versionCode
 * changes. Both listener callbacks write into registered, with errors prefixed by error.
 */
package com.teldatec.pushnotifs;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final List<String> registered = new ArrayList<String>();

    private final PushListener listener = new PushListener() {
        @Override
        public void onRegistered(String registrationId) {
            registered.add(registrationId);
        }

        @Override
        public void onRegistrationError(String error) {
            registered.add("error " + error);
        }
    };

    @Test
    public void registrationWithoutStoredIdGetsOneFromGcmAndStoresIt() throws Exception {
        PushManager manager = PushManager.getInstance();
        manager.setListener(listener);
        manager.register(context, new HashMap());
        // Nothing has arrived yet: without a stored id the answer comes asynchronously.
        assertTrue(registered.isEmpty());

        long end = System.currentTimeMillis() + 5000;
        // Polls the main looper for up to 5 seconds, waiting for the callback.
        while(registered.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, registered.size());
        assertFalse(registered.get(0).startsWith("error"));
        // The id received is the one now stored.
        assertEquals(registered.get(0), manager.getRegistrationId(context));
    }

    @Test
    public void storedIdIsReusedAtOnceAndDroppedOnANewAppVersion() throws Exception {
        PushManager manager = PushManager.getInstance();
        manager.saveRegistration(context, "id-v1", new HashMap());
        manager.setListener(listener);
        manager.register(context, null);
        // A stored id reaches the listener during register itself, with no waiting.
        assertEquals("[id-v1]", registered.toString());

        // Raising versionCode by one makes the stored id read as empty.
        shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).versionCode++;
        assertEquals("", manager.getRegistrationId(context));
    }
}
