/*
 * Exercises the getNextTrains target of TestBackend through the app's RequestClient: the filtered
 * timetable, the error answers, and that an error answer is not cached. Each test starts the
 * backend and a fresh client first. send posts one request and polls the main looper until its
 * listener has filled one of two slots.
 */
package com.teldatec.cache;

import android.content.Context;
import android.os.Looper;

import com.teldatec.sncf.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackendNextTrainsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
        TestBackend.freshClient();
    }

    @Test
    public void nextTrainsAreTheTimetableTrainsLeavingAfterNow() throws Exception {
        // Taken before sending, so every train in the answer must leave after it.
        long now = System.currentTimeMillis();
        Object[] got = send("getNextTrains", "codeDepart", "PTX", "codeArrivee", "VRD");
        WireMessage answer = (WireMessage) got[0];
        // The flag arrives as the string true in the answer's map.
        assertEquals("true", answer.getMap().get("hasBeenFiltered"));
        JSONArray trains = (JSONArray) answer.getData();
        assertEquals(20, trains.length());

        // Puteaux to Versailles: only the POVA runs stop at both, leaving Puteaux daily at 05:18 then every 30 min
        Calendar first = Calendar.getInstance();
        first.set(Calendar.HOUR_OF_DAY, 5);
        first.set(Calendar.MINUTE, 18);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        long expected = Long.MAX_VALUE;
        // There are 38 departures, from 05:18 to 23:48 (05:18 plus 37 × 30 min). A departure
        // already gone today counts for tomorrow, 86400000 ms later, and the smallest time is the
        // next train. At 23:50 all have gone, so the first expected train is 05:18 the next day;
        // at 10:00 it is 10:18.
        for (int k = 0; k < 38; k++) {
            long time = first.getTimeInMillis() + k * 1800000L;
            expected = Math.min(expected, time > now ? time : time + 86400000L);
        }
        // kk counts hours from 1 to 24, which agrees with 00 to 23 for every departure here, since
        // none falls in the midnight hour.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy kk:mm", Locale.FRANCE);
        long previous = 0;
        for (int i = 0; i < trains.length(); i++) {
            JSONObject train = trains.getJSONObject(i);
            long hour = format.parse(train.getString("trainHour")).getTime();
            // Each train must leave after now and after the previous train, so the list is in time
            // order with no repeats.
            assertTrue(hour > now && hour > previous);
            assertEquals("POVA", train.getString("trainMissionCode"));
            assertEquals("VRD", train.getString("trainTerminus"));
            previous = hour;
        }
        // The format drops seconds, and expected has none, so the strings compare exactly.
        assertEquals(format.format(expected), trains.getJSONObject(0).getString("trainHour"));
    }

    @Test
    public void unknownStationMissingParamAndUnknownTargetAreErrors() throws Exception {
        // An unknown station gives a normal answer carrying an error message and no data, not a
        // ServiceError.
        WireMessage unknown = (WireMessage) send("getNextTrains", "codeDepart", "XXX")[0];
        assertEquals("Gare inconnue : XXX", unknown.getMap().get("error_message"));
        assertNull(unknown.getData());

        // Without codeDepart the request fails with an application error 400; an unknown target
        // gives 404.
        ServiceError missing = (ServiceError) send("getNextTrains", "codeArrivee", "VRD")[1];
        assertEquals(ErrorType.ErrorType_APP, missing.getType());
        assertEquals(400, missing.code);
        assertEquals(404, ((ServiceError) send("getNoSuchThing")[1]).code);
    }

    @Test
    public void anErrorAnswerIsNotCached() throws Exception {
        final List<Object> got = new ArrayList<>();
        for (int k = 0; k < 2; k++) {
            HttpRequest request = new HttpRequest();
            request.setTarget("getNextTrains");
            request.addMapEntry("codeArrivee", "VRD");
            // get waits for the send, then idling the main looper lets the listener run before the
            // next round.
            RequestClient.getInstance().sendToUrl(context, CacheType.CacheType_CACHE_IF_AVAILABLE.getValue(), 0, new RequestEntry(new ResponseListener() {
                public void onCached(WireMessage result, int serial, boolean last) { got.add("cached " + result.getState()); }
                public void onError(ServiceError error, WireMessage message, int serial) { got.add(error.code); }
            }, request)).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two 400s and no cached entry: the first round's error was not stored for the second.
        assertEquals(Arrays.asList(400, 400), got);
    }

    /** Sends one request through the app's client and waits for its listener: {answer, error}. */
    private Object[] send(String target, String... params) throws Exception {
        // Slot 0 takes the answer and slot 1 the error; both stay null if nothing arrives within
        // 10 seconds.
        final Object[] got = new Object[2];
        HttpRequest request = new HttpRequest();
        request.setTarget(target);
        for (int i = 0; i < params.length; i += 2) {
            request.addMapEntry(params[i], params[i + 1]);
        }
        RequestClient.getInstance().send(context, new RequestEntry(new ProgressListener() {
            @Override
            public void onProgress(WireMessage message, int serial) {
                got[0] = message;
            }

            @Override
            public void onError(ServiceError error, WireMessage message, int serial) {
                got[1] = error;
            }
        }, request));
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && got[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got;
    }
}
