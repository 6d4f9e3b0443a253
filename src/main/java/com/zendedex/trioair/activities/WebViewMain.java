/*
 * Hosts the app's whole UI in a WebView that loads the URL from Prefs, with a splash GIF fading
 * over it, and bridges page events to native code through the jockey. On create it checks
 * connectivity, starts a version check that decides whether to clear the WebView cache, configures
 * the view, registers the jockey handlers and keeps any push payload from the launching intent.
 * Page events store credentials and add, remove or toggle the device token on the server. User
 * details and push payloads go back to the page as jockey events. A long press opens a password
 * dialog leading to Settings, and resume and pause are reported to MyApp for foreground tracking.
 */
package com.zendedex.trioair.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.zenrilix.Jockey;
import com.zenrilix.JockeyCallback;
import com.zenrilix.JockeyHandler;
import com.zenrilix.JockeyImpl;
import com.zendedex.trioair.MyApp;
import com.zendedex.trioair.R;
import com.zendedex.trioair.api.ClientManager;
import com.zendedex.trioair.api.params.AddTokenParams;
import com.zendedex.trioair.api.params.RemoveTokenParams;
import com.zendedex.trioair.api.params.TogglePushParams;
import com.zendedex.trioair.api.requests.AddTokenRequest;
import com.zendedex.trioair.api.requests.RemoveTokenRequest;
import com.zendedex.trioair.api.requests.TogglePushRequest;
import com.zendedex.trioair.events.ConnectionEvent;
import com.zendedex.trioair.model.VersionObj;
import com.zendedex.trioair.pushy.PushyRegistrarActivity;
import com.zendedex.trioair.utils.Consts;
import com.zendedex.trioair.utils.FileManager;
import com.zendedex.trioair.utils.PermissionsUtils;
import com.zendedex.trioair.utils.Prefs;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class WebViewMain extends PushyRegistrarActivity implements AnimationListener {

    /**
     * Starts true so that a failed or unparsable version check still clears the cache. It is
     * written on the OkHttp callback thread and read in manageCache on the UI thread.
     */
    public boolean clearCache = true;
    private Context context;
    private WebView browser;
    private EditText dialogPassword;
    private myWebClient webViewClient;
    private Jockey jockey;
    private AlertDialog adminDialog;
    /**
     * Payload of the latest push intent, empty until one arrives. Both sendUserDetails and
     * sendPushData send it to the page.
     */
    private String mPushData = "";
    private GifDrawable mGifDrawable;
    private Prefs prefs;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the WebView's back and forward state lets restoreState rebuild it after the
        // activity is recreated; browser is assigned in onCreate, which runs before both
        // callbacks.
        browser.saveState(outState); //save the state to the bundle
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        browser.restoreState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        initSplashGifImage();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // context must be set before the connectivity check below, because showDisconnectionDialog
        // builds its dialog from it.
        context = this;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // With no active network, the dialog is shown but setup still continues, so the page load
        // is attempted behind it. The dialog's only button finishes the activity.
        if (!(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()))
            showDisconnectionDialog();
        prefs = new Prefs();
        browser = findViewById(R.id.webkit);
        webViewClient = new myWebClient();
        // The request runs asynchronously, so its cache decision may be applied after loadUrl
        // below has already started.
        GetVersion();

        browser.setWebViewClient(webViewClient);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setAllowFileAccess(true);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setDisplayZoomControls(true);
        browser.getSettings().setSupportZoom(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.getSettings().setAppCacheEnabled(true);
        browser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 * 1024 * 10 = 10,485,760 bytes, that is 10 MiB of app cache.
        browser.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        browser.getSettings().setDomStorageEnabled(true);
        browser.getSettings().setDatabaseEnabled(true);
        browser.getSettings().setLoadsImagesAutomatically(true);
        // KitKat and newer render the WebView on a hardware layer; older releases use a software
        // layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            browser.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is enabled only when the FLAG_DEBUGGABLE bit is set in the
            // application flags, that is in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        browser.setPadding(0, 0, 0, 0);
        browser.setInitialScale(1);

        browser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The cast relies on the WebView having been inflated by this activity's
                // setContentView, so its context is the activity.
                showAdminDialog((Activity) v.getContext());
                // Returning false leaves the long press unconsumed, so the WebView's own
                // long-press handling still runs after the dialog opens.
                return false;
            }
        });

        // Runs after the client is created and set, and before loadUrl, so the jockey is
        // configured on the browser with webViewClient handed to it before the page starts
        // loading.
        initJockey();

        final Bundle pushNotification = getIntent().getExtras();
        if (pushNotification != null) {
            // running is false here because the page has not loaded yet. The payload is only
            // stored and reaches the page later through get_user_details.
            handlePushExtra(false, pushNotification);
        }

        String url = prefs.getUrl(getApplicationContext());
        Log.i(MyApp.TAG, "Load url: " + url);
        browser.loadUrl(url);

    }

    private void initSplashGifImage() {
        GifImageView gifImageView = findViewById(R.id.splash_gif);
        // The cast assumes the splash view holds a GifDrawable. Registering this activity as
        // listener routes the loop-end callback to onAnimationCompleted.
        mGifDrawable = (GifDrawable) gifImageView.getDrawable();
        mGifDrawable.addAnimationListener(this);
        // The GIF is frozen on its first frame and restarted 2000 ms later by a handler on the
        // main thread.
        mGifDrawable.stop();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGifDrawable.start();
            }
        }, 2000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() is not updated here, so the payload is read straight from the new intent's
        // extras. running is true, so it is pushed to the already loaded page at once.
        final Bundle pushNotification = intent.getExtras();
        if (pushNotification != null) {
            handlePushExtra(true, pushNotification);
        }
    }

    /**
     * A new dialog is built on each call and the dialogPassword and adminDialog fields are
     * overwritten, so the click listener always acts on the most recent dialog. The activity is
     * kept as the button tag for the toasts.
     */
    public void showAdminDialog(Activity activity) {
        Log.e("showAdminDialog", "*** showAdminDialog ");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.admin_login_dialog, null);

        builder.setView(dialogView);

        dialogPassword = dialogView.findViewById(R.id.password_et);

        Button btnSignIn = dialogView.findViewById(R.id.login_btn);
        btnSignIn.setTag(activity);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = dialogPassword.getText().toString();
                // The typed text is compared with the string resource R.string.password. Either
                // outcome dismisses the dialog, so each dialog allows one attempt, and only a
                // match opens Settings.
                if (password.equals(getString(R.string.password))) {
                    Toast.makeText((Activity) v.getTag(), R.string.login_success, Toast.LENGTH_LONG).show();
                    adminDialog.dismiss();
                    Intent intent = new Intent(WebViewMain.this, Settings.class);
                    WebViewMain.this.startActivity(intent);
                } else {
                    Toast.makeText((Activity) v.getTag(), R.string.login_fail, Toast.LENGTH_LONG).show();
                    adminDialog.dismiss();
                }
            }
        });

        adminDialog = builder.create();
        adminDialog.show();
    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        // Called when a GIF loop ends. The container fades to full opacity over 1000 ms, and its
        // end action then fades it to transparent over another 1000 ms, so the two fades run one
        // after the other for about 2 s.
        mGifDrawable.stop();
        final RelativeLayout relGif = findViewById(R.id.relCOntainer);
        relGif.animate()
                .alpha(1.0f)
                .setDuration(1000)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        relGif.animate()
                                .alpha(0.0f)
                                .setDuration(1000)
                                .setInterpolator(new AccelerateInterpolator())
                                .start();
                    }
                }).start();
    }

    /**
     * The page start, finish and old-style error callbacks only call super. Both URL-loading
     * overloads go to handleOverrideUrlLoading, so intercepted schemes behave the same whichever
     * overload the WebView calls.
     */
    private class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest req, @NonNull WebResourceError rerr) {
            // The request-based error is converted into the older signature, whose override in
            // turn just calls super.
            onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The flag comes from the Settings checkbox. When it is set, super is called first;
            // the default WebViewClient behaviour is to cancel the load, and a toast explains the
            // primary error.
            if (prefs.validateSsl(WebViewMain.this)) {
                super.onReceivedSslError(view, handler, error);

                String message = "SSL Certificate error.";
                // For example, SSL_EXPIRED gives "SSL Certificate error. \nHAS EXPIRED.". Any
                // other primary error code leaves only the base message.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message += " \nAUTHORITY IS NOT TRUSTED.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message += " \nHAS EXPIRED.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message += " \nHOSTNAME MISMATCH.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message += " \nNOT YET VALID";
                        break;
                }
                Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
            }
            else {
                // With validation turned off, the handler is told to proceed and the page keeps
                // loading despite the certificate error.
                handler.proceed();
            }
        }

    }

    /**
     * A return of true means the URL was handled here and the WebView must not load it; false lets
     * the WebView load it itself. Null or empty URLs fall through to the WebView.
     */
    private boolean handleOverrideUrlLoading(WebView view, String url) {
        Log.e("WebViewClient", "shouldOverrideUrlLOADING " + url);
        if (url == null || url.isEmpty()) {
            return false;
        }
        // URLs with the four listed prefixes always return true, even when no app could open them.
        // A failed TEL, EMAIL or SMS launch is silently ignored.
        if (url.startsWith(Consts.TEL_PREFIX) || url.startsWith(Consts.EMAIL_PREFIX) || url.startsWith(Consts.WAZE_PREFIX) || url.startsWith(Consts.SMS_PREFIX)) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                if (url.startsWith(Consts.WAZE_PREFIX)) {
                    Toast.makeText(view.getContext(), R.string.waze_app_error, Toast.LENGTH_SHORT).show();
                    // Waze is not installed, fall back to a geo: link
                    String wazeUrl = "geo:" + url.substring(Consts.WAZE_PREFIX.length()) + "&navigate=yes";
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wazeUrl)));
                    } catch (ActivityNotFoundException e2) {
                        // If no app handles it, open Waze in Google Play
                        Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                        view.getContext().startActivity(playStore);
                    }
                }
            }
            return true; // do not continue
        } else {
            return false;
        }
    }

    @Subscribe
    public void onEvent(ConnectionEvent event) {
        // Only the not_connected_to_internet message triggers the dialog; any other
        // ConnectionEvent is ignored. Events arrive only between onStart and onStop, while the
        // activity is registered.
        if (event.getMessage().equals(getApplicationContext().getString(R.string.not_connected_to_internet))) {
            showDisconnectionDialog();
        }
    }

    private void initJockey() {
        // The guard keeps repeated calls from reconfiguring the jockey or registering the handlers
        // twice.
        if (jockey != null) return;

        jockey = JockeyImpl.getDefault();
        jockey.configure(browser);
        jockey.setWebViewClient(webViewClient);
        setJockeyEvents();
    }

    private void setJockeyEvents() {
        // The four event names below are the ones the page can send to native code.
        jockey.on("store_user_details", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                Log.e("JOCKEY", "ON => store_user_details");

                // String.valueOf turns a missing key into the text "null". That text is then
                // written to the file and posted with the token as the user name.
                String userName = String.valueOf(payload.get("UserName"));
                String password = String.valueOf(payload.get("Password"));

                FileManager.getInstance().Write(userName, password);

                // The token is posted right after the credentials are written, so later
                // removeToken and togglePush calls read this same user name back from FileManager.
                postToken(userName);
            }
        });
        jockey.on("user_logout", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                Log.e("JOCKEY", "ON => user_logout");
                removeToken();
            }
        });
        jockey.on("get_user_details", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                Log.e("JOCKEY", "ON => get_user_details");
                // If permission is not yet granted, nothing is sent here. Sending is left to
                // onRequestPermissionsResult for REQUEST_EXTERNAL_STORAGE.
                if (PermissionsUtils.verifyStoragePermissions(WebViewMain.this)) {
                    sendUserDetails();
                }
            }
        });
        jockey.on("set_notification_state", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                Log.e("JOCKEY", "ON => set_notification_state");
                final String pushTokenState = String.valueOf(payload.get("PushTokenState"));
                // Only the exact string "1" enables push. Any other value, including a missing key
                // (read as "null"), disables it.
                final boolean enabled = pushTokenState.equals("1");
                togglePush(enabled);
            }
        });
    }

    public void sendUserDetails() {
        // SEND user name, password and push data back to page, if it is on the app's own host.
        if (!TextUtils.equals(Uri.parse(prefs.getUrl(this)).getHost(), Uri.parse(String.valueOf(browser.getUrl())).getHost())) {
            return;
        }
        final FileManager.User user = FileManager.getInstance().Read();
        Log.i(MyApp.TAG, "UserName: " + user.username);
        // A LinkedHashMap keeps the keys in the order they are inserted when the map is sent to
        // the page.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("UserName", user.username);
        map.put("Password", user.password);
        map.put("pushNotificationData", mPushData);

        Log.e("JOCKEY", "SEND => receive_user_details:\nUserName: " + user.username
                                    + "\nmPushData: " + mPushData);

        jockey.send("receive_user_details", browser, map, new JockeyCallback() {

            @Override
            public void call() {
                // we're all set
            }
        });
    }

    /**
     * Sends only the payload, without credentials. It is called when a push intent arrives while
     * the activity is already running.
     */
    public void sendPushData() {
        // SEND push data back to page.
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("pushNotificationData", mPushData);

        Log.e("JOCKEY ", "SEND => receive_push_notification: mPushData " + mPushData);

        jockey.send("receive_push_notification", browser, map, new JockeyCallback() {
            @Override
            public void call() {
                // we're all set
            }
        });
    }

    /**
     * Forwards the given map to the page unchanged as the "token" event.
     */
    public void jockeyOut(LinkedHashMap Out) {
        jockey.send("token", browser, Out, new JockeyCallback() {
            @Override
            public void call() {
                // we're all set
            }
        });
    }

    public void showDisconnectionDialog() {
        // This relies on context, which is set in onCreate. Confirming is the only way out of the
        // dialog and it finishes the activity.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.not_connected_to_internet))
                .setMessage(getApplicationContext().getString(R.string.tryagain))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects. Pairing it with onStop means
        // events are only delivered while the activity is visible.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. Only at its first page is the user asked to
        // confirm exit, and "no" just closes the dialog.
        if (browser.canGoBack()) {
            browser.goBack();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(context.getString(R.string.warrning))
                    .setMessage(getApplicationContext().getString(R.string.are_you_sure_you_want_to_exit))
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            finish();
                        }
                    }).create().show();
        }
    }

    private void GetVersion() {
        Log.e("API ", "CALL => GetVersion()");
        String url = "https://www.app-host.example/Services/AllServices.svc/GetLastVersionInfo";
        // A new client is built for this single request, and enqueue runs it and both callbacks
        // off the UI thread.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network failure leaves clearCache at its initial true, so the cache is
                // cleared.
                manageCache();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                try {
                    VersionObj versionObj = new GsonBuilder().create().fromJson(body, VersionObj.class);
                    final Prefs prefs = new Prefs();
                    String serverVersion = versionObj.getReponseObj().getVersionID();
                    String lastVersion = prefs.getCurrentVersion(getApplicationContext());
                    // For example, a stored version "5" and a server version "6" clear the cache
                    // and store "6". On the next launch the server still reports "6", so the cache
                    // is kept.
                    if (!serverVersion.equals(lastVersion)) {
                        clearCache = true;
                        prefs.saveCurrentVersion(getApplicationContext(), serverVersion);
                    }
                    else {
                        clearCache = false;
                    }
                    manageCache();

                } catch (Exception e) {
                    Log.d("Exception", "Response error GetVersion ");
                    // Bad JSON or a missing field lands here. manageCache then uses whatever
                    // clearCache already holds, which is true unless it was set false above.
                    manageCache();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A short toast names the new orientation. Other orientation values show nothing.
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();

        }
    }

    private void manageCache() {
        // The callers run on OkHttp threads and WebView methods must run on the UI thread, so the
        // work is posted there. clearCache(true) also removes disk-cached files, and clearHistory
        // drops the back stack.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (clearCache) {
                    browser.clearHistory();
                    browser.clearCache(true);
                }
            }
        });
    }

    private void handlePushExtra(boolean running, Bundle pushNotification) {
        // Only bundles with a "Payload" key count as push data. Other extras leave mPushData
        // unchanged.
        if (pushNotification.containsKey("Payload")) {
            mPushData = pushNotification.getString("Payload");
            if (running) {
                sendPushData();
            }
        }
    }

    /**
     * Registers the stored device token with the given user name on the server through
     * ClientManager. It is static, so it uses no state of this activity.
     */
    public static void postToken(final String userName) {
        Log.e("API ", "CALL => postToken() with: " + userName);
        final String token = getStoredDeviceToken();
        AddTokenRequest request = new AddTokenRequest(new AddTokenParams(token, userName));
        ClientManager.getInstance().executeRequest(request.getRequest());
    }

    private void removeToken() {
        Log.e("API ", "CALL => removeToken()");
        // The user name is the one last written by store_user_details. The server is asked to
        // remove the stored device token for that user.
        final String userName = FileManager.getInstance().Read().username;
        final String token = getStoredDeviceToken();
        RemoveTokenRequest request = new RemoveTokenRequest(new RemoveTokenParams(token, userName));
        ClientManager.getInstance().executeRequest(request.getRequest());
    }

    private void togglePush(final boolean status) {
        Log.e("API ", "CALL => togglePush() with: " + status);
        final String userName = FileManager.getInstance().Read().username;
        final String token = getStoredDeviceToken();
        // status carries the page's on or off choice for push notifications, sent with the stored
        // token and the user name.
        TogglePushRequest request = new TogglePushRequest(new TogglePushParams(token, userName, status));
        ClientManager.getInstance().executeRequest(request.getRequest());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionsUtils.REQUEST_EXTERNAL_STORAGE:
                // The details are sent before the grant is checked, so this runs whether
                // permission was granted or denied; only the toast differs. Other request codes
                // are ignored.
                sendUserDetails();
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Storage: Permission accepted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Storage: Permission denied", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MyApp's instance exists from its construction, so it is available for each pause and
        // resume report.
        MyApp.getSharedInstance().onActivityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.getSharedInstance().onActivityResumed();
    }
}
