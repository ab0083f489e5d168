/*
 * Backend replacement: the replacement buses during works (which stations have them, their stops and next
 * departures from their schedule, the works state) and the pages of one bus, from "busSubstitutions" of data.json.
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class BusTargets {

    private BusTargets() {
    }

    /** The substitutions whose works are under way. */
    static List<JSONObject> current(Backend b) throws Exception {
        List<JSONObject> current = new ArrayList<>();
        for (JSONObject s : b.list("busSubstitutions")) {
            if (TrafficTargets.when(b, s.getJSONObject("works")) == 0) current.add(s);
        }
        return current;
    }

    /** The stop codes of a substitution at a station, or at every other station when {@code others}. */
    static JSONArray codes(JSONObject s, String tr3a, boolean others) throws Exception {
        JSONArray codes = new JSONArray();
        for (int i = 0; i < s.getJSONArray("stops").length(); i++) {
            JSONObject stop = s.getJSONArray("stops").getJSONObject(i);
            if (stop.getString("tr3a").equals(tr3a) != others) codes.put(stop.getString("hafas"));
        }
        return codes;
    }

    static List<String> list(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        return list;
    }

    /**
     * The buses after now from the stops of the given codes to those of the other codes (to any other stop when
     * empty), soonest first, at most 20. Towards later stops they leave at the offset, towards earlier ones half a
     * period later, and take "ride" minutes from one stop to the next.
     */
    static JSONArray departures(Backend b, List<String> from, List<String> to) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : current(b)) {
            JSONArray stops = s.getJSONArray("stops");
            int every = s.getInt("every");
            for (int i = 0; i < stops.length(); i++) {
                for (int j = 0; j < stops.length(); j++) {
                    JSONObject o = stops.getJSONObject(i);
                    JSONObject d = stops.getJSONObject(j);
                    if (i == j || !from.contains(o.getString("hafas")) || (!to.isEmpty() && !to.contains(d.getString("hafas")))) continue;
                    int offset = s.getInt("offset") + s.getInt("ride") * (j > i ? i : stops.length() - 1 - i) + (j > i ? 0 : every / 2);
                    long time = AroundTargets.nextTime(b, offset, every);
                    for (int k = 0; k < 20; k++, time += every * 60000L) {
                        String ref = o.getString("hafas") + "-" + d.getString("hafas") + "-" + time;
                        found.add(new JSONObject().put("codeHafas", o.getString("hafas"))
                                .put("direction", b.station(d.getString("tr3a")).getString("name")).put("journeyDetailRef", ref)
                                .put("name", s.getString("name")).put("latitude", o.getDouble("lat")).put("longitude", o.getDouble("lon"))
                                .put("timestamp", time).put("urlDetailBus", b.base + "/bus/detail.html?ref=" + ref)
                                .put("urlSuiviBus", b.base + "/bus/suivi.html?ref=" + ref));
                    }
                }
            }
        }
        found.sort(Comparator.comparingLong(o -> o.optLong("timestamp")));
        return new JSONArray(found.subList(0, Math.min(20, found.size())));
    }

    /** A substitution seen from a station, towards one station or towards all the others (destination null). */
    static JSONObject substitution(Backend b, JSONObject s, String origin, String destination) throws Exception {
        JSONArray stops = s.getJSONArray("stops");
        JSONArray dessertes = new JSONArray();
        JSONArray arrets = new JSONArray();
        List<String> served = new ArrayList<>();
        JSONObject here = null;
        for (int i = 0; i < stops.length(); i++) {
            JSONObject stop = stops.getJSONObject(i);
            arrets.put(new JSONObject().put("latitude", stop.getDouble("lat")).put("longitude", stop.getDouble("lon"))
                    .put("name", stop.getString("name")));
            if (stop.getString("tr3a").equals(origin) && here == null) here = stop;
            if (!stop.getString("tr3a").equals(origin) && !served.contains(stop.getString("tr3a"))) {
                served.add(stop.getString("tr3a"));
                dessertes.put(new JSONObject().put("codesHafas", codes(s, stop.getString("tr3a"), false))
                        .put("name", b.station(stop.getString("tr3a")).getString("name")));
            }
        }
        JSONArray from = codes(s, origin, false);
        JSONArray to = destination == null ? codes(s, origin, true) : codes(s, destination, false);
        return new JSONObject().put("codesHafasOrigine", from).put("codesHafasDestination", to).put("dessertes", dessertes)
                .put("origine", b.station(origin).getString("name"))
                .put("destination", destination == null ? "" : b.station(destination).getString("name"))
                .put("latitude", here.getDouble("lat")).put("longitude", here.getDouble("lon")).put("arrets", arrets)
                .put("horaires", departures(b, list(from), destination == null ? Collections.<String>emptyList() : list(to)))
                .put("infoTravaux", new JSONArray().put(TrafficTargets.state(b, s.getJSONObject("works"))));
    }

    static void register(final Backend b) {
        // keyed "<origine>", and "<origine>/<destination>" when the buses also serve the destination
        b.target("target_check_bus_substitution", (request, reply) -> {
            String origin = request.param("origine");
            String destination = request.opt("destination");
            JSONObject data = new JSONObject();
            for (JSONObject s : current(b)) {
                if (codes(s, origin, false).length() == 0) continue;
                data.put(origin, substitution(b, s, origin, null));
                if (destination != null && !destination.equals(origin) && codes(s, destination, false).length() > 0) {
                    data.put(origin + "/" + destination, substitution(b, s, origin, destination));
                }
            }
            reply.put("data", data);
        });
        b.target("target_next_departure_bus", (request, reply) -> {
            String destination = request.opt("destination");
            reply.put("data", departures(b, Arrays.asList(request.param("origine").split("\\|")),
                    destination == null ? Collections.<String>emptyList() : Arrays.asList(destination.split("\\|"))));
        });

        // one bus (ref "<from stop>-<to stop>-<departure ms>"): its times (detail) or where it is now (suivi)
        b.resource("/bus/*", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String[] ref = query.replaceFirst(".*ref=", "").split("-");
            for (JSONObject s : b.list("busSubstitutions")) {
                JSONArray stops = s.getJSONArray("stops");
                for (int i = 0; ref.length == 3 && i < stops.length(); i++) {
                    for (int j = 0; j < stops.length(); j++) {
                        JSONObject o = stops.getJSONObject(i);
                        JSONObject d = stops.getJSONObject(j);
                        if (!o.getString("hafas").equals(ref[0]) || !d.getString("hafas").equals(ref[1])) continue;
                        long leave = Long.parseLong(ref[2]);
                        long arrive = leave + s.getInt("ride") * Math.abs(j - i) * 60000L;
                        String text = exchange.getRequestURI().getPath().endsWith("suivi.html")
                                ? (b.now() < leave ? "Le bus est attendu à l'arrêt " + o.getString("name") + " à " + Backend.format("HH'h'mm", leave)
                                : b.now() < arrive ? "Le bus roule vers " + d.getString("name") + ", arrivée prévue à " + Backend.format("HH'h'mm", arrive)
                                : "Le bus est arrivé à " + d.getString("name") + ".")
                                : "Départ de " + o.getString("name") + " à " + Backend.format("HH'h'mm", leave) + ", arrivée à "
                                + d.getString("name") + " à " + Backend.format("HH'h'mm", arrive) + ".";
                        Backend.send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                                + s.getString("name") + "</title></head><body><h1>" + s.getString("name") + "</h1><p>" + text
                                + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
            }
            Backend.send(exchange, 404, "text/plain", ("Bus inconnu : " + query).getBytes(StandardCharsets.UTF_8));
        });
    }
}
