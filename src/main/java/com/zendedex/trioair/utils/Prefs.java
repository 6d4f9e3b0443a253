/*
 * Wraps one private SharedPreferences file for app settings: server URL, login credentials, stored
 * version, an SSL validation flag, a foreground flag and a push token. Each getter and setter
 * opens the file by PREFS_NAME and reads or writes one key. Nothing is cached, so any Prefs
 * instance sees the same values. Username, password and version go through encode when saved and
 * decode when read, while the URL and push token are stored as given.
 */
package com.zendedex.trioair.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class Prefs
{
    /**
     * Every key below lives in this one file, so changing the name leaves values saved earlier out
     * of reach.
     */
    public static final String PREFS_NAME = "ZENDEDEX_NET";
    public static final String PREFS_URL_KEY = "ZENDEDEX_NET_url";
    public static final String PREFS_USERNAME_KEY = "ZENDEDEX_NET_username";
    public static final String PREFS_PASSWORD_KEY = "ZENDEDEX_NET_password";
    public static final String PREFS_CURRENT_VERSION_KEY = "ZENDEDEX_NET_current_version";
    public static final String PREFS_VALIDATE_SSL_KEY = "ZENDEDEX_NET_validate_ssl";
    public static final String PREFS_APP_STATE_KEY = "ZENDEDEX_NET_app_state";
    public static final String PREFS_PUSH_TOKEN_KEY = "ZENDEDEX_NET_push_token";


    public Prefs()
    {
    }

    public void saveUrl(Context context, String url)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREFS_URL_KEY, url);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getUrl call right after already sees the new value.
        prefs.apply();
    }

    public String getUrl(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // If no URL has been saved, the constant base address is returned; the URL is stored
        // unencoded.
        return prefs.getString(PREFS_URL_KEY, Consts.BASE_URL);
    }

    public void saveUsername(Context context, String username)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The value is stored Base64-encoded, so this key must only be written through here for
        // getUsername's decode to work.
        prefs.putString(PREFS_USERNAME_KEY, encode(username));
        prefs.apply();
    }

    public String getUsername(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The empty default decodes to an empty string, so an unset username reads as empty.
        return decode(prefs.getString(PREFS_USERNAME_KEY, ""));
    }

    public void savePassword(Context context, String password)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREFS_PASSWORD_KEY, encode(password));
        prefs.apply();
    }

    public String getPassword(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Uses the same encode and decode pairing as the username.
        return decode(prefs.getString(PREFS_PASSWORD_KEY, ""));
    }

    public String getCurrentVersion(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Also goes through decode, so the value must have been saved by saveCurrentVersion.
        return decode(prefs.getString(PREFS_CURRENT_VERSION_KEY, ""));
    }

    public void saveCurrentVersion(Context context, String version)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREFS_CURRENT_VERSION_KEY, encode(version));
        prefs.apply();
    }

    public void saveValidateSsl(Context context, boolean validateSsl)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putBoolean(PREFS_VALIDATE_SSL_KEY, validateSsl);
        prefs.apply();
    }

    public boolean validateSsl(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns true when nothing has been saved.
        return prefs.getBoolean(PREFS_VALIDATE_SSL_KEY, true);
    }

    public void saveAppState(Context context, boolean inForeground)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putBoolean(PREFS_APP_STATE_KEY, inForeground);
        prefs.apply();
    }

    public boolean isInForeground(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns false until saveAppState records a state.
        return prefs.getBoolean(PREFS_APP_STATE_KEY, false);
    }

    public static String encode(String str)
    {
        // Uses the platform default charset and Base64.DEFAULT, which ends the output with a line
        // break; for example "abc" becomes "YWJj" plus a newline. A null argument throws
        // NullPointerException.
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    public static String decode(String str)
    {
        // Reverses encode using the platform default charset; input that is not valid Base64 makes
        // Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(str, Base64.DEFAULT));
    }


    public void setPushToken(Context context, String pushToken)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The token is saved without encode, and getPushToken returns it unchanged, or an empty
        // string when none was set.
        prefs.putString(PREFS_PUSH_TOKEN_KEY, pushToken);
        prefs.apply();
    }

    public String getPushToken(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(PREFS_PUSH_TOKEN_KEY, "");
    }
}
