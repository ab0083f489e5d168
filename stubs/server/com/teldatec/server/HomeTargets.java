/*
 * Backend replacement: init parameters and pop-ups, home content (strikes, banners and news), favourites and push
 * registrations per mobile id, and the plain files services JSON and pictogram zip, from data.json.
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class HomeTargets {

    private HomeTargets() {
    }

    /** A copy of an item with {base} replaced and the day offsets of the named keys turned into dates. */
    static JSONObject dated(Backend b, JSONObject item, String pattern, String... keys) throws Exception {
        JSONObject copy = new JSONObject(item.toString().replace("{base}", b.base));
        for (String key : keys) copy.put(key, Backend.format(pattern, b.days(item.getDouble(key))));
        return copy;
    }

    /** The entries of a home list valid now, dates as the app reads them. */
    static JSONArray valid(Backend b, String list) throws Exception {
        JSONArray valid = new JSONArray();
        JSONArray items = b.data.getJSONObject("home").getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (b.days(item.getDouble("start")) < b.now() && b.now() < b.days(item.getDouble("end"))) {
                valid.put(dated(b, item, "yyyy-MM-dd HH:mm:ss", "start", "end"));
            }
        }
        return valid;
    }

    static void register(final Backend b) throws Exception {
        b.target("getInitParameters", (request, reply) -> {
            JSONObject config = b.data.getJSONObject("config");
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                reply.getJSONObject("map").put(key, config.getString(key).replace("{base}", b.base));
            }
            JSONArray popups = new JSONArray();
            for (JSONObject popup : b.list("popups")) {
                popups.put(dated(b, popup, "yyyy-MM-dd HH:mm:ss", "NS_alertePopupExpiryDate"));
            }
            reply.put("data", popups);
        });
        b.target("target_home_content", (request, reply) ->
                reply.put("data", new JSONObject().put("greves", valid(b, "greves")).put("encarts", valid(b, "encarts"))
                        .put("actus", valid(b, "actus"))));
        b.target("target_favoris", (request, reply) ->
                b.store.put("favoris/" + request.mobileId(), request.listOfMap().toString()));
        b.target("target_gcm_register", (request, reply) -> {
            request.param("token");
            b.store.put("gcm/" + request.mobileId(), request.json.getJSONObject("map").toString());
        });

        final byte[] services = b.data.getJSONObject("services").toString().getBytes(StandardCharsets.UTF_8);
        b.resource("/content/all_services.json", exchange -> Backend.send(exchange, 200, "application/json", services));

        // the pictogram pack: transilien/<enseigne picture> and transilien/type-service/<service picture>
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            String[][] parts = {{"enseignes", "transilien/"}, {"services", "transilien/type-service/"}};
            String[] colours = {"1F77B4", "FF7F0E", "2CA02C", "D62728", "9467BD", "8C564B"};
            for (String[] part : parts) {
                zip.putNextEntry(new ZipEntry(part[1])); // the app makes folders only from folder entries
                JSONArray items = b.data.getJSONObject("services").getJSONArray(part[0]);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    zip.putNextEntry(new ZipEntry(part[1] + item.getString("picture")));
                    zip.write(Png.make(32, colours[i % colours.length], item.getString("name").substring(0, 2)));
                }
            }
        }
        final byte[] pictos = zipped.toByteArray();
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String lastModified = http.format(b.started);
        b.resource("/content/images.zip", exchange -> {
            if (lastModified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
                Backend.send(exchange, 304, null, new byte[0]);
            } else {
                exchange.getResponseHeaders().set("Last-Modified", lastModified);
                Backend.send(exchange, 200, "application/zip", pictos);
            }
        });
    }
}
