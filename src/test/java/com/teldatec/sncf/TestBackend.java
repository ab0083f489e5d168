package com.teldatec.sncf;

import com.teldatec.cache.RequestClient;
import com.teldatec.server.Backend;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Starts the backend replacement (stubs/server) in-process, on the URL that the asset configTeldatec.properties
 * gives the app, and reads back what the app sent to it.
 */
public final class TestBackend {

    private static URL odsUrl;

    private TestBackend() {
    }

    /**
     * Starts the server once; a port already bound (another test JVM, another Robolectric sandbox) is used as is. The
     * JVM trusts the certificate of its https proxy (set before the first https call, which fixes the default trust).
     */
    public static synchronized void start() {
        if (odsUrl != null) return;
        try (InputStream in = new FileInputStream("src/main/assets/configTeldatec.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            URL url = new URL(properties.getProperty(properties.getProperty("mode", "prod") + "-teldatec.url_ods_prod1"));
            try {
                Backend backend = Backend.start(url.getPort(), url.getPath());
                System.setProperty("javax.net.ssl.trustStore", backend.keyStore.getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", Backend.KEY_STORE_PASSWORD);
            } catch (BindException alreadyRunning) {
                // served by the server that holds the port
            }
            odsUrl = url;
        } catch (Exception e) {
            throw new IllegalStateException("backend replacement did not start", e);
        }
    }

    /**
     * Drops the app's RequestClient singleton: it keeps the Application (and its cache folders) of the test that
     * first sent, and Robolectric makes a new Application for every test. The next send sets it up again.
     */
    public static void freshClient() throws Exception {
        Field instance = RequestClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** http://localhost:port, the root of the files the server serves. */
    public static String baseUrl() {
        start();
        return "http://localhost:" + odsUrl.getPort();
    }

    /** The port of the https proxy (https.proxyPort) for the hosts fixed in the code: the one after the server's. */
    public static int httpsProxyPort() {
        start();
        return odsUrl.getPort() + 1;
    }

    /** The ODS endpoint the app posts to. */
    public static String odsUrl() {
        start();
        return odsUrl.toString();
    }

    /**
     * What the app sent, as JSON text, or null: kind "favoris" (the listOfMap of target_favoris) or "gcm" (the map
     * of target_gcm_register), per mobile id (RequestClient.getDeviceId).
     */
    public static String stored(String kind, String mobileId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + "/_store/" + kind + "/" + mobileId).openConnection();
        if (connection.getResponseCode() != 200) return null;
        return new String(Backend.read(connection.getInputStream()), StandardCharsets.UTF_8);
    }
}
