/*
 * Backend replacement: the https side of the proxy for the hosts fixed in the code (https.proxyHost/Port). It
 * answers a CONNECT, serves TLS in the tunnel under a certificate for the feed hosts, made by keytool when it
 * starts (in a temporary folder), and passes the requests inside on to the server, which answers by their Host.
 */
package com.teldatec.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class HttpsTunnel {

    private HttpsTunnel() {
    }

    /** A new PKCS12 key store (password Backend.KEY_STORE_PASSWORD) with a key and a certificate for the hosts. */
    static File keyStore(List<String> hosts) throws Exception {
        File folder = Files.createTempDirectory("backend-tls").toFile();
        File file = new File(folder, "hosts.p12");
        folder.deleteOnExit();
        file.deleteOnExit();
        String names = "SAN=dns:" + String.join(",dns:", hosts);
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", Backend.KEY_STORE_PASSWORD,
                "-alias", "hosts", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + hosts.get(0), "-ext", names).redirectErrorStream(true).start();
        String output = new String(Backend.read(keytool.getInputStream()), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + output);
        return file;
    }

    /** Listens on localhost:port; the tunnels lead to the server on serverPort. */
    static void start(int port, final int serverPort, File keyStore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, Backend.KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, Backend.KEY_STORE_PASSWORD.toCharArray());
        final KeyManager[] keyManagers = managers.getKeyManagers();
        final ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
        daemon(() -> {
            while (true) {
                final Socket client = listener.accept();
                daemon(() -> tunnel(client, keyManagers, serverPort));
            }
        });
    }

    /**
     * TLS comes from the provider first in line when the tunnel opens, as the client's does: under Robolectric that is
     * its Conscrypt, and the JDK's own TLS classes cannot start once Conscrypt is installed.
     */
    private static void tunnel(Socket client, KeyManager[] keyManagers, int serverPort) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream(); // up to the blank line; TLS starts after our answer
        InputStream in = client.getInputStream();
        for (int c; !head.toString("ISO-8859-1").endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) head.write(c);
        if (!head.toString("ISO-8859-1").startsWith("CONNECT ")) {
            client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.close();
            return;
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers, null, null);
        final SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client,
                client.getInetAddress().getHostAddress(), client.getPort(), true);
        secure.setUseClientMode(false);
        final Socket server = new Socket("localhost", serverPort);
        daemon(() -> pipe(secure, server));
        pipe(server, secure);
    }

    /** Copies until one side ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException closed) {
            // the other side ended the tunnel
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private interface Work {
        void run() throws Exception;
    }

    private static void daemon(final Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "backend-tunnel");
        thread.setDaemon(true);
        thread.start();
    }
}
