/*
 * Backend replacement: the listening forms (contact and opinion messages, stored per mobile id), the meeting
 * slots of the stations that offer them (rdvHours of data.json on the next days, less the booked ones), the
 * apps portal, and the barcode resolver of the scanner (reached through the proxy settings).
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ContactTargets {

    private static final String SLOT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private ContactTargets() {
    }

    /** Adds what the app sent to the list stored under kind/mobile id. */
    static void append(Backend b, String key, JSONObject sent) throws Exception {
        synchronized (b.store) {
            b.store.put(key, new JSONArray(b.store.containsKey(key) ? b.store.get(key) : "[]").put(sent).toString());
        }
    }

    /** The free slots of a station offering meetings: rdvHours on the next rdvDays days but Sundays. */
    static JSONArray slots(Backend b, String tr3a, Set<String> booked) throws Exception {
        JSONArray slots = new JSONArray();
        JSONObject station = b.station(tr3a);
        if (station == null || !station.optBoolean("rdv")) return slots;
        JSONArray hours = b.data.getJSONArray("rdvHours");
        Calendar day = Calendar.getInstance();
        for (int d = 0; d <= b.data.getInt("rdvDays"); d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) continue;
            for (int h = 0; h < hours.length(); h++) {
                String[] time = hours.getString(h).split(":");
                day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                day.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                if (day.getTimeInMillis() > b.now() && !booked.contains(tr3a + "/" + day.getTimeInMillis())) {
                    slots.put(new JSONObject().put("start", Backend.format(SLOT, day.getTimeInMillis())));
                }
            }
        }
        return slots;
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void register(final Backend b) {
        b.target("target_sendmailcrc", (request, reply) -> {
            JSONObject headers = request.json.optJSONObject("headers");
            for (String field : new String[]{"nom", "prenom", "email", "message"}) {
                if (headers == null || headers.optString(field).isEmpty()) throw new Backend.Missing(field);
            }
            append(b, "crc/" + request.mobileId(), headers);
        });
        b.target("target_sendmailiopinion", (request, reply) -> {
            request.param("typeDemande");
            request.param("message");
            append(b, "avis/" + request.mobileId(), request.json.getJSONObject("map"));
        });

        final Set<String> booked = ConcurrentHashMap.newKeySet();
        b.target("target_creneaux_rdv", (request, reply) -> reply.put("data", slots(b, request.param("tr3a"), booked)));
        b.target("target_set_rdv", (request, reply) -> {
            String tr3a = request.param("tr3a");
            // "+01:00" or "Z" as the app's pattern may give them, read as "+0100"
            String start = request.param("start").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2").replaceFirst("Z$", "+0000");
            long time = new SimpleDateFormat(SLOT, Locale.FRANCE).parse(start).getTime();
            boolean free = slots(b, tr3a, booked).toString().contains(Backend.format(SLOT, time)) && booked.add(tr3a + "/" + time);
            if (free) append(b, "rdv/" + request.mobileId(), request.json.getJSONObject("map"));
            reply.put("data", free);
        });

        b.target("getApplicationsPortal", (request, reply) -> {
            JSONArray apps = new JSONArray();
            for (JSONObject app : b.list("apps")) {
                apps.put(new JSONObject().put("name", app.getString("name")).put("description", app.getString("description"))
                        .put("pictureUrl", b.base + "/images/" + app.getString("picture"))
                        .put("packageName", app.getString("packageName")).put("osCible", app.getString("osCible")));
            }
            reply.put("data", apps);
        });

        b.resource("resolver.example/resolver/barcoderesolver", exchange -> {
            Map<String, String> query = PushGateway.form(exchange.getRequestURI().getRawQuery());
            String barcode = query.containsKey("barcode") ? query.get("barcode") : "";
            String answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
                    + "<system type=\"status\"><field name=\"statuscode\">" + (barcode.isEmpty() ? 1 : 0) + "</field></system>"
                    + "<system type=\"barcode\"><field name=\"barcode\">" + xml(barcode) + "</field>"
                    + "<field name=\"type\">" + xml(String.valueOf(query.get("btype"))) + "</field></system></response>";
            Backend.send(exchange, 200, "text/xml; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        });
    }
}
