// Stand-in for the ad4screen (Accengage) SDK (not served): the receiver of GCM pushes, handing A4S pushes to A4S.
package com.ad4screen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onPushReceive(context, intent);
    }

    protected void onPushReceive(Context context, Intent intent) {
        if (isA4SPush(context, intent)) {
            processA4SPush(context, intent);
        }
    }

    /**
     * A4S pushes carry an "a4sid" extra.
     */
    public boolean isA4SPush(Context context, Intent intent) {
        return intent.hasExtra("a4sid");
    }

    public void processA4SPush(Context context, Intent intent) {
        A4S.get(context).receivePush(intent);
    }
}
