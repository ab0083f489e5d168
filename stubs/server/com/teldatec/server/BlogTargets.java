/*
 * Backend replacement: the RSS feeds of the line blogs, at the https URLs fixed in the app (reached through the
 * proxy's tunnel, HttpsTunnel), from data.json: the posts, dated from now.
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class BlogTargets {

    private BlogTargets() {
    }

    /** The hosts of the feeds, for the certificate of the tunnel. */
    static List<String> hosts(Backend b) throws Exception {
        List<String> hosts = new ArrayList<>();
        for (Iterator<String> keys = b.data.getJSONObject("blogs").keys(); keys.hasNext(); ) {
            hosts.add(keys.next().replaceFirst("/.*", ""));
        }
        return hosts;
    }

    static String rss(Backend b, JSONObject blog) throws Exception {
        SimpleDateFormat pubDate = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(ContactTargets.xml(blog.getString("title"))).append("</title>\n");
        JSONArray posts = blog.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            rss.append("<item><title>").append(ContactTargets.xml(post.getString("title"))).append("</title><link>")
                    .append(ContactTargets.xml(post.getString("link"))).append("</link><pubDate>")
                    .append(pubDate.format(b.days(post.getDouble("date")))).append("</pubDate></item>\n");
        }
        return rss.append("</channel></rss>\n").toString();
    }

    static void register(final Backend b) throws Exception {
        JSONObject blogs = b.data.getJSONObject("blogs");
        for (Iterator<String> keys = blogs.keys(); keys.hasNext(); ) {
            String feed = keys.next();
            final JSONObject blog = blogs.getJSONObject(feed);
            b.resource(feed, exchange -> Backend.send(exchange, 200, "application/rss+xml; charset=utf-8",
                    rss(b, blog).getBytes(StandardCharsets.UTF_8)));
        }
    }
}
