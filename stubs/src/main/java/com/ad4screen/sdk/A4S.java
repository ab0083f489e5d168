// Stand-in for the ad4screen (Accengage) SDK (not served): keeps what it is sent in memory (no network).
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class A4S {

    private static A4S instance;

    private boolean pushNotificationLocked;
    private Intent intent;
    private Activity startedActivity;
    /** Device fields, each with the last value sent. */
    private final Bundle deviceInfo = new Bundle();
    /** Events as (event id, data), in the order tracked. */
    private final List<Pair<Long, String>> events = new ArrayList<>();
    /** Extras of the A4S pushes received, in order. */
    private final List<Bundle> pushes = new ArrayList<>();

    private A4S() {
    }

    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S();
        }
        return instance;
    }

    public void setPushNotificationLocked(boolean locked) {
        pushNotificationLocked = locked;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void startActivity(Activity activity) {
        startedActivity = activity;
    }

    public void stopActivity(Activity activity) {
        if (startedActivity == activity) {
            startedActivity = null;
        }
    }

    public void trackEvent(long eventId, String data) {
        events.add(new Pair<>(eventId, data));
    }

    public void updateDeviceInfo(Bundle info) {
        deviceInfo.putAll(info);
    }

    /** Called by GCMHandler for each A4S push. */
    void receivePush(Intent push) {
        pushes.add(push.getExtras());
    }
}
