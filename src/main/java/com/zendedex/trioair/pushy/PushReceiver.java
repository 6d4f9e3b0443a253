/*
 * Turns each broadcast that carries a "message" extra into a high-importance notification. The
 * collapsed and expanded custom layouts show the app name and the message. Tapping the
 * notification opens WebViewMain with the message passed as the "Payload" extra, and the
 * notification is then removed. On Android O and later, the channel is created on each push before
 * notify is called.
 */
package com.zendedex.trioair.pushy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.zendedex.trioair.R;
import com.zendedex.trioair.activities.WebViewMain;
import com.zendedex.trioair.utils.Prefs;

import java.util.Date;

public class PushReceiver extends BroadcastReceiver
{
	private static final String TAG = "PushReceiver";

	final Prefs prefs = new Prefs();

	/**
	 * The same ID is used for the builder and for channel creation. On API 26 and later, a
	 * notification posted to a channel that does not exist is not shown.
	 */
	private static final String CHANNEL_ID = "rotemnet_channel_1";
	private static final CharSequence name = "ZendedexNet-Channel";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "Push message received");

		// Broadcasts without a "message" extra are only logged.
		if (intent.getStringExtra("message") != null)
            sendNotification(context, intent.getStringExtra("message"));
	}


    private void sendNotification(Context context, String message) {
        Log.d(TAG, "Parsing push message");
        // Open the main WebView with the received message as payload
        Intent intent = new Intent(context, WebViewMain.class);
        intent.putExtra("Payload", message);
        // PendingIntents are matched by filterEquals, which ignores extras but compares the
        // action. A unique action per push therefore stops request code 0 from reusing an earlier
        // PendingIntent that holds an older Payload.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_small);
        contentView.setImageViewResource(R.id.notif_icon, R.drawable.ic_stat_zendedex_large_icon);
        contentView.setTextViewText(R.id.notif_title, context.getResources().getString(R.string.app_name));
        contentView.setTextViewText(R.id.notif_content, message);

        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_big);
        bigView.setImageViewResource(R.id.notif_icon_big, R.drawable.ic_stat_zendedex_large_icon);
        bigView.setTextViewText(R.id.notif_title_big, context.getResources().getString(R.string.app_name));
        bigView.setTextViewText(R.id.notif_content_big, message);

        // setContent sets the collapsed view and setCustomBigContentView sets the expanded view.
        // DEFAULT_ALL uses the default sound, vibration and lights, and setAutoCancel removes the
        // notification when it is tapped.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallIcon())
                .setTicker(message)
                .setContent(contentView)
                .setCustomBigContentView(bigView)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_zendedex_large_icon))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this again with an existing ID does not reset an importance the user has
            // changed.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH));
        }
        // Using the time as the ID gives each push its own notification instead of replacing the
        // last one. The int cast keeps only the low 32 bits, and two pushes in the same
        // millisecond would share an ID.
        long time = new Date().getTime();
        if (notificationManager != null) {
            Log.d(TAG, "Showing notification");
            notificationManager.notify((int) time, notification);
        }
    }

    /**
     * From Lollipop on, status bar icons are drawn as an alpha mask, so a white logo is returned
     * there and the launcher icon on older versions.
     */
    public int getSmallIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_stat_zendedex_small_logo_white;
        } else {
            return R.drawable.ic_launcher_1;
        }
    }
}
