package com.teldatec.sdk_bat;

import android.content.Context;

import java.util.Map;

/**
 * Entry point that com.teldatec.pushnotifs.PushManager loads by name.
 */
public class a {

    public static Map getBatParams(Context context) {
        return BatParameters.computeAllParameters(context);
    }
}
