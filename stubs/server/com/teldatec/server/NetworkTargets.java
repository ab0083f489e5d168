/*
 * Backend replacement: the network targets (stations, lines, station-line pairs, next trains, train details),
 * computed from the stations, lines and timetable of data.json.
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NetworkTargets {

    private NetworkTargets() {
    }

    /** One run of a timetable pattern: its number, its stops and their daily times in minutes. */
    static final class Run {
        JSONObject pattern;
        String number;
        List<String> codes = new ArrayList<>();
        List<Integer> minutes = new ArrayList<>();
    }

    /** Every pattern of the named lists repeated "runs" times, "every" minutes apart, numbers rising by 2. */
    static List<Run> runs(Backend b, String... lists) throws Exception {
        List<Run> runs = new ArrayList<>();
        List<JSONObject> patterns = new ArrayList<>();
        for (String list : lists) patterns.addAll(b.list(list));
        for (JSONObject pattern : patterns) {
            for (int k = 0; k < pattern.optInt("runs", 1); k++) {
                Run run = new Run();
                run.pattern = pattern;
                run.number = String.valueOf(pattern.getLong("number") + 2L * k);
                JSONArray stops = pattern.getJSONArray("stops");
                for (int i = 0; i < stops.length(); i++) {
                    String[] time = stops.getJSONArray(i).getString(1).split(":");
                    run.codes.add(stops.getJSONArray(i).getString(0));
                    run.minutes.add(Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) + k * pattern.optInt("every"));
                }
                runs.add(run);
            }
        }
        return runs;
    }

    /** The next time after now at which a daily time (minutes) comes. */
    static long next(Backend b, int minutes) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, minutes % 1440);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long time = today.getTimeInMillis();
        return time > b.now() ? time : time + 86400000L;
    }

    static void register(final Backend b) {
        b.target("getAllGares", (request, reply) -> {
            request.param("lastUpdate");
            JSONArray gares = new JSONArray();
            for (JSONObject s : b.list("stations")) {
                JSONObject gare = new JSONObject().put("codeTR3A", s.getString("tr3a")).put("name", s.getString("name"))
                        .put("selectionnable", "1").put("type", s.getString("type")).put("uicCarto", s.getString("uic"))
                        .put("rdvAgentAvailable", s.optBoolean("rdv")).put("mapAvailable", s.optBoolean("map"))
                        .put("codeSNCF", s.getString("uic")).put("positions", new JSONArray().put(new JSONObject()
                                .put("longitude", s.getDouble("lon")).put("latitude", s.getDouble("lat"))));
                if ("1".equals(request.opt("addHoraire"))) gare.put("horaires", s.optString("hours"));
                if ("1".equals(request.opt("addOtherTR3A"))) gare.put("otherTR3A", s.optJSONArray("other"));
                gares.put(gare);
            }
            reply.put("data", gares);
        });
        b.target("getAllLignes", (request, reply) -> {
            request.param("lastUpdate");
            JSONArray lignes = new JSONArray();
            for (JSONObject l : b.list("lines")) {
                String picto = Base64.getEncoder().encodeToString(Png.make(48, l.getString("color"), l.getString("id")));
                lignes.put(new JSONObject().put("idLigne", l.getString("id")).put("network", l.getString("network"))
                        .put("type", l.getString("type")).put("position", l.getInt("position")).put("picto", picto));
            }
            reply.put("data", lignes);
        });
        b.target("getRefGareLigne", (request, reply) -> {
            request.param("lastUpdate");
            Map<String, String> refs = new LinkedHashMap<>();
            for (JSONObject l : b.list("lines")) {
                JSONArray stations = l.getJSONArray("stations");
                for (int i = 0; i < stations.length(); i++) {
                    String tr3a = stations.getString(i);
                    refs.put(tr3a, refs.containsKey(tr3a) ? refs.get(tr3a) + "," + l.getString("id") : l.getString("id"));
                }
            }
            reply.put("data", new JSONObject(refs));
        });
        b.target("getNextTrains", (request, reply) -> {
            String from = request.param("codeDepart");
            String to = request.opt("codeArrivee");
            for (String code : new String[]{from, to}) {
                if (code != null && b.station(code) == null) {
                    reply.getJSONObject("map").put("error_message", "Gare inconnue : " + code);
                    return;
                }
            }
            List<Object[]> found = new ArrayList<>();
            for (Run run : runs(b, "trains")) {
                int at = run.codes.indexOf(from);
                if (at < 0 || at == run.codes.size() - 1 || (to != null && run.codes.indexOf(to) <= at)) continue;
                found.add(new Object[]{next(b, run.minutes.get(at)), run});
            }
            found.sort((x, y) -> Long.compare((Long) x[0], (Long) y[0]));
            JSONArray trains = new JSONArray();
            for (Object[] item : found.subList(0, Math.min(20, found.size()))) {
                Run run = (Run) item[1];
                trains.put(new JSONObject().put("trainNumber", run.number)
                        .put("trainMissionCode", run.pattern.getString("mission"))
                        .put("trainTerminus", run.codes.get(run.codes.size() - 1))
                        .put("trainLane", run.pattern.optString("lane")).put("trainDock", run.pattern.optString("dock"))
                        .put("trainMention", run.pattern.optString("mention"))
                        .put("trainHour", Backend.format("dd/MM/yyyy kk:mm", (Long) item[0]))
                        .put("type", "T").put("source", "theorique"));
            }
            reply.getJSONObject("map").put("hasBeenFiltered", String.valueOf(to != null));
            reply.put("data", trains);
        });
        b.target("target_train_details", (request, reply) -> {
            String number = request.param("trainNumber");
            JSONArray passages = new JSONArray();
            for (Run run : runs(b, "trains")) {
                for (int i = 0; run.number.equals(number) && i < run.codes.size(); i++) {
                    int minutes = run.minutes.get(i) % 1440;
                    passages.put(new JSONObject().put("typeTrain", run.pattern.optBoolean("long") ? "L" : "C")
                            .put("time", String.format("%02d:%02d", minutes / 60, minutes % 60))
                            .put("lane", run.pattern.optString("lane")).put("mention", run.pattern.optString("mention"))
                            .put("codeGare", run.codes.get(i)));
                }
            }
            reply.put("data", passages);
        });
    }
}
