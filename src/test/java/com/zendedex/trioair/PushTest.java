/*
 * Checks both push channels end to end under Robolectric. These cover Pushy registration against a
 * local HTTPS server, Pushy broadcasts turned into notifications, Firebase messages handled by
 * payload type, and the Firebase token kept in Prefs through fetch, refresh and unregister. It
 * also checks that the app records whether it is in the foreground. Notifications are read from
 * the shadow NotificationManager, and started activities and services from the shadow application.
 */
package com.zendedex.trioair;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zendedex.trioair.activities.WebViewMain;
import com.zendedex.trioair.gcm.GCMRegistrarActivity;
import com.zendedex.trioair.gcm.RegistrationIntentService;
import com.zendedex.trioair.gcm.ServerUtilities;
import com.zendedex.trioair.gcm.TGcmListenerService;
import com.zendedex.trioair.gcm.TInstanceIDListenerService;
import com.zendedex.trioair.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import me.pushy.sdk.Pushy;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class PushTest extends AppTestBase {
    /**
     * Shared by the tests here; firebaseMessage clears it before each message so that counts are
     * per message.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** Starts the app with no token stored, Pushy's API played by a local HTTPS server. */
    private void registerWithPushy(MockResponse answer) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        SSLContext tls = localhostTls();
        // The JVM default is saved and restored in finally, so later tests keep their own TLS
        // setup.
        SSLSocketFactory jvmDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Connections made with HttpsURLConnection's default factory now trust the test's
        // localhost certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try (MockWebServer pushyApi = new MockWebServer()) {
            // Passing false makes this server speak TLS directly, unlike the tunnel, which first
            // answers CONNECT.
            pushyApi.useHttps(tls.getSocketFactory(), false);
            pushyApi.enqueue(answer);
            String api = "https://localhost:" + pushyApi.getPort();
            Pushy.setEnterpriseConfig(api, api, app);
            // The activity is built directly rather than through startMain, so no device token is
            // stored and it must register.
            Robolectric.buildActivity(WebViewMain.class).setup();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
            assertEquals("Registering device", shadowOf(progress).getMessage());
            // Waits up to about 15 s, 1500 rounds of 10 ms, for the progress dialog to close,
            // which marks the end of registration.
            idleUntil(() -> !progress.isShowing());
            assertEquals("POST /register HTTP/1.1", pushyApi.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(jvmDefault);
        }
    }

    @Test
    public void pushyRegistrationSavesTheToken() throws Exception {
        registerWithPushy(new MockResponse().setBody("{\"token\":\"pushy-token\",\"auth\":\"pushy-auth\"}"));
        assertEquals("pushy-token", PreferenceManager.getDefaultSharedPreferences(app).getString("deviceToken", null));
        // ProgressDialog extends AlertDialog, so the latest alert still being the progress dialog
        // shows that no error alert followed.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void aFailedPushyRegistrationShowsAnErrorAndSavesNoToken() throws Exception {
        // A 500 answer must leave no token stored and show an alert titled Registration Error.
        registerWithPushy(new MockResponse().setResponseCode(500).setBody("{\"error\":\"down\"}"));
        assertEquals("Registration Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("deviceToken", null));
    }

    @Test
    public void pushyBroadcastWithAMessageNotifiesAndOpensTheApp() {
        app.sendBroadcast(new Intent("pushy.me"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        app.sendBroadcast(new Intent("pushy.me").putExtra("message", "Gate 4"));
        shadowOf(Looper.getMainLooper()).idle();
        // With a message, one notification uses the custom small and big layouts and opens
        // WebViewMain with the message as its Payload extra.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(R.layout.custom_notification_small, notification.contentView.getLayoutId());
        assertEquals(R.layout.custom_notification_big, notification.bigContentView.getLayoutId());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebViewMain.class.getName(), opens.getComponent().getClassName());
        assertEquals("Gate 4", opens.getStringExtra("Payload"));
    }

    /** The notifications that one message posts. */
    private List<Notification> firebaseMessage(String payloadType, String payload) {
        // Clearing first keeps the returned list to what this one message posts.
        notifications.cancelAll();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("Message", "msg")
                .putExtra("PayloadType", payloadType).putExtra("Payload", payload);
        Robolectric.buildService(TGcmListenerService.class, intent).create().startCommand(0, 1);
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void firebaseMessagesNotifyByTheirPayloadType() {
        // PayloadType 0 is plain text, and the payload becomes the ticker text.
        assertEquals("Boarding", firebaseMessage("0", "Boarding").get(0).tickerText);
        // PayloadType 1 carries JSON with its own PayloadType; an inner type of 2 opens the app
        // with the serialized message, whose mPayloadType reads WebApplication, while an inner
        // type of 1 posts nothing.
        String opens = shadowOf(firebaseMessage("1", "{\"Payload\":\"p\",\"PayloadType\":2}").get(0).contentIntent)
                .getSavedIntent().getStringExtra("Payload");
        assertTrue(opens, opens.contains("\"mPayloadType\":\"WebApplication\""));
        assertTrue(firebaseMessage("1", "{\"PayloadType\":1}").isEmpty());
    }

    @Test
    public void webApplicationSilentOpensTheAppOnlyInTheForeground() {
        // With the app saved as being in the background, a silent message starts nothing; in the
        // foreground it starts WebViewMain. Neither case posts a notification.
        new Prefs().saveAppState(app, false);
        assertTrue(firebaseMessage("1", "{\"PayloadType\":3}").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        new Prefs().saveAppState(app, true);
        assertTrue(firebaseMessage("1", "{\"PayloadType\":3}").isEmpty());
        assertEquals(WebViewMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firebaseTokensAreFetchedStoredRefreshedAndCleared() {
        // The registrar activity must start RegistrationIntentService, which the test then runs by
        // hand on the same intent.
        Robolectric.buildActivity(GCMRegistrarActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().handleIntent();
        String token = new Prefs().getPushToken(app);
        // A fetched token ends with :FCM: and the sender id from resources, and the sent flag
        // becomes true.
        assertTrue(token.endsWith(":FCM:" + app.getString(R.string.defaultSenderId)));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("SENT_TOKEN_TO_SERVER", false));

        new Prefs().setPushToken(app, "saved");
        // With a token already saved, the service keeps that token in its static Token field.
        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().handleIntent();
        assertEquals("saved", RegistrationIntentService.Token);
        // A string under the sent flag's key would make getBoolean throw; after the service runs
        // it must read as false, so the service has stored a boolean there.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SENT_TOKEN_TO_SERVER", "unreadable").commit();
        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().handleIntent();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("SENT_TOKEN_TO_SERVER", true));

        // A token refresh leaves the stored token unchanged; unregistering clears it to an empty
        // string.
        Robolectric.buildService(TInstanceIDListenerService.class).create().startCommand(0, 1);
        assertEquals(token, new Prefs().getPushToken(app));
        ServerUtilities.unregister(token);
        assertEquals("", new Prefs().getPushToken(app));
    }

    @Test
    public void myAppSavesWhetherTheAppIsInTheForeground() {
        ActivityController<WebViewMain> controller = startMain(null);
        // One second of looper time lets the app save its foreground state, and pausing flips it
        // to false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(new Prefs().isInForeground(app));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(new Prefs().isInForeground(app));
    }
}
