/*
 * Static helpers that record this device's push token in Prefs through the application's shared
 * instance. register stores the given token and unregister stores an empty string, both through
 * sendTokenToServer. That method is declared to throw IOException: register turns the exception
 * into a false result, while unregister prints the stack trace.
 */
package com.zendedex.trioair.gcm;

import android.util.Log;

import com.zendedex.trioair.MyApp;
import com.zendedex.trioair.utils.Prefs;

import java.io.IOException;

public final class ServerUtilities {

    /**
     * Stores the push token of this device in the preferences.
     */
    @SuppressWarnings("null")
    public static boolean register(String regId) {
        Log.i(ServerUtilities.class.getSimpleName(), "registering device");
        try {
            // Returns true once the token has been stored in preferences.
            sendTokenToServer(regId, true);// save on preferences
            return true;
        } catch (IOException e) {


        }
        return false;
    }

    /**
     * Clears the stored push token of this device.
     */
    public static void unregister(String regId) {
        Log.i(ServerUtilities.class.getSimpleName(), "unregistering device");
        try {
            sendTokenToServer(regId, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendTokenToServer(String token, boolean register) throws IOException {

        final Prefs prefs = new Prefs();

        if (register) {
            prefs.setPushToken(MyApp.getSharedInstance(), token);
        } else {
            // An empty string marks that no token is stored.
            prefs.setPushToken(MyApp.getSharedInstance(), "");
        }
    }
}
