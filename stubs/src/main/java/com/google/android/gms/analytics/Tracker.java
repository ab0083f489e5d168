// Stand-in for Google Analytics v4 of Google Play services (not usable under Robolectric): keeps the hits it is
// sent in memory (no network).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** Parameters sent with every hit: the tracking id and the current screen name. */
    private final Map<String, String> params = new HashMap<>();
    /** The hits sent, each with the tracker's parameters. */
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        hits.add(sent);
    }
}
