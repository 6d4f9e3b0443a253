/*
 * Activity that starts RegistrationIntentService when created and publishes itself in the static
 * mContext until it is destroyed. Its other static fields hold identifiers and a service root for
 * push registration.
 */
package com.zendedex.trioair.gcm;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class GCMRegistrarActivity extends AppCompatActivity {
    public static String ApplicationUID = "YOUR_APPLICATION_UID";
    public static String TokenType = "1";
    public static String UserUID = "example-user";
    public static String BaseUrl = "https://pushserver.example/webservices/ClientsRestCommunicationService.svc";
    public static Activity mContext;
    String regId = "";
    AsyncTask<Void, Void, Void> mRegisterTask;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the service starts, so code reading mContext sees this activity while it is
        // alive.
        mContext = this;
        startService(new Intent(this, RegistrationIntentService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked so that destroying an older instance doesn't clear a newer instance that has
        // already replaced it.
        if (mContext == this) {
            mContext = null;
        }
    }
}
