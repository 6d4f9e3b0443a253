/*
 * On creation, looks up a Pushy device token: first in a static field, then in the default
 * SharedPreferences under "deviceToken". With no token, it runs a background task that registers
 * with Pushy and saves the token, showing a progress dialog and, on failure, an error dialog. With
 * a token, it logs it and calls Pushy.listen. Because the static token is shared by all instances,
 * getStoredDeviceToken sees it only after a lookup or registration has run in this process.
 */
package com.zendedex.trioair.pushy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.lang.ref.WeakReference;

import me.pushy.sdk.Pushy;

public class PushyRegistrarActivity extends AppCompatActivity {
    private final String TAG = "PushyRegistrarActivity"; // Used for logging
    /**
     * Static, so it survives activity recreation within the process. It stays null until it is
     * loaded from preferences or registration finishes.
     */
    private static String mDeviceToken; // Holds app's public device token

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getDeviceToken() == null) {
                RegisterForPushNotificationsAsync task = new RegisterForPushNotificationsAsync(this);
                task.execute();
        } else {
            Log.d(TAG, "Push notifications registered with device token: " +  getDeviceToken());
            Pushy.listen(this);
        }
    }

    /**
     * Reads preferences only while the cached value is null. When nothing is stored, it returns
     * null, which triggers registration.
     */
    private String getDeviceToken() {
        if (mDeviceToken == null) {
            mDeviceToken = getSharedPreferences().getString("deviceToken", null);
        }
        return mDeviceToken;
    }

    /**
     * Returns only the cached field and never reads preferences.
     */
    protected static String getStoredDeviceToken() {
        return mDeviceToken;
    }

    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Called from doInBackground on a worker thread. apply writes to disk asynchronously, so the
     * field is set directly to make the token available at once.
     */
    private void saveDeviceToken(String deviceToken) {
        Log.d("Pushy", "Saving device token: " + deviceToken);
        getSharedPreferences()
                .edit()
                .putString("deviceToken", deviceToken)
                .apply();
        mDeviceToken = deviceToken;
    }

    /**
     * A static nested class holding only a WeakReference, so the running task does not keep a
     * finished activity in memory.
     */
    private static class RegisterForPushNotificationsAsync extends AsyncTask<String, Void, Exception> {
        ProgressDialog mLoading;
        private final WeakReference<PushyRegistrarActivity> mActivity;

        RegisterForPushNotificationsAsync(PushyRegistrarActivity activity) {
            mActivity = new WeakReference<>(activity);
            // The constructor runs in onCreate on the UI thread, so the dialog is shown before
            // execute starts the background work.
            this.mLoading = new ProgressDialog(activity);
            this.mLoading.setMessage("Registering device");
            this.mLoading.setCancelable(false);
            this.mLoading.show();
        }
        @Override
        protected Exception doInBackground(String... params) {
            try {
                // If the activity has been collected, get returns null, and the resulting
                // exception is caught and returned like a registration failure.
                PushyRegistrarActivity activity = mActivity.get();
                // Assign a unique token to this device
                String deviceToken = Pushy.register(activity.getApplicationContext());
                // Save the device token
                activity.saveDeviceToken(deviceToken);
            } catch (Exception exc) {
                // The exception is returned rather than thrown so that onPostExecute, on the UI
                // thread, can report it.
                return exc;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Exception exc) {
            PushyRegistrarActivity activity = mActivity.get();
            // With the activity gone or finishing, it returns before any UI work, including
            // dismissing the progress dialog.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            this.mLoading.dismiss();
            // Failed?
            if (exc != null) {
                // On success, nothing follows the dismiss, because the token was already saved in
                // doInBackground.
                Log.e("Pushy", "Registration failed: " + exc.getMessage());
                new AlertDialog.Builder(activity)
                        .setTitle("Registration Error")
                        .setMessage(exc.getMessage())
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
                return;
            }
        }
    }
}
