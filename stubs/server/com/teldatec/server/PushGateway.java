/*
 * Backend replacement: the push gateway of the push SDK. Its form POSTs (token registration, acknowledgement)
 * are stored: "push/<mobileid>" and "pushack/<nid>", the form fields as a JSON object.
 */
package com.teldatec.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class PushGateway {

    private PushGateway() {
    }

    /** The fields of a query string or of an x-www-form-urlencoded body. */
    static Map<String, String> form(String encoded) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return fields;
    }

    /** Stores the posted form under kind/<value of the key field>; 400 without that field. */
    static void receive(Backend b, HttpExchange exchange, String kind, String key) throws Exception {
        Map<String, String> fields = form(new String(Backend.read(exchange.getRequestBody()), StandardCharsets.UTF_8));
        if (!"POST".equals(exchange.getRequestMethod()) || fields.get(key) == null || fields.get(key).isEmpty()) {
            Backend.send(exchange, 400, "text/plain", ("Champ manquant : " + key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        b.store.put(kind + "/" + fields.get(key), new JSONObject(fields).toString());
        Backend.send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
    }

    static void register(final Backend b) {
        Backend.Resource register = exchange -> receive(b, exchange, "push", "mobileid");
        b.resource("/push/token/update", register);
        b.resource("push.gateway.example/connector/token/update", register);
        b.resource("/push/ack", exchange -> receive(b, exchange, "pushack", "nid"));
    }
}
