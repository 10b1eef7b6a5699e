// Stand-in for the flight-search, places, buy and install-tracking servers, which can't be had here.
package standin;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * One HTTPS stand-in answering every endpoint of the SDK (see StandInDispatcher) from
 * standin/data.json.
 * <p>
 * The running servers and the certificates are kept JVM-wide, in a map under the system property
 * "standin.shared" holding only JDK types, because each Robolectric sandbox loads this class
 * anew: every sandbox gets the same certificates, and a sandbox starting a port that another
 * sandbox's server holds closes that server and serves the port itself. Test classes therefore
 * call start (and startTracking) in their own set-up.
 */
public final class StandInServer {
    public static final String TRACKING_HOST = "mobile-tracking.flightdesk.example";
    public static final int TRACKING_PORT = 443;
    private static final String SHARED = "standin.shared";
    private static final String CERTIFICATES = "certificates";
    private static final String TRUST_STORE_PASSWORD = "standin";

    private static StandInDispatcher dispatcher;

    private StandInServer() {
    }

    /**
     * The port of the stand-in: system property standin.port, default 8443.
     */
    public static int port() {
        return Integer.getInteger("standin.port", 8443);
    }

    /**
     * The host the SDK is pointed at: "localhost:" + port().
     */
    public static String host() {
        return "localhost:" + port();
    }

    /**
     * Starts the stand-in on the loopback address and port, or returns the one already running
     * there. The first start in the JVM also makes it trust the stand-in's root certificate.
     */
    public static MockWebServer start(int port) throws IOException {
        Map<Object, Object> shared = shared();
        synchronized (shared) {
            Object running = shared.get(port);
            if (running instanceof MockWebServer) {
                return (MockWebServer) running;
            }
            if (running != null) {
                // The server of another Robolectric sandbox.
                ((Closeable) running).close();
            }
            if (dispatcher == null) {
                dispatcher = new StandInDispatcher();
            }
            MockWebServer server = new MockWebServer();
            server.useHttps(certificates(shared).sslSocketFactory(), false);
            server.setDispatcher(dispatcher);
            server.start(InetAddress.getLoopbackAddress(), port);
            shared.put(port, server);
            return server;
        }
    }

    /**
     * The same stand-in on port 443, for the install-tracking host that the hosts file
     * (-Djdk.net.hosts.file=stubs/hosts) points at this machine.
     */
    public static MockWebServer startTracking() throws IOException {
        return start(TRACKING_PORT);
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> shared() {
        synchronized (System.getProperties()) {
            Object shared = System.getProperties().get(SHARED);
            if (shared == null) {
                shared = new HashMap<Object, Object>();
                System.getProperties().put(SHARED, shared);
            }
            return (Map<Object, Object>) shared;
        }
    }

    /**
     * The server certificate for localhost, the loopback address and the tracking host, signed by
     * a root CA. When first made, the root becomes the JVM-wide trust store, which every
     * OkHttpClient built afterwards reads.
     */
    private static HandshakeCertificates certificates(Map<Object, Object> shared) throws IOException {
        Object[] material = (Object[]) shared.get(CERTIFICATES);
        if (material == null) {
            HeldCertificate root = new HeldCertificate.Builder()
                    .certificateAuthority(0)
                    .commonName("Stand-in root")
                    .build();
            HeldCertificate serverCertificate = new HeldCertificate.Builder()
                    .signedBy(root)
                    .commonName("localhost")
                    .addSubjectAlternativeName("localhost")
                    .addSubjectAlternativeName(InetAddress.getLoopbackAddress().getHostAddress())
                    .addSubjectAlternativeName(TRACKING_HOST)
                    .build();
            trust(root.certificate());
            material = new Object[] {serverCertificate.keyPair(), serverCertificate.certificate(), root.certificate()};
            shared.put(CERTIFICATES, material);
        }
        return new HandshakeCertificates.Builder()
                .heldCertificate(new HeldCertificate((KeyPair) material[0], (X509Certificate) material[1]),
                        (X509Certificate) material[2])
                .build();
    }

    private static void trust(X509Certificate root) throws IOException {
        try {
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("standin-root", root);
            File file = File.createTempFile("standin-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trustStore.store(out, TRUST_STORE_PASSWORD.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
