/*
 * Backend replacement: "around me" (stations, stops and Vélib stations within a distance of a position, next buses
 * of the stops from their schedule) and the Vélib station XML, from the stations, lines and "aroundme" of data.json.
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

final class AroundTargets {

    private AroundTargets() {
    }

    /** The first time after now of a schedule leaving every {@code every} minutes from {@code offset} past midnight. */
    static long nextTime(Backend b, int offset, int every) {
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(b.now());
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long time = midnight.getTimeInMillis() + offset * 60000L;
        while (time <= b.now()) time += every * 60000L;
        return time;
    }

    /** A line of a stop: its own entry in "aroundme", else a line of the network going from its first to its last station. */
    static JSONObject ligne(Backend b, String id) throws Exception {
        JSONObject own = b.data.getJSONObject("aroundme").getJSONObject("lines").optJSONObject(id);
        JSONObject ligne = new JSONObject().put("nom", id).put("externalCode", "line:" + id);
        if (own != null) return ligne.put("type", own.getString("type")).put("directions", own.getJSONArray("directions"));
        for (JSONObject line : b.list("lines")) {
            List<String> stations = JourneyTargets.stations(line);
            if (line.getString("id").equals(id)) {
                ligne.put("type", JourneyTargets.mode(line)).put("directions", new JSONArray()
                        .put(b.station(stations.get(0)).getString("name")).put(b.station(stations.get(stations.size() - 1)).getString("name")));
            }
        }
        return ligne;
    }

    /** The next bus of each line of a stop, towards the direction it leaves for first (every other bus each way). */
    static JSONArray departures(Backend b, JSONArray lignes) throws Exception {
        JSONArray departures = new JSONArray();
        for (int i = 0; i < lignes.length(); i++) {
            JSONObject line = b.data.getJSONObject("aroundme").getJSONObject("lines").optJSONObject(lignes.getString(i));
            if (line == null || !line.has("every")) continue;
            long next = Long.MAX_VALUE;
            int direction = 0;
            for (int d = 0; d < 2; d++) {
                long time = nextTime(b, line.getInt("offset") + d * line.getInt("every") / 2, line.getInt("every"));
                if (time < next) {
                    next = time;
                    direction = d;
                }
            }
            departures.put(new JSONObject().put("hour", Backend.format("HH", next)).put("minute", Backend.format("mm", next))
                    .put("lineCode", lignes.getString(i)).put("lineIdx", String.valueOf(i))
                    .put("destination", new JSONObject().put("stopAreaExternalCode", "line:" + lignes.getString(i) + ":" + direction)
                            .put("stopAreaName", line.getJSONArray("directions").getString(direction))));
        }
        return departures;
    }

    static JSONObject poi(Backend b, String id, String nom, String tr3a, String mode, double lat, double lon, String address,
                          JSONArray lignes) throws Exception {
        JSONArray lines = new JSONArray();
        for (int i = 0; lignes != null && i < lignes.length(); i++) lines.put(ligne(b, lignes.getString(i)));
        // x, y: metres east and north of the centre of Paris
        return new JSONObject().put("nom", nom).put("codeDUA", id).put("codeTR3A", tr3a).put("stopAreaExternalCode", id)
                .put("address", address).put("latitude", lat).put("longitude", lon).put("type", mode)
                .put("modeTypeExternalCode", mode).put("x", (int) Math.round((lon - 2.3522) * 73000))
                .put("y", (int) Math.round((lat - 48.8566) * 111000)).put("idVelib", 0).put("lignes", lines);
    }

    /** The stations, stops and Vélib stations within {@code distance} metres, nearest first; only the bus stops, with their next buses, for {@code buses}. */
    static JSONArray pois(Backend b, double lat, double lon, double distance, boolean buses) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray stops = b.data.getJSONObject("aroundme").getJSONArray("pois");
        for (int i = 0; i < stops.length(); i++) {
            JSONObject p = stops.getJSONObject(i);
            double metres = JourneyTargets.metres(lat, lon, p.getDouble("lat"), p.getDouble("lon"));
            if (metres > distance || (buses && !"BUS".equals(p.getString("mode")))) continue;
            JSONObject poi = poi(b, p.getString("id"), p.getString("nom"), "", p.getString("mode"), p.getDouble("lat"),
                    p.getDouble("lon"), p.getString("address"), p.optJSONArray("lignes")).put("idVelib", p.optInt("idVelib"));
            if (buses) poi.put("prochainsDeparts", departures(b, p.getJSONArray("lignes")));
            found.add(poi.put("_metres", metres));
        }
        for (JSONObject s : b.list("stations")) {
            double metres = JourneyTargets.metres(lat, lon, s.getDouble("lat"), s.getDouble("lon"));
            if (metres > distance || buses) continue;
            JSONArray lignes = new JSONArray();
            String mode = "TRAIN";
            for (JSONObject line : b.list("lines")) {
                if (!JourneyTargets.stations(line).contains(s.getString("tr3a"))) continue;
                lignes.put(line.getString("id"));
                if ("RER".equals(line.getString("type"))) mode = "RER";
            }
            found.add(poi(b, "SA:" + s.getString("uic"), s.getString("name"), s.getString("tr3a"), mode, s.getDouble("lat"),
                    s.getDouble("lon"), "", lignes).put("_metres", metres));
        }
        found.sort(Comparator.comparingDouble(p -> p.optDouble("_metres")));
        JSONArray pois = new JSONArray();
        for (JSONObject poi : found) {
            poi.remove("_metres");
            pois.put(poi);
        }
        return pois;
    }

    static void register(final Backend b) {
        b.target("autourdemoi", (request, reply) -> reply.put("data", pois(b, Double.parseDouble(request.param("latitude")),
                Double.parseDouble(request.param("longitude")), Double.parseDouble(request.param("distance")), false)));
        b.target("autourdemoi_bus", (request, reply) -> reply.put("data", pois(b, Double.parseDouble(request.param("latitude")),
                Double.parseDouble(request.param("longitude")), Double.parseDouble(request.param("distance")), true)));

        // bikes available change every 7 minutes, the rest of the station's slots are free
        b.resource("/velib/stationdetails/*", exchange -> {
            String path = exchange.getRequestURI().getPath();
            JSONArray stops = b.data.getJSONObject("aroundme").getJSONArray("pois");
            for (int i = 0; i < stops.length(); i++) {
                JSONObject p = stops.getJSONObject(i);
                if (!p.has("idVelib") || !path.endsWith("/" + p.getInt("idVelib"))) continue;
                int slots = p.getInt("slots");
                int available = (int) ((b.now() / 420000L + p.getInt("idVelib")) % (slots + 1));
                Backend.send(exchange, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><station><available>"
                        + available + "</available><free>" + (slots - available) + "</free><total>" + slots
                        + "</total><ticket>1</ticket></station>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Backend.send(exchange, 404, "text/plain", ("Station inconnue : " + path).getBytes(StandardCharsets.UTF_8));
        });
    }
}
