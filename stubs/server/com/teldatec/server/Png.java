/*
 * Backend replacement: small PNG pictograms (a solid square of one colour with its label in a 3x5 pixel font)
 * for the line pictos and the pictogram zip that the backend replacement serves.
 */
package com.teldatec.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {

    private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /** Five rows of three pixels per character, one octal digit per row (4 = left pixel). */
    private static final String GLYPHS = "75557262276124761216557117461634757712227575775716"
            + "257556565634443655567464774644345535575572227111525565544447577556555525552"
            + "6564425563656553421672222555575555255775552555522271247";

    private Png() {
    }

    static byte[] make(int size, String rgbHex, String label) throws IOException {
        int rgb = Integer.parseInt(rgbHex, 16);
        boolean light = ((rgb >> 16 & 255) * 3 + (rgb >> 8 & 255) * 6 + (rgb & 255)) / 10 > 150;
        int ink = light ? 0x000000 : 0xFFFFFF;
        int[] pixels = new int[size * size];
        java.util.Arrays.fill(pixels, rgb);
        String text = label.toUpperCase();
        int units = Math.max(1, 4 * text.length() - 1);
        int scale = Math.max(1, Math.min((size - 4) / units, (size - 4) / 5));
        int left = (size - units * scale) / 2;
        int top = (size - 5 * scale) / 2;
        for (int c = 0; c < text.length(); c++) {
            int glyph = CHARS.indexOf(text.charAt(c));
            for (int row = 0; glyph >= 0 && row < 5; row++) {
                int bits = GLYPHS.charAt(glyph * 5 + row) - '0';
                for (int col = 0; col < 3; col++) {
                    if ((bits >> (2 - col) & 1) == 0) continue;
                    for (int y = 0; y < scale; y++) {
                        for (int x = 0; x < scale; x++) {
                            int px = left + (c * 4 + col) * scale + x;
                            int py = top + row * scale + y;
                            if (px >= 0 && px < size && py >= 0 && py < size) pixels[py * size + px] = ink;
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    int p = pixels[y * size + x];
                    deflate.write(p >> 16 & 255);
                    deflate.write(p >> 8 & 255);
                    deflate.write(p & 255);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
