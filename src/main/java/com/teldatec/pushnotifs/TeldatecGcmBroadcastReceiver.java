package com.teldatec.pushnotifs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Forwards every received intent to TeldatecGcmIntentService while holding a wake lock. The service
 * releases that lock through completeWakefulIntent.
 */
public class TeldatecGcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
		PushManager.getInstance().ensureInitialized(context);
		// Explicitly specify that TeldatecGcmIntentService will handle the intent.
        try {
			PushLog.logDebug("TeldatecGcmBroadcastReceiver onReceive");
		} catch (PushException e) {
			e.printStackTrace();
		}
        ComponentName comp = new ComponentName(context.getPackageName(), TeldatecGcmIntentService.class.getName());

        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Reports the broadcast as handled to any ordered-broadcast chain.
        setResultCode(Activity.RESULT_OK);
    }
    
}
