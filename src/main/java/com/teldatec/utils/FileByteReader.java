package com.teldatec.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lecture d'un fichier interne de l'application.
 */
public class FileByteReader {

    /**
     * Contenu du fichier fileName du dossier files de l'application, en UTF-8 ; une chaîne vide si
     * le fichier n'existe pas ou ne peut être lu.
     */
    public static String readString(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.openFileInput(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
