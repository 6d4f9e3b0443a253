/*
 * On each connectivity broadcast, asks NetworkUtil for a status string and posts it as a
 * ConnectionEvent on the default EventBus for any subscriber.
 */
package com.zendedex.trioair.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendedex.trioair.events.ConnectionEvent;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		String status = NetworkUtil.getConnectivityStatusString(context);
		EventBus.getDefault().post(new ConnectionEvent(status));
	}
}
