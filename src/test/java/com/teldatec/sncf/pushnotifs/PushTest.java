/*
 * Push tests against the backend replacement, which records what the app sends so that tests read
 * it back with TestBackend.stored(kind, key). One test follows registration from the splash screen
 * to both the gateway and the backend. Another follows a raw GCM broadcast through the SDK's
 * receiver and service to the acknowledgement and the hand-off to the app. Two tests start
 * PushReceiver directly with intents built by push() and inspect the notifications it posts.
 */
package com.teldatec.sncf.pushnotifs;

import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.teldatec.cache.RequestClient;
import com.teldatec.pushnotifs.PushManager;
import com.teldatec.pushnotifs.TeldatecGcmIntentService;
import com.teldatec.sncf.R;
import com.teldatec.sncf.TestBackend;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.activities.SplashActivity;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.beans.AlertConf;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.provider.LigneProviderImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Push registration at start, incoming pushes through the push SDK's receiver and service, and the app's own push
 * handler (PushReceiver), against the backend replacement's push gateway.
 */
public class PushTest extends AppTestCase {

    /**
     * The test application, used for broadcasts, the package manager and its shadow's queue of
     * started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationAtStartReachesTheGatewayAndTheBackend() throws Exception {
        // setup() runs the splash's start work, which this test expects to include push
        // registration.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both records this test reads are keyed by this device id.
        final String mobileId = RequestClient.getInstance().getDeviceId(app);
        // The gateway record and the backend record are checked separately, since this test does
        // not rely on both being stored at the same moment.
        waitFor(() -> TestBackend.stored("push", mobileId) != null && TestBackend.stored("gcm", mobileId) != null);

        String token = PushManager.getInstance().getRegistrationId(app);
        // The token must be non-empty before it is compared, or two empty values would match.
        assertTrue(token.length() > 0);
        JSONObject gateway = new JSONObject(TestBackend.stored("push", mobileId));
        assertEquals(token, gateway.getString("token"));
        assertEquals("GCM", gateway.getString("type"));
        assertEquals("com.teldatec.sncf", gateway.getString("appid"));
        // The backend must have been sent the same token that the gateway received.
        assertEquals(token, new JSONObject(TestBackend.stored("gcm", mobileId)).getString("token"));
        // the splash screen goes on to the main screen: let it end here
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
    }

    @Test
    public void sdkAcknowledgesThePushAndHandsItToTheApp() throws Exception {
        // Registers directly instead of through the splash, then waits until a token exists before
        // any push is sent.
        PushManager.getInstance().register(app, null);
        waitFor(() -> PushManager.getInstance().getRegistrationId(app).length() > 0);
        // nanoTime makes the id unique to this run, so an acknowledgement stored earlier under
        // another id cannot satisfy the wait below.
        String nid = "n" + System.nanoTime();

        // The broadcast carries the GCM receive action and the app's package as category, as a
        // delivered message does, so the SDK's receiver gets it.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("nid", nid).putExtra("titre", "Ligne L").putExtra("message", "Trafic perturbé"));
        // Idling lets the receiver run and start its service.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes this intent from the queue, so the later peek sees only a
        // service started after it.
        Intent wakeful = shadowOf(app).getNextStartedService();
        assertEquals(TeldatecGcmIntentService.class.getName(), wakeful.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the service is built with the
        // receiver's intent and given one start (startId 1).
        Robolectric.buildService(TeldatecGcmIntentService.class, wakeful).create().startCommand(0, 1);

        // Waits for both the acknowledgement stored under nid and a further started service, the
        // hand-off to the app.
        waitFor(() -> TestBackend.stored("pushack", nid) != null && shadowOf(app).peekNextStartedService() != null);
        // An acknowledgement code of "0" is what this test expects for a push that was received.
        assertEquals("0", new JSONObject(TestBackend.stored("pushack", nid)).getString("code"));
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals("com.teldatec.pushnotifs.RECEIVE_PUSH", handed.getAction());
        assertEquals("Trafic perturbé", handed.getStringExtra("message"));
        // resolveService maps the hand-off's action to the service declared for it, which must be
        // PushReceiver.
        assertEquals(PushReceiver.class.getName(),
                app.getPackageManager().resolveService(handed, 0).serviceInfo.name);
    }

    @Test
    public void pushForAFollowedLineOpensItsTrafficDetail() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // Waits until the train lines are saved and line L can be looked up, so the push for L can
        // find its line.
        waitFor(() -> db.getLignesByType("TRAIN").size() > 0 && LigneProviderImpl.getInstance(app).getLigne("L") != null);
        AlertConf followed = new AlertConf("L");
        followed.setActive(true);
        // Saving an active alert configuration for L makes it a followed line; A has none.
        db.saveAlertConf(followed);

        // line A has no active alert: its push is handled first, and shows nothing
        ServiceController<PushReceiver> receiver = Robolectric.buildService(PushReceiver.class).create();
        // One service instance handles both pushes, with startIds 1 and 2 in that order.
        receiver.withIntent(push("1002", "A")).startCommand(0, 1);
        receiver.withIntent(push("1001", "L")).startCommand(0, 2);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The wait is for exactly one notification, the one for L.
        waitFor(() -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Ligne L", shown.extras.getString(Notification.EXTRA_TITLE));

        // The notification's content intent is read back as the intent it would launch.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // MainActivity is started with that intent, and the wait checks that the title it shows is
        // the traffic detail that this push's state points to.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        waitFor(() -> {
            TextView title = main.findViewById(R.id.title_info);
            return title != null && "Trafic perturbé entre La Défense et Versailles".equals(title.getText().toString());
        });
    }

    @Test
    public void aTrafficNotificationIsReplacedByTheNextPushOfTheSameStateAndLine() throws Exception {
        AlertConf followed = new AlertConf("L");
        followed.setActive(true);
        // The followed line is saved without waiting for reference data.
        DatabaseHelper.getInstance(app).saveAlertConf(followed);

        ServiceController<PushReceiver> receiver = Robolectric.buildService(PushReceiver.class).create();
        // Three pushes: the first and second share state 1001 and line L, the second with a new
        // title, and the third uses state 1003.
        receiver.withIntent(push("1001", "L")).startCommand(0, 1);
        receiver.withIntent(push("1001", "L").putExtra("titre", "Ligne L : reprise")).startCommand(0, 2);
        receiver.withIntent(push("1003", "L")).startCommand(0, 3);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Notification ids are the hash of state id plus line, so ("1003" + "L").hashCode() is the
        // id for the third push; waiting for it waits for that push's notification to be posted.
        waitFor(() -> notifications.getNotification(("1003" + "L").hashCode()) != null);
        // Two notifications: the second push replaced the first under the 1001L id, and 1003L
        // stands apart.
        assertEquals(2, notifications.size());
        assertEquals("Ligne L : reprise", notifications.getNotification(("1001" + "L").hashCode()).extras.getString(Notification.EXTRA_TITLE));
    }

    /** A traffic push as the push SDK hands it over. */
    static Intent push(String traficStateId, String ligne) {
        return new Intent("com.teldatec.pushnotifs.RECEIVE_PUSH").putExtra("nid", "n" + traficStateId)
                .putExtra("titre", "Ligne " + ligne).putExtra("message", "Trafic perturbé")
                .putExtra("url", "mestrajets://infotrafic?traficStateId=" + traficStateId + "&ligne=" + ligne + "&typeAlerte=trafic");
    }
}
