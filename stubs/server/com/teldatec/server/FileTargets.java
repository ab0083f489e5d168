/*
 * Backend replacement: plain files named by the init parameters and the data: the tweet lists of the lines
 * (ages in days before the server started, answered 304 to an If-Modified-Since of that start), the small HTML
 * pages, and the images (a colour and a label each).
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

final class FileTargets {

    private FileTargets() {
    }

    static void register(final Backend b) throws Exception {
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String lastModified = http.format(b.started);
        JSONObject lines = b.data.getJSONObject("tweets");
        for (Iterator<String> keys = lines.keys(); keys.hasNext(); ) {
            String line = keys.next();
            JSONArray tweets = new JSONArray();
            for (int i = 0; i < lines.getJSONArray(line).length(); i++) {
                JSONObject tweet = lines.getJSONArray(line).getJSONObject(i);
                long time = b.started + (long) (tweet.getDouble("age") * 86400000L);
                tweets.put(new JSONObject().put("id", tweet.getString("id")).put("text", tweet.getString("text"))
                        .put("date", Backend.format("yyyyMMdd", time)).put("heure", Backend.format("HHmm", time)));
            }
            final byte[] body = tweets.toString().getBytes(StandardCharsets.UTF_8);
            b.resource("/twitter/tweet_sncf_" + line + ".json", exchange -> {
                if (lastModified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
                    Backend.send(exchange, 304, null, new byte[0]);
                } else {
                    exchange.getResponseHeaders().set("Last-Modified", lastModified);
                    Backend.send(exchange, 200, "application/json; charset=utf-8", body);
                }
            });
        }

        JSONObject pages = b.data.getJSONObject("pages");
        for (Iterator<String> keys = pages.keys(); keys.hasNext(); ) {
            String name = keys.next();
            JSONArray page = pages.getJSONArray(name);
            final byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getString(0)
                    + "</title></head><body><h1>" + page.getString(0) + "</h1>" + page.getString(1).replace("{base}", b.base)
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
            b.resource("/" + name, exchange -> Backend.send(exchange, 200, "text/html; charset=utf-8", html));
        }

        JSONObject images = b.data.getJSONObject("images");
        for (Iterator<String> keys = images.keys(); keys.hasNext(); ) {
            String name = keys.next();
            final byte[] png = Png.make(96, images.getJSONArray(name).getString(0), images.getJSONArray(name).getString(1));
            b.resource("/images/" + name, exchange -> Backend.send(exchange, 200, "image/png", png));
        }
    }
}
