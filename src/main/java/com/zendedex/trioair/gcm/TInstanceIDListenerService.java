/*
 * Runs when Firebase rotates the instance token: it fetches the new token, publishes it in
 * RegistrationIntentService.Token and stores it through ServerUtilities.register. It sets
 * SENT_TOKEN_TO_SERVER afterwards; on any exception it clears the flag, so
 * RegistrationIntentService requests a token again on its next run instead of loading the stored
 * one.
 */
package com.zendedex.trioair.gcm;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zendedex.trioair.MyApp;
import com.zendedex.trioair.R;
import com.zendedex.trioair.utils.Consts;

public class TInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "TInstanceIDListenerService";

    @Override
    public void onTokenRefresh() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {

            String token = FirebaseInstanceId.getInstance().getToken(getString(R.string.gcm_defaultSenderId), "FCM");
            // Updated before register, so other code reading the static field sees the new token
            // even if storing it fails.
            RegistrationIntentService.Token = token;

            Log.d(MyApp.TAG, "Refreshed token");
            ServerUtilities.register(token);

            // Written only after register returns, so a throw from getToken leaves the false
            // written by the catch.
            sharedPreferences.edit().putBoolean(Consts.SENT_TOKEN_TO_SERVER, true).apply();

        } catch (Exception e) {
            Log.d(MyApp.TAG, "Failed to complete token refresh: " + e);


            sharedPreferences.edit().putBoolean(Consts.SENT_TOKEN_TO_SERVER, false).apply();

        }

    }


}
