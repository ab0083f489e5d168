/*
 * Downloads an XML document over HTTP in the background, then on the main thread loads it into a
 * Velib and passes that to the listener. fetchVelib returns the body, an empty string for any
 * status other than 200, or UNKNOWN_ERROR for any exception, and deliverVelib skips parsing only
 * for UNKNOWN_ERROR.
 */
package com.teldatec.sncf.tasks;

import android.os.AsyncTask;

import com.teldatec.sncf.beans.Velib;
import com.teldatec.sncf.listeners.VelibListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class VelibTask extends AsyncTask<String, Integer, String> {
    private VelibListener listener;
    /**
     * Returned by fetchVelib whenever an exception occurs, whatever its kind.
     */
    private String unknownError = "UNKNOWN_ERROR";

    public VelibTask(VelibListener listener) {
        this.listener = listener;
    }

    protected String fetchVelib(String... uri) {
        String velibXml;

        try {
            URL url = new URL(uri[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                // The finally block closes the reader and disconnects whether or not reading the
                // body throws.
                try {
                    StringBuilder builder = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are appended without separators, so the XML is parsed with its
                        // line breaks removed.
                        builder.append(line);
                    }
                    velibXml = builder.toString();
                    return velibXml;
                } finally {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                    connection.disconnect();
                }
            } else {
                // An empty string rather than UNKNOWN_ERROR, so deliverVelib still passes it to
                // loadVelibInfoFromXML.
                return "";
            }
        } catch (UnknownHostException e) {
            return unknownError;
        } catch (SocketTimeoutException e) {
            return unknownError;
        } catch (IOException e) {
            return unknownError;
        } catch (Exception e) {
            return unknownError;
        }

    }

    @Override
    protected String doInBackground(String... uri) {
        return fetchVelib(uri);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverVelib(result);
    }

    /**
     * The listener is called in every case; on UNKNOWN_ERROR it receives a freshly constructed
     * Velib with nothing loaded.
     */
    protected void deliverVelib(String xml) {
        Velib velib = new Velib();

        if (xml != null && !xml.equals(unknownError)) {
            velib.loadVelibInfoFromXML(xml);
        }

        listener.onVelibClick(velib);
    }

}
