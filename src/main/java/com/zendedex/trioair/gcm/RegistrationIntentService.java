/*
 * Obtains the push token on the IntentService worker thread and records in default shared
 * preferences whether it was handed on. When the SENT_TOKEN_TO_SERVER flag is set, the token is
 * loaded from Prefs. Otherwise a new one is requested from FirebaseInstanceId, passed to
 * ServerUtilities.register and the flag is set. Any exception clears the flag, so the next run
 * fetches a token again. Token is static and is also written by TInstanceIDListenerService.
 */
package com.zendedex.trioair.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zendedex.trioair.R;
import com.zendedex.trioair.utils.Consts;
import com.zendedex.trioair.utils.Prefs;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Last known token, shared across services; it is null until a run succeeds.
     */
    public static String Token;

    private static final String[] TOPICS = { "global" };

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
                boolean sent_push_token_to_server = sharedPreferences.getBoolean(Consts.SENT_TOKEN_TO_SERVER, false);
                if (sent_push_token_to_server) {
                    final Prefs prefs = new Prefs();
                    Token = prefs.getPushToken(this);
                    Log.i(TAG, "GCM Registration Token ( SAVED ) loaded");
                } else {

                    // getToken blocks on the network, which the IntentService worker thread
                    // allows.
                    Token = FirebaseInstanceId.getInstance().getToken(getString(R.string.defaultSenderId), "FCM");
                    Log.i(TAG, "GCM Registration Token received");

                    // The boolean result is ignored, because register handles its own IOException.
                    ServerUtilities.register(Token);

                    // The flag is set only after getToken and register both return; if getToken
                    // throws, the catch stores false.
                    sharedPreferences.edit().putBoolean(Consts.SENT_TOKEN_TO_SERVER, true).apply();

                }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(Consts.SENT_TOKEN_TO_SERVER, false).apply();

        }
    }
}
