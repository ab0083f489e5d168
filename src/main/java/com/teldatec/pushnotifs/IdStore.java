package com.teldatec.pushnotifs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the mobile id given to PushManager.acknowledge; it is sent as mobileid on registration.
 */
class IdStore {

    static void setId(String id, Context context) {
        getPreferences(context).edit().putString("mobile_id", id).commit();
    }

    /**
     * "" until an id has been set.
     */
    static String getId(Context context) {
        return getPreferences(context).getString("mobile_id", "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("teldatec_pushnotifs_sharedpreferences",
                Context.MODE_PRIVATE);
    }
}
