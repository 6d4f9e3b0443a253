/*
 * Checks WebViewMain's screen behaviour and its WebView client, with each test starting the
 * activity with a stored device token through startMain. It covers the start-up URL and splash
 * fade, the admin password dialog and Settings, and back navigation. It also covers offline
 * handling at start and later, SSL errors by the saved flag, outside link schemes, and clearing
 * the web cache by the server's version answer. Network calls go to the base class's tunnel, whose
 * answers each test sets through responses and connectResponse.
 */
package com.zendedex.trioair;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zendedex.trioair.activities.Settings;
import com.zendedex.trioair.activities.WebViewMain;
import com.zendedex.trioair.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

public class WebViewMainTest extends AppTestBase {

    private WebView webView(WebViewMain activity) {
        return activity.findViewById(R.id.webkit);
    }

    @Test
    public void startHidesBarLoadsSavedUrlAndFadesSplashAfterItsLoop() {
        WebViewMain activity = startMain(null).get();
        // With nothing saved, the default server URL is loaded, and Settings shows the same
        // default.
        assertEquals("https://www.vendor.example", shadowOf(webView(activity)).getLastLoadedUrl());
        assertFalse(activity.getSupportActionBar().isShowing());
        View splash = activity.findViewById(R.id.relCOntainer);
        // At 2.5 s the splash is still fully shown; 4 s later it has faded to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1f, splash.getAlpha(), 0.01f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0f, splash.getAlpha(), 0.01f);
    }

    /**
     * Long-pressing the WebView opens the password dialog, and the click must close it whether the
     * password is right or not.
     */
    private void login(WebViewMain activity, String password) {
        shadowOf(webView(activity)).getOnLongClickListener().onLongClick(webView(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password_et)).setText(password);
        ((Button) dialog.findViewById(R.id.login_btn)).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adminPasswordOpensSettingsOnlyWhenRight() {
        WebViewMain activity = startMain(null).get();
        login(activity, "wrong");
        assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        // An empty password fails like a wrong one and starts nothing.
        login(activity, "");
        assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only the password string resource opens Settings.
        login(activity, app.getString(R.string.password));
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowAndSaveUrlAndSslFlag() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        EditText server = settings.findViewById(R.id.server_et);
        CheckBox ssl = settings.findViewById(R.id.cb_validate_ssl);
        assertEquals("https://www.vendor.example", server.getText().toString());
        // SSL validation is on by default.
        assertTrue(ssl.isChecked());
        server.setText("https://other.example/app");
        ssl.setChecked(false);
        settings.findViewById(R.id.save_btn).performClick();
        // Saving finishes Settings, turns validation off and makes the next start load the new
        // URL.
        assertTrue(settings.isFinishing());
        assertFalse(new Prefs().validateSsl(app));
        assertEquals("https://other.example/app", shadowOf(webView(startMain(null).get())).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInHistoryElseAsksToExit() {
        WebViewMain activity = startMain(null).get();
        shadowOf(webView(activity)).setCanGoBack(true);
        // With history, back goes back once in the WebView; without it, a confirm dialog appears
        // and its positive button finishes the activity.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        shadowOf(webView(activity)).setCanGoBack(false);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.are_you_sure_you_want_to_exit), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineAtStartShowsDialogAndOkFinishes() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network, start-up shows a not-connected dialog with the try-again
        // message, and its OK button finishes the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewMain activity = startMain(null).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.not_connected_to_internet), shadowOf(dialog).getTitle());
        assertEquals(app.getString(R.string.tryagain), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void losingTheNetworkLaterShowsTheDialog() {
        startMain(null);
        // A connectivity broadcast while online shows no dialog; one sent after the network is
        // removed shows the not-connected dialog.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.not_connected_to_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /**
     * Records whether the client called proceed or cancel, so the test can read the outcome
     * without a real handler.
     */
    private static class RecordingHandler extends SslErrorHandler {
        String outcome;

        @Override
        public void proceed() {
            outcome = "proceed";
        }

        @Override
        public void cancel() {
            outcome = "cancel";
        }
    }

    @Test
    public void sslErrorsCancelWithValidationAndProceedWithout() {
        WebView web = webView(startMain(null).get());
        WebViewClient client = shadowOf(web).getWebViewClient();
        SslCertificate cert = new SslCertificate("a", "b", "c", "d");
        RecordingHandler handler = new RecordingHandler();
        // Validation is on, so an expired certificate is cancelled with a toast naming the error,
        // and a hostname mismatch gets its own text.
        client.onReceivedSslError(web, handler, new SslError(SslError.SSL_EXPIRED, cert, "https://x.example"));
        assertEquals("cancel", handler.outcome);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("HAS EXPIRED"));
        client.onReceivedSslError(web, handler, new SslError(SslError.SSL_IDMISMATCH, cert, "https://x.example"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("HOSTNAME MISMATCH"));

        // With validation turned off, even an untrusted certificate proceeds.
        new Prefs().saveValidateSsl(app, false);
        handler = new RecordingHandler();
        client.onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, cert, "https://x.example"));
        assertEquals("proceed", handler.outcome);
    }

    @Test
    public void outsideLinksOpenAppsAndWazeFallsBackToTheStore() {
        WebViewMain activity = startMain(null).get();
        WebView web = webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // tel, mailto and sms links are taken from the WebView and opened with an ACTION_VIEW
        // intent carrying the same URL, while an https link stays in the WebView.
        for (String url : new String[] {"tel:123", "mailto:a@b.example", "sms:123"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(url, started.getDataString());
        }
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.vendor.example/page"));

        // Only the store page resolves, and checkActivities(true) makes starting an unresolvable
        // intent throw. The app link therefore fails, and the app shows its error toast and opens
        // the store page instead.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, new android.content.pm.ResolveInfo());
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "waze://?ll=1,2"));
        assertEquals(app.getString(R.string.waze_app_error), ShadowToast.getTextOfLatestToast());
        assertEquals(store.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNewVersionClearsTheCacheAndTheSameOneKeepsIt() throws Exception {
        // The tunnel's dispatcher keys answers by the last path segment, so this answers the
        // version request with VersionID 7.
        responses.put("GetLastVersionInfo", new MockResponse().setBody("{\"reponseObj\":{\"VersionID\":\"7\"}}"));
        WebView first = webView(startMain(null).get());
        // No version was saved yet, so 7 counts as new: cache and history are cleared and 7 is
        // saved.
        idleUntil(() -> shadowOf(first).wasClearCacheCalled());
        assertTrue(shadowOf(first).wasClearHistoryCalled());
        assertEquals("7", new Prefs().getCurrentVersion(app));
        WebViewMain second = startMain(null).get();
        // The second start gets the same 7; the test waits until the activity's clearCache flag
        // drops and then requires that no cache clear happened.
        idleUntil(() -> !second.clearCache);
        assertFalse(shadowOf(webView(second)).wasClearCacheCalled());
    }

    @Test
    public void aFailedOrUntrustedVersionCallClearsTheCache() throws Exception {
        // The proxy drops every CONNECT, so the version call fails and the cache is still cleared.
        connectResponse = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        WebView web = webView(startMain(null).get());
        idleUntil(() -> shadowOf(web).wasClearCacheCalled());
        assertTrue(shadowOf(web).wasClearCacheCalled());

        connectResponse = new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        responses.put("GetLastVersionInfo", new MockResponse().setBody("{\"reponseObj\":{\"VersionID\":\"7\"}}"));
        // Without the trust store the test certificate is no longer trusted, so the cache is
        // cleared and no version is saved.
        System.clearProperty("javax.net.ssl.trustStore");
        WebView untrusted = webView(startMain(null).get());
        idleUntil(() -> shadowOf(untrusted).wasClearCacheCalled());
        assertTrue(shadowOf(untrusted).wasClearCacheCalled());
        assertEquals("", new Prefs().getCurrentVersion(app));
    }

    @Test
    public void orientationChangesAreToasted() {
        ActivityController<WebViewMain> controller = startMain(null);
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A change to landscape shows a toast with the text landscape.
        controller.configurationChange(landscape);
        assertEquals("landscape", ShadowToast.getTextOfLatestToast());
    }
}
