/*
 * Backend replacement: the lift states of the stations (lifts of data.json, out of service during their outage)
 * and the lift-alert subscriptions, stored per mobile id and station.
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports, for each requested TR3A code, each matching lift as working or out by comparing now
 * with its outage days, and records lift-alert subscriptions as one JSON object of code flags per
 * mobile id.
 */
final class StationTargets {

    private static final String WORKING = "0,153,0";
    private static final String OUT = "204,0,0";

    private StationTargets() {
    }

    static void register(final Backend b) {
        b.target("target_ascenceurs", (request, reply) -> {
            JSONObject data = new JSONObject();
            for (String tr3a : request.param("codesTR3A").split(",")) {
                JSONArray lifts = new JSONArray();
                boolean allWorking = true;
                for (JSONObject lift : b.list("lifts")) {
                    if (!lift.getString("tr3a").equals(tr3a)) continue;
                    JSONArray out = lift.optJSONArray("out");
                    long begin = out == null ? b.now() : b.days(out.getDouble(0));
                    long end = out == null ? b.now() : b.days(out.getDouble(1));
                    boolean working = b.now() < begin || end <= b.now();
                    allWorking &= working;
                    lifts.put(new JSONObject().put("color", working ? WORKING : OUT)
                            .put("date", Backend.format("dd/MM/yyyy", working && b.now() >= end ? end : working ? b.now() : begin))
                            .put("direction", lift.getString("direction")).put("situation", lift.getString("situation"))
                            .put("message", working ? "En service" : lift.getString("reason")));
                }
                if (lifts.length() > 0) data.put(tr3a, new JSONObject().put("color", allWorking ? WORKING : OUT).put("ascenseurs", lifts));
            }
            reply.put("data", data);
        });
        b.target("target_subscribe_ascenseur", (request, reply) -> {
            String tr3a = request.param("codeTR3A");
            boolean active = Boolean.parseBoolean(request.param("active"));
            String key = "ascenseurs/" + request.mobileId();
            synchronized (b.store) {
                b.store.put(key, new JSONObject(b.store.containsKey(key) ? b.store.get(key) : "{}").put(tr3a, active).toString());
            }
        });
    }
}
