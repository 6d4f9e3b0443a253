/*
 * Boots the app under Robolectric the way a device launcher would, then prints the resulting state
 * instead of asserting on it. It grants the install-time permissions and resolves the package's
 * launcher activity from the manifest. It runs that activity through setup and lets the main
 * looper advance. It then reports the application and activity classes, the WebView's last URL,
 * the splash view's alpha, any showing dialog and the latest toast.
 */
package com.zendedex.trioair;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: MyApp and the manifest's launcher activity, then prints
 * what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Normal permissions, which a device grants at install.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Limiting the intent to the app's own package leaves only its launcher entries; get(0)
        // fails the run if there is none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Fifty rounds of 100 ms move the main looper through 5 s of simulated time, while the 20
        // ms real sleeps, 1 s in all, give background threads time to post work back.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Activity:    " + activity.getClass().getName());
        WebView web = activity.findViewById(R.id.webkit);
        System.out.println("URL loaded:  " + shadowOf(web).getLastLoadedUrl());
        System.out.println("Splash alpha: " + activity.findViewById(R.id.relCOntainer).getAlpha());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:      " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        System.out.println("Toast:       " + ShadowToast.getTextOfLatestToast());
    }
}
