/*
 * Backend replacement: the journey targets (place search, journey search over the network's timetable, stations
 * served by a step, journey alerts), computed from the stations, places, runs and traffic states of data.json.
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class JourneyTargets {

    /** Walking speed in metres a minute, minutes to change, how far from the asked date journeys may leave. */
    private static final double WALK = 75;
    private static final long CHANGE = 3 * 60000L;
    private static final long WINDOW = 6 * 3600000L;
    private static final String DATE = "yyyyMMddHHmm";
    private static final String[] RANKINGS = {"rapides", "correspondances", "marches"};

    private JourneyTargets() {
    }

    /** A run of a line taken from one of its stops to a later one, on the day starting at {@code day}. */
    static final class Leg {
        NetworkTargets.Run run;
        JSONObject line;
        int from;
        int to;
        long day;
        JSONArray perturbations;

        long dep() {
            return day + run.minutes.get(from) * 60000L;
        }

        long arr() {
            return day + run.minutes.get(to) * 60000L;
        }

        String origin() {
            return run.codes.get(from);
        }

        String destination() {
            return run.codes.get(to);
        }
    }

    /** A walk to a station, one leg or two with a change, a walk to the end. */
    static final class Journey {
        JSONObject start;
        JSONObject end;
        int walkIn;
        int walkOut;
        List<Leg> legs = new ArrayList<>();
        boolean disrupted;

        long dep() {
            return legs.get(0).dep() - walkIn * 60000L;
        }

        long arr() {
            return legs.get(legs.size() - 1).arr() + walkOut * 60000L;
        }

        int walk() {
            return walkIn + walkOut;
        }
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    /** Lower case, without accents, dashes or apostrophes. */
    static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.FRANCE)
                .replaceAll("[-'’,]", " ").replaceAll("\\s+", " ").trim();
    }

    /** A station as a place of the journey search. */
    static JSONObject lieu(JSONObject station) throws Exception {
        return new JSONObject().put("id", "SA:" + station.getString("uic")).put("areaExternalCode", "SA:" + station.getString("uic"))
                .put("latitude", station.getDouble("lat")).put("longitude", station.getDouble("lon"))
                .put("nom", station.getString("name")).put("type", "StopArea").put("codeTR3A", station.getString("tr3a"));
    }

    /** The stations, then the other places. */
    static List<JSONObject> lieux(Backend b) throws Exception {
        List<JSONObject> lieux = new ArrayList<>();
        for (JSONObject station : b.list("stations")) lieux.add(lieu(station));
        for (JSONObject place : b.list("journeyPlaces")) {
            lieux.add(new JSONObject().put("id", place.getString("id")).put("areaExternalCode", "")
                    .put("latitude", place.getDouble("lat")).put("longitude", place.getDouble("lon"))
                    .put("nom", place.getString("nom")).put("type", place.getString("type")).put("codeTR3A", ""));
        }
        return lieux;
    }

    /** The places whose name holds every word typed, accents and case aside. */
    static JSONArray matching(Backend b, String mot, int max) throws Exception {
        JSONArray found = new JSONArray();
        for (JSONObject lieu : lieux(b)) {
            boolean all = true;
            for (String word : plain(mot).split(" ")) all &= plain(lieu.getString("nom")).contains(word);
            if (all && found.length() < max) found.put(lieu);
        }
        return found;
    }

    /** The place at a position (within 30 m), or the position itself under the given name. */
    static JSONObject at(Backend b, double lat, double lon, String name) throws Exception {
        for (JSONObject lieu : lieux(b)) {
            if (metres(lat, lon, lieu.getDouble("latitude"), lieu.getDouble("longitude")) < 30) return lieu;
        }
        return new JSONObject().put("id", "Position|" + lat + "|" + lon).put("areaExternalCode", "").put("latitude", lat)
                .put("longitude", lon).put("nom", name).put("type", "Adresse").put("codeTR3A", "");
    }

    /** The nearest station, and the next nearest when it is within 1.5 km: {station, walking minutes}. */
    static List<Object[]> near(Backend b, double lat, double lon) {
        List<Object[]> near = new ArrayList<>();
        for (JSONObject s : b.list("stations")) {
            near.add(new Object[]{s, metres(lat, lon, s.optDouble("lat"), s.optDouble("lon"))});
        }
        near.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        near = new ArrayList<>(near.subList(0, (Double) near.get(1)[1] < 1500 ? 2 : 1));
        for (Object[] o : near) o[1] = Math.max(1, (int) Math.ceil((Double) o[1] / WALK));
        return near;
    }

    /** The station of a place id "SA:<uic>", or null. */
    static JSONObject stationById(Backend b, String id) {
        for (JSONObject s : b.list("stations")) {
            if (("SA:" + s.optString("uic")).equals(id)) return s;
        }
        return null;
    }

    /** Mode of a line as the journey steps name it. */
    static String mode(JSONObject line) {
        switch (line.optString("type")) {
            case "METRO":
                return "Metro";
            case "TRAM":
                return "Tramway";
            case "BUS":
                return "Bus";
            default:
                return "RapidTransit";
        }
    }

    /** The runs of "trains" and of "journeyRuns". */
    static List<NetworkTargets.Run> runs(Backend b) throws Exception {
        return NetworkTargets.runs(b, "trains", "journeyRuns");
    }

    /** The line of a run: the one its pattern names, else the first line serving all its stops. */
    static JSONObject line(Backend b, NetworkTargets.Run run) {
        for (JSONObject line : b.list("lines")) {
            if (line.optString("id").equals(run.pattern.optString("line"))) return line;
        }
        for (JSONObject line : b.list("lines")) {
            if (stations(line).containsAll(run.codes)) return line;
        }
        return null;
    }

    static List<String> stations(JSONObject line) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < line.optJSONArray("stations").length(); i++) codes.add(line.optJSONArray("stations").optString(i));
        return codes;
    }

    /** Every leg of the runs of the allowed modes and not avoided lines, the day before the date to the day after. */
    static List<Leg> legs(Backend b, long date, String modes, List<String> avoided) throws Exception {
        List<Leg> legs = new ArrayList<>();
        List<NetworkTargets.Run> runs = runs(b);
        List<JSONObject> lines = new ArrayList<>();
        for (NetworkTargets.Run run : runs) lines.add(line(b, run));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -1);
        for (int d = 0; d < 3; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (int r = 0; r < runs.size(); r++) {
                JSONObject line = lines.get(r);
                if (line == null || !modes.contains(mode(line)) || avoided.contains(line.getString("id"))) continue;
                for (int i = 0; i < runs.get(r).codes.size(); i++) {
                    for (int j = i + 1; j < runs.get(r).codes.size(); j++) {
                        Leg leg = new Leg();
                        leg.run = runs.get(r);
                        leg.line = line;
                        leg.from = i;
                        leg.to = j;
                        leg.day = day.getTimeInMillis();
                        legs.add(leg);
                    }
                }
            }
        }
        return legs;
    }

    /** The traffic states of the leg's line valid when it leaves: type 1 traffic, 2 works. */
    static JSONArray perturbations(Backend b, Leg leg) throws Exception {
        JSONArray perturbations = new JSONArray();
        for (JSONObject s : b.list("traffic")) {
            JSONArray periods = s.getJSONArray("periods");
            for (int i = 0; i < periods.length() && s.getString("line").equals(leg.line.getString("id")); i++) {
                if (b.days(periods.getJSONArray(i).getDouble(0)) <= leg.dep() && leg.dep() < b.days(periods.getJSONArray(i).getDouble(1))) {
                    perturbations.put(new JSONObject().put("id", s.getString("id")).put("type", "travaux".equals(s.getString("kind")) ? 2 : 1)
                            .put("ligne", s.getString("line")).put("title", s.getString("titre")).put("text", s.getString("contenu")));
                    break;
                }
            }
        }
        return perturbations;
    }

    /** The journeys no other one beats: leaving as late, arriving as soon, as few changes, as little walk, undisrupted. */
    static List<Journey> best(List<Journey> all) {
        List<Journey> kept = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            Journey x = all.get(i);
            boolean beaten = false;
            for (int k = 0; k < all.size() && !beaten; k++) {
                Journey a = all.get(k);
                boolean asGood = a.dep() >= x.dep() && a.arr() <= x.arr() && a.legs.size() <= x.legs.size()
                        && a.walk() <= x.walk() && (!a.disrupted || x.disrupted);
                boolean better = a.dep() > x.dep() || a.arr() < x.arr() || a.legs.size() < x.legs.size()
                        || a.walk() < x.walk() || (!a.disrupted && x.disrupted);
                beaten = k != i && asGood && (better || k < i);
            }
            if (!beaten) kept.add(x);
        }
        return kept;
    }

    static int minutes(long millis) {
        return (int) (millis / 60000L);
    }

    static JSONObject walk(JSONObject from, JSONObject to, long dep, long arr) throws Exception {
        return new JSONObject().put("direction", to.getString("nom")).put("dateDepart", Backend.format(DATE, dep))
                .put("dateArrivee", Backend.format(DATE, arr)).put("duree", minutes(arr - dep)).put("attente", 0)
                .put("externalCode", "").put("lieuDepart", from).put("lieuArrivee", to).put("type", "Walk")
                .put("perturbations", new JSONArray()).put("sorties", new JSONArray());
    }

    /** A journey as the app reads it: its steps, duration, fare zones and CO2 (g) by transit and by car. */
    static JSONObject trajet(Backend b, Journey j) throws Exception {
        JSONArray etapes = new JSONArray();
        Leg first = j.legs.get(0);
        Leg last = j.legs.get(j.legs.size() - 1);
        etapes.put(walk(j.start, lieu(b.station(first.origin())), j.dep(), first.dep()));
        long previous = first.dep();
        double km = 0;
        double co2 = 0;
        int lowest = 9;
        int highest = 0;
        for (Leg leg : j.legs) {
            String mode = mode(leg.line);
            etapes.put(new JSONObject().put("direction", b.station(leg.run.codes.get(leg.run.codes.size() - 1)).getString("name"))
                    .put("dateDepart", Backend.format(DATE, leg.dep())).put("dateArrivee", Backend.format(DATE, leg.arr()))
                    .put("duree", minutes(leg.arr() - leg.dep())).put("attente", minutes(leg.dep() - previous))
                    .put("externalCode", "VJ:" + leg.run.number + ":" + Backend.format("yyyyMMdd", leg.day))
                    .put("lieuDepart", lieu(b.station(leg.origin()))).put("lieuArrivee", lieu(b.station(leg.destination())))
                    .put("type", mode).put("ligne", new JSONObject().put("externalCode", "line:" + leg.line.getString("id"))
                            .put("idLigne", leg.line.getString("id")).put("type", mode))
                    .put("perturbations", leg.perturbations).put("sorties", new JSONArray()));
            previous = leg.arr();
            for (int i = leg.from; i <= leg.to; i++) {
                int zone = b.data.getJSONObject("zones").optInt(leg.run.codes.get(i), 1);
                lowest = Math.min(lowest, zone);
                highest = Math.max(highest, zone);
                if (i == leg.to) break;
                JSONObject s = b.station(leg.run.codes.get(i));
                JSONObject t = b.station(leg.run.codes.get(i + 1));
                double part = metres(s.getDouble("lat"), s.getDouble("lon"), t.getDouble("lat"), t.getDouble("lon")) / 1000;
                km += part;
                co2 += part * ("Bus".equals(mode) ? 95 : "RapidTransit".equals(mode) ? 6 : 4);
            }
        }
        etapes.put(walk(lieu(b.station(last.destination())), j.end, last.arr(), j.arr()));
        return new JSONObject().put("dateDepart", Backend.format(DATE, j.dep())).put("dateArrivee", Backend.format(DATE, j.arr()))
                .put("duree", minutes(j.arr() - j.dep())).put("zones", lowest == highest ? "" + lowest : lowest + "-" + highest)
                .put("co2", Math.round(co2 * 10) / 10.0).put("co2Voiture", Math.round(km * 200 * 10) / 10.0).put("etapes", etapes);
    }

    static List<String> split(String joined) {
        return joined == null || joined.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(joined.split(";"));
    }

    static void register(final Backend b) {
        b.target("target_autocomplete", (request, reply) -> {
            String mot = request.param("mot");
            reply.remove("map");
            reply.put("data", matching(b, mot, 10));
        });
        b.target("target_desambigue", (request, reply) -> {
            String mot = request.param("mot");
            reply.remove("map");
            reply.put("data", matching(b, mot, Integer.MAX_VALUE));
        });

        // typeDate 1 (leave after the date) and 3 (now: the app sends the present date) search forward, 2 arrives by it
        b.target("get_itineraire", (request, reply) -> {
            double fromLat = Double.parseDouble(request.param("departLat"));
            double fromLon = Double.parseDouble(request.param("departLong"));
            double toLat = Double.parseDouble(request.param("arriveeLat"));
            double toLon = Double.parseDouble(request.param("arriveeLong"));
            long date = new SimpleDateFormat(DATE, Locale.FRANCE).parse(request.param("date")).getTime();
            boolean arriveBy = "2".equals(request.param("typeDate"));
            List<String> avoidedChanges = split(request.opt("correspondancesEvitees"));
            List<Leg> legs = legs(b, date, request.param("mode"), split(request.opt("lignesEvitees")));
            JSONObject start = at(b, fromLat, fromLon, "Point de départ");
            JSONObject end = at(b, toLat, toLon, "Point d'arrivée");

            List<Journey> found = new ArrayList<>();
            for (Object[] in : near(b, fromLat, fromLon)) {
                for (Object[] out : near(b, toLat, toLon)) {
                    String origin = ((JSONObject) in[0]).getString("tr3a");
                    String destination = ((JSONObject) out[0]).getString("tr3a");
                    for (Leg first : legs) {
                        long leave = first.dep() - (Integer) in[1] * 60000L;
                        if (origin.equals(destination) || !first.origin().equals(origin)
                                || (arriveBy ? leave < date - WINDOW || leave > date : leave < date || leave > date + WINDOW)) {
                            continue;
                        }
                        Journey journey = new Journey();
                        journey.start = start;
                        journey.end = end;
                        journey.walkIn = (Integer) in[1];
                        journey.walkOut = (Integer) out[1];
                        journey.legs.add(first);
                        if (!first.destination().equals(destination)) {
                            Leg next = null;
                            boolean allowed = !avoidedChanges.contains("SA:" + b.station(first.destination()).getString("uic"));
                            for (Leg leg : legs) {
                                if (allowed && leg.origin().equals(first.destination()) && leg.destination().equals(destination)
                                        && leg.run != first.run && leg.dep() >= first.arr() + CHANGE && (next == null || leg.dep() < next.dep())) {
                                    next = leg;
                                }
                            }
                            if (next == null) continue;
                            journey.legs.add(next);
                        }
                        if (arriveBy && journey.arr() > date) continue;
                        for (Leg leg : journey.legs) {
                            if (leg.perturbations == null) leg.perturbations = perturbations(b, leg);
                            for (int i = 0; i < leg.perturbations.length(); i++) {
                                journey.disrupted |= leg.perturbations.getJSONObject(i).getInt("type") == 1;
                            }
                        }
                        found.add(journey);
                    }
                }
            }

            List<Journey> kept = best(found);
            Comparator<Journey> soonest = arriveBy ? Comparator.comparingLong((Journey j) -> -j.dep()).thenComparingLong(Journey::arr)
                    : Comparator.comparingLong(Journey::arr).thenComparingLong(j -> -j.dep());
            List<Comparator<Journey>> orders = Arrays.asList(soonest,
                    Comparator.<Journey>comparingInt(j -> j.legs.size()).thenComparing(soonest),
                    Comparator.comparingInt(Journey::walk).thenComparing(soonest));
            JSONObject data = new JSONObject();
            List<String> lines = new ArrayList<>();
            for (int r = 0; r < RANKINGS.length; r++) {
                for (boolean disrupted : new boolean[]{false, true}) {
                    List<Journey> ranked = new ArrayList<>();
                    for (Journey j : kept) {
                        if (j.disrupted == disrupted) ranked.add(j);
                    }
                    ranked.sort(orders.get(r));
                    JSONArray trajets = new JSONArray();
                    for (Journey j : ranked.subList(0, Math.min(3, ranked.size()))) {
                        trajets.put(trajet(b, j));
                        for (Leg leg : j.legs) lines.add(leg.line.getString("id"));
                    }
                    data.put(RANKINGS[r] + (disrupted ? "Disrupt" : ""), trajets);
                }
            }
            // the clever journey: the soonest one round the disruptions, when the others run into them
            JSONArray malin = new JSONArray();
            if (data.getJSONArray("rapidesDisrupt").length() > 0 && data.getJSONArray("rapides").length() > 0) {
                malin.put(data.getJSONArray("rapides").get(0));
            }
            data.put("malin", malin);
            boolean greve = false;
            JSONArray greves = b.data.getJSONObject("home").getJSONArray("greves");
            for (int i = 0; i < greves.length(); i++) {
                JSONObject g = greves.getJSONObject(i);
                for (int k = 0; k < g.getJSONArray("lignes").length(); k++) {
                    greve |= b.days(g.getDouble("start")) <= date && date <= b.days(g.getDouble("end"))
                            && lines.contains(g.getJSONArray("lignes").getString(k));
                }
            }
            reply.put("data", data.put("greve", greve));
        });

        b.target("target_details_etape", (request, reply) -> {
            JSONObject data = new JSONObject();
            List<NetworkTargets.Run> runs = runs(b);
            for (int i = 0; i < request.listOfMap().length(); i++) {
                JSONObject step = request.listOfMap().getJSONObject(i);
                String code = step.optString("vehicleJourneyCode");
                JSONObject from = stationById(b, step.optString("startPointCode"));
                JSONObject to = stationById(b, step.optString("endPointCode"));
                for (NetworkTargets.Run run : runs) {
                    if (from == null || to == null || !code.startsWith("VJ:" + run.number + ":")) continue;
                    JSONArray stations = new JSONArray();
                    int first = run.codes.indexOf(from.getString("tr3a"));
                    for (int k = first; first >= 0 && k <= run.codes.indexOf(to.getString("tr3a")); k++) {
                        stations.put(new JSONObject().put("nom", b.station(run.codes.get(k)).getString("name")));
                    }
                    data.put(code, stations);
                }
            }
            reply.put("data", data);
        });

        b.target("target_addAlerteItineraire", (request, reply) -> {
            JSONObject alert = new JSONObject();
            for (String key : new String[]{"dateDebut", "dateFin", "lignes", "lieuDebut", "lieuFin"}) {
                alert.put(key, request.param(key));
            }
            String key = "alerteItineraire/" + request.mobileId();
            b.store.put(key, new JSONArray(b.store.containsKey(key) ? b.store.get(key) : "[]").put(alert).toString());
        });
    }
}
