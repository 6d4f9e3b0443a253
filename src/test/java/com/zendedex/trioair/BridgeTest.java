package com.zendedex.trioair;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendedex.trioair.activities.WebViewMain;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** The page's side of the Jockey bridge, played by handing jockey:// URLs to the WebView's client. */
public class BridgeTest extends AppTestBase {
    /**
     * JUnit builds a new instance for each test, so event ids start at 0 in every test.
     */
    private int nextEventId;

    private WebView event(WebViewMain activity, String type, String payload) throws Exception {
        WebView web = activity.findViewById(R.id.webkit);
        int id = nextEventId++;
        String json = "{\"id\":" + id + ",\"type\":\"" + type + "\",\"host\":\"page\",\"payload\":" + payload + "}";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jockey://event/" + id + "?" + URLEncoder.encode(json, "UTF-8")));
        // The client must take the URL and answer by calling the page back with the same id.
        assertEquals("javascript:Jockey.triggerCallback(\"" + id + "\")", shadowOf(web).getLastLoadedUrl());
        // A real WebView stays on its page after a javascript: URL; Robolectric's takes that URL as its page.
        web.loadUrl("https://www.vendor.example/home");
        return web;
    }

    private JsonObject takePost(String method) throws Exception {
        RecordedRequest request;
        // The proxy also records the CONNECT request of each tunnel, so requests that are not
        // POSTs are skipped.
        do {
            request = tunnel.takeRequest(5, TimeUnit.SECONDS);
        } while (!"POST".equals(request.getMethod()));
        // The host the app addressed, as seen through the tunnel, must be the push server's.
        assertEquals("push.example", request.getHeader(":authority"));
        assertEquals("POST /webservices/ClientsRestCommunicationService.svc/" + method + " HTTP/1.1", request.getRequestLine());
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("YOUR_APPLICATION_UID", body.get("ApplicationUID").getAsString());
        assertEquals("device-token", body.get("Token").getAsString());
        return body;
    }

    @Test
    public void storedDetailsGoToAnEncryptedFileAndAddTokenThenBackToTheAppsOwnPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebViewMain activity = startMain(new Intent().putExtra("Payload", "opened-push")).get();
        event(activity, "store_user_details", "{\"UserName\":\"dana\",\"Password\":\"s3cret\"}");
        JsonObject body = takePost("AddToken");
        assertEquals("dana", body.get("UserUID").getAsString());
        assertEquals("1", body.get("TokenType").getAsString());

        String file = new String(Files.readAllBytes(new File(app.getFilesDir(), "ZendedexNet/pryhdhav.txt").toPath()));
        // Neither the user name nor the password may appear as plain text in the stored file.
        assertFalse(file.contains("dana") || file.contains("s3cret"));

        WebView web = event(activity, "get_user_details", "{}");
        String details = "Jockey.trigger(\"receive_user_details\", 0, "
                + "{\"UserName\":\"dana\",\"Password\":\"s3cret\",\"pushNotificationData\":\"opened-push\"})";
        assertEquals(details, shadowOf(web).getLastEvaluatedJavascript());
        // Moves the WebView to another host before the next request; the details must still be the
        // last script run afterwards.
        web.loadUrl("https://other.example/");
        event(activity, "get_user_details", "{}");
        assertEquals(details, shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void withoutStoragePermissionDetailsAreSentOnceItIsAnswered() throws Exception {
        // No storage permission is granted here, so the details cannot be read yet.
        WebViewMain activity = startMain(null).get();
        event(activity, "store_user_details", "{\"UserName\":\"dana\",\"Password\":\"pw\"}");
        WebView web = event(activity, "get_user_details", "{}");
        // Nothing is sent to the page until the permission request is answered.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length == 2 && asked[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Request code 1 with both permissions denied still releases the details, with an empty
        // push payload because the activity was started without one.
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("{\"UserName\":\"dana\",\"Password\":\"pw\",\"pushNotificationData\":\"\"}"));
    }

    @Test
    public void logoutAndNotificationStateReachTheServer() throws Exception {
        WebViewMain activity = startMain(null).get();
        event(activity, "store_user_details", "{\"UserName\":\"dana\",\"Password\":\"pw\"}");
        takePost("AddToken");
        event(activity, "user_logout", "{}");
        // RemoveToken carries the user stored earlier in the same test.
        assertEquals("dana", takePost("RemoveToken").get("UserUID").getAsString());
        event(activity, "set_notification_state", "{\"PushTokenState\":\"1\"}");
        assertTrue(takePost("TogglePushNotifications").get("PushNotificationsEnabled").getAsBoolean());
        event(activity, "set_notification_state", "{\"PushTokenState\":\"0\"}");
        assertFalse(takePost("TogglePushNotifications").get("PushNotificationsEnabled").getAsBoolean());
    }

    @Test
    public void aPushOpenedWhileRunningGoesToThePageAtOnce() {
        ActivityController<WebViewMain> controller = startMain(null);
        // A second intent to the running activity is forwarded without any request from the page;
        // its payload reaches the page as an escaped JSON string with callback id 0.
        controller.newIntent(new Intent().putExtra("Payload", "{\"n\":1}"));
        WebView web = controller.get().findViewById(R.id.webkit);
        assertEquals("Jockey.trigger(\"receive_push_notification\", 0, {\"pushNotificationData\":\"{\\\"n\\\":1}\"})",
                shadowOf(web).getLastEvaluatedJavascript());
    }
}
