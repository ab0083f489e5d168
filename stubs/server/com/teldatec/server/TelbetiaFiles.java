/*
 * Backend replacement: the station-plan server under {base}/telbetia (init params urlTelbetia, telbetiaApiKey):
 * places, types and layers of a station's plan, type icons (checked against the api-key header) and the plan's
 * mbtiles (an SQLite file with the plan's metadata, zipped), from "plans" of data.json.
 */
package com.teldatec.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves a station's plan from the "plans" data: the places, the types and layers those places
 * use, PNG icons sized by the scale query, and a zipped mbtiles file built byte by byte as a
 * four-page SQLite database that holds only metadata. Every request except the mbtiles download
 * needs the configured api-key header, or it gets 401; with the key, unknown paths, stations or
 * icons get 404.
 */
final class TelbetiaFiles {

    private static final int PAGE = 4096;
    private static final List<String> SCALES = Arrays.asList("mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi");
    private static final int[] ICON_SIZES = {24, 36, 48, 72, 96};

    private TelbetiaFiles() {
    }

    /** The types or the layers ({@code kind}) of the data that places of the station use, by the place key {@code key}. */
    static List<JSONObject> used(JSONObject plans, JSONArray places, String kind, String field, String key) throws Exception {
        List<JSONObject> used = new ArrayList<>();
        for (int i = 0; i < plans.getJSONArray(kind).length(); i++) {
            JSONObject item = plans.getJSONArray(kind).getJSONObject(i);
            for (int k = 0; k < places.length(); k++) {
                if (places.getJSONObject(k).getString(key).equals(item.getString(field)) && !used.contains(item)) used.add(item);
            }
        }
        return used;
    }

    static byte[] json(JSONObject plans, String uic, String what) throws Exception {
        JSONArray places = plans.getJSONObject("stations").getJSONObject(uic).getJSONArray("places");
        JSONObject answer = new JSONObject();
        if ("places".equals(what)) {
            JSONArray stops = new JSONArray();
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                stops.put(new JSONObject().put("id", uic + "-" + (i + 1)).put("name", p.getString("name")).put("typeId", p.getString("type"))
                        .put("latLng", new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lon")))
                        .put("layers", new JSONArray().put(p.getString("layer"))).put("floors", p.getJSONArray("floors")));
            }
            answer.put("stops", stops);
        } else if ("types".equals(what)) {
            JSONArray features = new JSONArray();
            for (JSONObject t : used(plans, places, "types", "id", "type")) {
                int rgb = Integer.parseInt(t.getString("color"), 16);
                features.put(new JSONObject().put("id", t.getString("id")).put("icon", t.getString("icon"))
                        .put("iconSize", t.getString("iconSize")).put("label", t.getString("label")).put("show", true)
                        .put("clusterColor", new JSONObject().put("r", rgb >> 16 & 255).put("g", rgb >> 8 & 255).put("b", rgb & 255).put("a", 255)));
            }
            answer.put("features", features);
        } else {
            JSONObject layers = new JSONObject();
            for (JSONObject l : used(plans, places, "layers", "name", "layer")) {
                layers.put(l.getString("name"), new JSONObject().put("id", l.getString("id")).put("name", l.getString("name"))
                        .put("enabled", true).put("minZoom", l.getDouble("minZoom")).put("maxZoom", l.getDouble("maxZoom")));
            }
            answer.put("stopsByName", layers).put("routes", new JSONArray());
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- the mbtiles file: an SQLite database of four pages (schema, metadata rows, empty tiles table and index) ----

    static void varint(ByteArrayOutputStream out, long value) {
        int bytes = 1;
        while (value >>> (7 * bytes) != 0) bytes++;
        for (int i = bytes - 1; i > 0; i--) out.write((int) (value >>> (7 * i) & 0x7F) | 0x80);
        out.write((int) (value & 0x7F));
    }

    /** A table row: payload size, rowid and the record of its values (small ints or texts). */
    static byte[] row(int rowid, Object... values) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object value : values) {
            if (value instanceof Integer) {
                varint(types, 1);
                body.write((Integer) value);
            } else {
                byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
                varint(types, text.length * 2L + 13);
                body.write(text, 0, text.length);
            }
        }
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        varint(record, types.size() + 1);
        record.write(types.toByteArray(), 0, types.size());
        record.write(body.toByteArray(), 0, body.size());
        ByteArrayOutputStream cell = new ByteArrayOutputStream();
        varint(cell, record.size());
        varint(cell, rowid);
        cell.write(record.toByteArray(), 0, record.size());
        return cell.toByteArray();
    }

    /** A leaf page (type 13 table, 10 index) whose header starts at {@code at}, cells packed at its end. */
    static byte[] page(int type, int at, List<byte[]> cells) {
        byte[] page = new byte[PAGE];
        int end = PAGE;
        for (int i = 0; i < cells.size(); i++) {
            end -= cells.get(i).length;
            System.arraycopy(cells.get(i), 0, page, end, cells.get(i).length);
            page[at + 8 + 2 * i] = (byte) (end >> 8);
            page[at + 9 + 2 * i] = (byte) end;
        }
        page[at] = (byte) type;
        page[at + 4] = (byte) cells.size();
        page[at + 5] = (byte) (end >> 8);
        page[at + 6] = (byte) end;
        return page;
    }

    static byte[] mbtiles(String[][] metadata) {
        List<byte[]> schema = Arrays.asList(
                row(1, "table", "metadata", "metadata", 2, "CREATE TABLE metadata (name text, value text)"),
                row(2, "table", "tiles", "tiles", 3, "CREATE TABLE tiles (zoom_level integer, tile_column integer, tile_row integer, tile_data blob)"),
                row(3, "index", "tile_index", "tiles", 4, "CREATE UNIQUE INDEX tile_index on tiles (zoom_level, tile_column, tile_row)"));
        List<byte[]> rows = new ArrayList<>();
        for (int i = 0; i < metadata.length; i++) rows.add(row(i + 1, metadata[i][0], metadata[i][1]));
        byte[] first = page(13, 100, schema);
        byte[] header = ("SQLite format 3\0").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(header, 0, first, 0, header.length);
        int[][] fields = { // offset, size, value
                {16, 2, PAGE}, {18, 1, 1}, {19, 1, 1}, {21, 1, 64}, {22, 1, 32}, {23, 1, 32}, {24, 4, 1}, {28, 4, 4},
                {40, 4, 1}, {44, 4, 4}, {56, 4, 1}, {92, 4, 1}, {96, 4, 3040001}};
        for (int[] field : fields) {
            for (int k = 0; k < field[1]; k++) first[field[0] + k] = (byte) (field[2] >> (8 * (field[1] - 1 - k)));
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(first, 0, PAGE);
        file.write(page(13, 0, rows), 0, PAGE);
        // The tiles table page stays empty, so the downloaded plan carries its metadata and bounds
        // but no tile data.
        file.write(page(13, 0, new ArrayList<byte[]>()), 0, PAGE);
        file.write(page(10, 0, new ArrayList<byte[]>()), 0, PAGE);
        return file.toByteArray();
    }

    static byte[] zip(Backend b, JSONObject plans, String uic) throws Exception {
        JSONArray bounds = plans.getJSONObject("stations").getJSONObject(uic).getJSONArray("bounds");
        String name = "";
        for (JSONObject s : b.list("stations")) {
            if (s.getString("uic").equals(uic)) name = s.getString("name");
        }
        String box = bounds.getDouble(0) + "," + bounds.getDouble(1) + "," + bounds.getDouble(2) + "," + bounds.getDouble(3);
        String center = (bounds.getDouble(0) + bounds.getDouble(2)) / 2 + "," + (bounds.getDouble(1) + bounds.getDouble(3)) / 2 + ",17";
        byte[] file = mbtiles(new String[][]{{"name", name}, {"format", "pbf"}, {"type", "overlay"}, {"version", "1"},
                {"description", "Plan de la gare " + name + " (" + uic + ")"}, {"bounds", box}, {"center", center},
                {"minzoom", "15"}, {"maxzoom", "20"}, {"json", "{\"vector_layers\":[{\"id\":\"rooms\",\"fields\":{\"level\":\"String\"}}]}"}});
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry(uic + ".mbtiles"));
            zip.write(file);
        }
        return zipped.toByteArray();
    }

    static void register(final Backend b) throws Exception {
        final JSONObject plans = b.data.getJSONObject("plans");
        final String apiKey = b.data.getJSONObject("config").getString("telbetiaApiKey");
        b.resource("/telbetia/*", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/"); // "", "telbetia", kind, ...
            String uic = parts.length > 3 ? parts[3].replaceFirst("\\.zip$", "") : "";
            boolean plan = plans.getJSONObject("stations").has(uic);
            if (parts.length == 4 && "mbtiles".equals(parts[2]) && plan && parts[3].endsWith(".zip")) {
                Backend.send(exchange, 200, "application/zip", zip(b, plans, uic));
            } else if (!apiKey.equals(exchange.getRequestHeaders().getFirst("api-key"))) {
                Backend.send(exchange, 401, "text/plain", "Clé d'API absente ou invalide".getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 4 && "icon".equals(parts[2])) {
                String scale = String.valueOf(exchange.getRequestURI().getQuery()).replaceFirst(".*scale=", "");
                int size = ICON_SIZES[SCALES.contains(scale) ? SCALES.indexOf(scale) : 2];
                for (int i = 0; i < plans.getJSONArray("types").length(); i++) {
                    JSONObject type = plans.getJSONArray("types").getJSONObject(i);
                    if (type.getString("icon").equals(parts[3])) {
                        Backend.send(exchange, 200, "image/png", Png.make(size, type.getString("color"), type.getString("label").substring(0, 2)));
                        return;
                    }
                }
                Backend.send(exchange, 404, "text/plain", ("Icône inconnue : " + parts[3]).getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 5 && "stations".equals(parts[2]) && plan && Arrays.asList("places", "types", "layers").contains(parts[4])) {
                Backend.send(exchange, 200, "application/json; charset=utf-8", json(plans, uic, parts[4]));
            } else {
                Backend.send(exchange, 404, "text/plain", ("Introuvable : " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
