/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The https side of the stand-in: an HTTPS proxy (https.proxyHost/Port) that answers CONNECT,
 * ends the TLS itself with a key made for this run (the JDK's keytool, once per JVM) and passes
 * the plain requests to the stand-in's HttpServer. While it runs, this JVM's HttpsURLConnection
 * trusts that key alone, whatever host name the app's URL carries, so nothing but the stand-in
 * can answer an https request.
 */
final class Tunnel implements Runnable {

    private static final char[] PASS = "stand-in".toCharArray();
    private static KeyStore keys;

    private final ServerSocket server;
    private final SSLContext tls;
    private final int target;
    private final SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final HostnameVerifier oldVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    Tunnel(int target) throws IOException, GeneralSecurityException {
        this.target = target;
        KeyStore keyStore = keys();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASS);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        final Certificate own = keyStore.getCertificate("standin");
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("standin", own);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
            try {
                return own.equals(session.getPeerCertificates()[0]);
            } catch (SSLPeerUnverifiedException e) {
                return false;
            }
        });

        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this, "stand-in https");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(oldVerifier);
        quietly(server);
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                spawn(() -> open(client));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void open(Socket client) {
        try {
            String head = readHead(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            final SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
            ssl.setUseClientMode(false);
            final Socket plain = new Socket(InetAddress.getByName("127.0.0.1"), target);
            spawn(() -> pump(ssl, plain));
            pump(plain, ssl);
        } catch (IOException e) {
            quietly(client);
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            quietly(from);
            quietly(to);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) != -1) {
            head.write(b);
            matched = (b == '\r' && matched % 2 == 0) || (b == '\n' && matched % 2 == 1) ? matched + 1 : 0;
        }
        return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static synchronized KeyStore keys() throws IOException, GeneralSecurityException {
        if (keys == null) {
            File dir = Files.createTempDirectory("stand-in-tls").toFile();
            File file = new File(dir, "stand-in.p12");
            Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in", "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", new String(PASS), "-keypass", new String(PASS)).redirectErrorStream(true).start();
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            InputStream out = p.getInputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = out.read(chunk)) != -1) {
                log.write(chunk, 0, n);
            }
            try {
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed: " + log);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                k.load(in, PASS);
            }
            keys = k;
        }
        return keys;
    }

    private static void spawn(Runnable r) {
        Thread t = new Thread(r, "stand-in https");
        t.setDaemon(true);
        t.start();
    }

    private static void quietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
