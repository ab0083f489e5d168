/*
 * Backend replacement: the traffic targets (traffic and works per line, one state by id), computed from the
 * states of data.json (its traffic list, and the works of its bus substitutions) and their validity periods against now.
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Ranks each traffic state by the best class among its periods (0 current, 1 starting within
 * previsionDays, 2 later, -1 ended). info_traffic_plus files each live state under its line, in
 * the traffic or works list of that class. getTraficState returns the live state with the given
 * id, bus-substitution works included, or null.
 */
final class TrafficTargets {

    private static final String[][] LISTS = {
            {"trafic", "previsionsTrafic", "previsionsTraficPlus"},
            {"travaux", "previsionsTravaux", "previsionsTravauxPlus"}};
    private static final String DATE = "yyyyMMddHHmm";

    private TrafficTargets() {
    }

    /** 0 current, 1 next (begins within previsionDays), 2 later, -1 over. */
    static int when(Backend b, JSONObject state) throws Exception {
        int when = -1;
        JSONArray periods = state.getJSONArray("periods");
        for (int i = 0; i < periods.length(); i++) {
            int w = when(b, periods.getJSONArray(i));
            if (w >= 0 && (when < 0 || w < when)) when = w;
        }
        return when;
    }

    static int when(Backend b, JSONArray period) throws Exception {
        long begin = b.days(period.getDouble(0));
        long end = b.days(period.getDouble(1));
        if (end <= b.now()) return -1;
        if (begin <= b.now()) return 0;
        return begin <= b.days(b.data.optInt("previsionDays", 7)) ? 1 : 2;
    }

    static JSONObject state(Backend b, JSONObject s) throws Exception {
        JSONArray periods = new JSONArray();
        JSONArray given = s.getJSONArray("periods");
        for (int i = 0; i < given.length(); i++) {
            int w = when(b, given.getJSONArray(i));
            periods.put(new JSONObject().put("begin", Backend.format(DATE, b.days(given.getJSONArray(i).getDouble(0))))
                    .put("end", Backend.format(DATE, b.days(given.getJSONArray(i).getDouble(1))))
                    .put("encours", w == 0).put("prochain", w == 1).put("prochainPlus", w == 2));
        }
        return new JSONObject().put("id", s.getString("id")).put("ligne", s.getString("line"))
                .put("titre", s.getString("titre")).put("contenu", s.getString("contenu"))
                .put("update", Backend.format(DATE, b.days(s.getDouble("update"))))
                .put("start", Backend.format(DATE, b.days(given.getJSONArray(0).getDouble(0))))
                .put("validityPeriods", periods);
    }

    static void register(final Backend b) {
        b.target("info_traffic_plus", (request, reply) -> {
            JSONArray data = new JSONArray();
            for (JSONObject line : b.list("lines")) {
                JSONObject infos = new JSONObject().put("ligne", line.getString("id"));
                for (String[] kind : LISTS) {
                    for (String list : kind) infos.put(list, new JSONArray());
                }
                for (JSONObject s : b.list("traffic")) {
                    int when = when(b, s);
                    if (s.getString("line").equals(line.getString("id")) && when >= 0) {
                        infos.getJSONArray(LISTS["travaux".equals(s.getString("kind")) ? 1 : 0][when]).put(state(b, s));
                    }
                }
                data.put(infos.put("lastUpdate", Backend.format("yyyyMMddkkmm", b.now())));
            }
            String horizon = Backend.format("dd/MM", b.days(b.data.optInt("previsionDays", 7)));
            reply.getJSONObject("map").put("entetePrevisions", "Du " + Backend.format("dd/MM", b.now()) + " au " + horizon)
                    .put("entetePrevisionsPlus", "Après le " + horizon);
            reply.put("data", data);
        });
        b.target("getTraficState", (request, reply) -> {
            String id = request.param("id");
            // an ended or unknown state: a data that is no state object, which the app shows as over
            reply.put("data", JSONObject.NULL);
            List<JSONObject> states = b.list("traffic");
            // the works of the replacement buses are states too (the substitution screen's header opens them)
            for (JSONObject bus : b.list("busSubstitutions")) states.add(bus.getJSONObject("works"));
            for (JSONObject s : states) {
                if (s.getString("id").equals(id) && when(b, s) >= 0) reply.put("data", state(b, s));
            }
        });
    }
}
