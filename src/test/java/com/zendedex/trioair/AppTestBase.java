package com.zendedex.trioair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zendedex.trioair.activities.WebViewMain;
import com.zendedex.trioair.pushy.PushyRegistrarActivity;
import com.zendedex.trioair.utils.FileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Starts the app as its manifest joins it, with every outside host that the code names routed
 * through the JVM's https proxy setting to a local TLS server that answers each path with what a
 * test set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final Map<String, MockResponse> responses = new ConcurrentHashMap<>();
    protected MockResponse connectResponse = new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    /** The proxy that tunnels https: URLs to a TLS server. */
    protected final MockWebServer tunnel = new MockWebServer();

    @Before
    public void startServers() throws Exception {
        tunnel.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getRequestLine() == null || "CONNECT".equals(request.getMethod())) return connectResponse;
                String path = request.getRequestLine().split(" ")[1];
                MockResponse response = responses.get(path.substring(path.lastIndexOf('/') + 1));
                return response != null ? response : new MockResponse().setBody("{}");
            }

            @Override
            public MockResponse peek() {
                return connectResponse;
            }
        });
        tunnel.useHttps(localhostTls().getSocketFactory(), true);
        tunnel.start();
        System.setProperty("https.proxyHost", tunnel.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getPort()));
        // The platform trusts the test's certificate, which names the hosts that the app calls.
        System.setProperty("javax.net.ssl.trustStore", AppTestBase.class.getResource("/localhost.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // A new process: no FileManager made yet, no Pushy token in memory.
        resetStatic(FileManager.class, "sharedInstance");
        resetStatic(PushyRegistrarActivity.class, "mDeviceToken");
    }

    @After
    public void stopServers() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        tunnel.shutdown();
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** TLS with the test's localhost certificate: as the server's key, and trusted as a client. */
    protected static SSLContext localhostTls() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = AppTestBase.class.getResourceAsStream("/localhost.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("localhost", keyStore.getCertificate("localhost"));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    /** Starts the launcher activity with a Pushy token already stored, so it only listens. */
    protected ActivityController<WebViewMain> startMain(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deviceToken", "device-token").commit();
        return Robolectric.buildActivity(WebViewMain.class, intent).setup();
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
