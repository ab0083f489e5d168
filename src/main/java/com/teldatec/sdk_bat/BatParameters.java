package com.teldatec.sdk_bat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters sent with the push registrations so that a build under acceptance ("BAT", bon à
 * tirer) can be told apart: "bat" is "true" for a debuggable build, "bat_key" names the build
 * (package:versionCode); the other entries describe the device and the app.
 */
public class BatParameters {

    public static Map<String, String> computeAllParameters(Context context) {
        Map<String, String> parameters = new HashMap<String, String>();
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        parameters.put("bat", String.valueOf(debuggable));
        parameters.put("manufacturer", Build.MANUFACTURER);
        parameters.put("model", Build.MODEL);
        parameters.put("os_version", Build.VERSION.RELEASE);
        parameters.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        parameters.put("locale", context.getResources().getConfiguration().locale.toString());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            parameters.put("bat_key", context.getPackageName() + ":" + info.versionCode);
            parameters.put("app_version", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            parameters.put("bat_key", context.getPackageName());
        }
        return parameters;
    }
}
