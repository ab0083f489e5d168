/*
 * On each broadcast it receives, starts RemoteFetchService to refresh the widget's favourites. A
 * partial wake lock is held while the start request is issued and released right after.
 */
package com.teldatec.sncf.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent)  {
        Log.i("Widget", "onReceive Broadcast Receiver");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        wl.acquire();

        context.startService(new Intent(context, RemoteFetchService.class));

        wl.release();
    }
}
