package com.teldatec.sncf.pushnotifs;

import android.content.Context;
import android.content.Intent;

import com.ad4screen.sdk.GCMHandler;

/**
 * This class defines how we manage ad4push push notifs.
 * 
 */
public class MyGCMHandler extends GCMHandler {

    /**
     * When we receive a new push
     */
    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // only pushes sent through the ad4push SDK are handled here
        if (isA4SPush(context, intent)) {
            // If the push is from Mobile Push, we can handle it by calling the
            // processA4SPush() method.
            processA4SPush(context, intent);
        }
    }
}
