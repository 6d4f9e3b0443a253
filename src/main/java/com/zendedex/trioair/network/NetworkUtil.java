/*
 * Reports the device's connection for display: the active network's type name plus " connected"
 * when that network is connected, otherwise the app's not-connected string, which also covers
 * having no active network at all.
 */
package com.zendedex.trioair.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendedex.trioair.R;

public class NetworkUtil
{
	/**
	 * The connected network's type, or R.string.not_connected_to_internet when none is connected.
	 */
	public static String getConnectivityStatusString(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected())
			return info.getTypeName() + " connected";
		return context.getString(R.string.not_connected_to_internet);
	}
}
