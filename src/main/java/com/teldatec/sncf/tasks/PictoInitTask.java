/*
 * Keeps files in the app's internal files directory up to date from a zip archive. On the first
 * run a zip bundled in the assets is unpacked there. A zip at the given URL is then requested with
 * If-Modified-Since and unpacked over the same directory when the server answers 200. The server's
 * Last-Modified value is kept in default shared preferences under "lastmodified", and a boolean
 * preference records that the bundled zip was unpacked.
 */
package com.teldatec.sncf.tasks;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PictoInitTask extends AsyncTask<String, Integer, Void> {

    Application application;
    /**
     * Preference key for the flag that is set once the bundled zip has been extracted.
     */
    public static String pictoInitializedKey = "com.teldatec.sncf.picto_arleady_initialized";

    public PictoInitTask(Application application) {
        this.application = application;
    }

    protected Void updateFromServer(String... uri){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        String lastModified = preferences.getString("lastmodified", "");

        try {
            // Bundled files are unpacked only when no server download has been recorded and the
            // flag is unset. The flag is written before extraction, so an extraction that stops
            // partway is not retried.
            if(lastModified.equals("") && !preferences.getBoolean(pictoInitializedKey, false)){
                InputStream is = application.getAssets().open("transilien.zip");
                preferences.edit().putBoolean(pictoInitializedKey, true).apply();
                extractZip(is);

            }

            URL url = new URL(uri[0]);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Until a 200 has been stored, the header value is an empty string.
            connection.setRequestProperty("If-Modified-Since", lastModified);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            // Status codes other than 200 and 304 change nothing.
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                preferences.edit().putString("lastmodified", connection.getHeaderField("Last-Modified")).apply();
                Log.d("last modified", String.valueOf(connection.getHeaderField("Last-Modified")));

                extractZip(connection.getInputStream());

            } else if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED){
                Log.d("Not modified", "not modified");
            }

        } catch (Exception e) {
                // Network and asset errors are only logged; the task still finishes and returns
                // null.
                e.printStackTrace();
        }

        return null;
    }

    @Override
    protected Void doInBackground(String... uri) {
        return updateFromServer(uri);
    }

    /**
     * Entries overwrite existing files of the same name; an error on one entry stops the remaining
     * ones, and the zip stream is closed in every case.
     */
    private void extractZip(InputStream inputStream) {
        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(inputStream));

        try {

            ZipEntry entry;
            String name;
            File file;
            OutputStream out;
            byte[] buffer = new byte[1024];
            int len;
            File baseDir = application.getFilesDir();
            String basePath = baseDir.getCanonicalPath() + File.separator;

            while ((entry = zipIn.getNextEntry()) != null) {
                name = entry.getName();
                file = new File(baseDir, name);

                // Entries whose resolved path falls outside the files directory, such as a name
                // containing "../", are skipped; the trailing separator in basePath keeps a
                // sibling directory whose name merely starts the same way from passing the prefix
                // test.
                if (!file.getCanonicalPath().startsWith(basePath)) {
                    continue;
                }

                if (name.endsWith("/")) {
                    file.mkdirs();
                    continue;
                }

                out = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one file.
                    while ((len = zipIn.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                zipIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
