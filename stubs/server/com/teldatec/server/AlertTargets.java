/*
 * Backend replacement: the line-alert subscriptions, stored per mobile id and line, and the traffic calendar of
 * one line (the traffic and works states of data.json placed on the day 04h-22h and night 22h-04h slots).
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

final class AlertTargets {

    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    private AlertTargets() {
    }

    /** Adds a state's display to the day key "yyyyMMdd" of one of the four calendar maps. */
    static void display(JSONObject map, String day, JSONObject display) throws Exception {
        if (!map.has(day)) map.put(day, new JSONArray());
        map.getJSONArray(day).put(display);
    }

    static void register(final Backend b) {
        b.target("target_get_subscribe_trafic", (request, reply) -> {
            String stored = b.store.get("alertes/" + request.mobileId());
            reply.put("data", stored == null ? new JSONArray() : new JSONArray(stored));
        });
        b.target("target_subscribe_trafic", (request, reply) -> {
            String line = request.param("ligne");
            JSONObject conf = new JSONObject().put("line", line)
                    .put("active", Boolean.parseBoolean(request.param("active")))
                    .put("begin", Integer.parseInt(request.param("begin1"))).put("end", Integer.parseInt(request.param("end1")))
                    .put("begin2", Integer.parseInt(request.param("begin2"))).put("end2", Integer.parseInt(request.param("end2")));
            for (String day : DAYS) conf.put(day, Boolean.parseBoolean(request.param(day)));
            String key = "alertes/" + request.mobileId();
            synchronized (b.store) {
                JSONArray confs = new JSONArray();
                JSONArray stored = new JSONArray(b.store.containsKey(key) ? b.store.get(key) : "[]");
                for (int i = 0; i < stored.length(); i++) {
                    if (!stored.getJSONObject(i).getString("line").equals(line)) confs.put(stored.get(i));
                }
                b.store.put(key, confs.put(conf).toString());
            }
        });
        b.target("getTraficInfosLigne", (request, reply) -> {
            String line = request.param("ligne");
            JSONObject data = new JSONObject().put("ligne", line);
            for (String map : new String[]{"traficDay", "traficNight", "travauxDay", "travauxNight"}) data.put(map, new JSONObject());
            JSONObject byId = new JSONObject();
            Set<String> seen = new HashSet<>();
            for (JSONObject s : b.list("traffic")) {
                if (!s.getString("line").equals(line) || TrafficTargets.when(b, s) < 0) continue;
                JSONObject state = TrafficTargets.state(b, s);
                byId.put(s.getString("id"), state);
                String kind = "travaux".equals(s.getString("kind")) ? "travaux" : "trafic";
                JSONArray periods = s.getJSONArray("periods");
                for (int i = 0; i < periods.length(); i++) {
                    long begin = b.days(periods.getJSONArray(i).getDouble(0));
                    long end = b.days(periods.getJSONArray(i).getDouble(1));
                    Calendar day = Calendar.getInstance();
                    day.setTimeInMillis(begin);
                    day.add(Calendar.DAY_OF_MONTH, -1);
                    day.set(Calendar.HOUR_OF_DAY, 4);
                    day.set(Calendar.MINUTE, 0);
                    day.set(Calendar.SECOND, 0);
                    day.set(Calendar.MILLISECOND, 0);
                    for (; day.getTimeInMillis() < end; day.add(Calendar.DAY_OF_MONTH, 1)) {
                        long dayStart = day.getTimeInMillis();
                        long[][] slots = {{dayStart, dayStart + 18 * 3600000L}, {dayStart + 18 * 3600000L, dayStart + 24 * 3600000L}};
                        for (int slot = 0; slot < 2; slot++) {
                            if (begin >= slots[slot][1] || end <= slots[slot][0]) continue;
                            String map = kind + (slot == 0 ? "Day" : "Night");
                            display(data.getJSONObject(map), Backend.format("yyyyMMdd", dayStart), new JSONObject()
                                    .put("traficStateId", s.getString("id")).put("firstDay", seen.add(map + s.getString("id")))
                                    .put("periods", new JSONArray().put(state.getJSONArray("validityPeriods").get(i))));
                        }
                    }
                }
            }
            reply.put("data", data.put("traficStateById", byId).put("lastUpdate", Backend.format("yyyyMMddkkmm", b.now())));
        });
    }
}
