/*
 * Registers the device for push in two steps. doInBackground asks GCM for a registration id with
 * the configured sender id and saves it through PushManager. onPostExecute then runs on the main
 * thread, sends the id with the extras to the gateway and notifies PushManager's listener. An
 * Outcome carries the success flag, the token or the error message between the two steps.
 */
package com.teldatec.pushnotifs;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Map;

/**
 * Gets a registration id from GCM off the main thread and stores it; then, on the main thread,
 * sends it to the push gateway with the extras and tells the listener.
 */
class RegisterTask extends AsyncTask<Void, Void, PushManager.Outcome> {
    private final PushManager manager;
    private final Context context;
    private final Map extras;

    RegisterTask(PushManager manager, Context context, Map extras) {
        this.manager = manager;
        // The application context is kept, so the task does not hold on to the caller's activity.
        this.context = context.getApplicationContext();
        this.extras = extras;
    }

    @Override
    protected PushManager.Outcome doInBackground(Void... voids) {
        try {
            String regId = GoogleCloudMessaging.getInstance(context)
                    .register(PushConfig.getInstance().getSenderId());
            PushLog.logDebug("Device registered, registration ID=" + regId);
            manager.saveRegistration(context, regId, extras);
            return manager.new Outcome(true, regId, null);
        } catch (IOException e) {
            PushLog.logWarnError("GCM registration failed", e);
            return manager.new Outcome(false, null, e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(PushManager.Outcome outcome) {
        if(outcome.getSuccess()) {
            manager.sendRegistrationToBackend(outcome.getToken(), extras, context);
            // The listener is optional and is checked for null before each call.
            if(manager.listener != null) {
                manager.listener.onRegistered(outcome.getToken());
            }
        } else if(manager.listener != null) {
            manager.listener.onRegistrationError(outcome.getMessage());
        }
    }
}
