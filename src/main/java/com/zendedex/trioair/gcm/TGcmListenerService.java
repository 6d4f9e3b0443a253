/*
 * Handles incoming Firebase messages that carry a data map, wrapping the map in a push message
 * object. Messages whose payload type is Silent are dropped. WebApplicationSilent messages open
 * WebViewMain directly, but only while the app is in the foreground. All other messages become a
 * notification with custom small and expanded layouts, whose tap opens WebViewMain with the
 * message attached as JSON. Exceptions thrown while handling a message are logged and swallowed,
 * so one malformed message does not stop the service.
 */
package com.zendedex.trioair.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.zendedex.trioair.R;
import com.zendedex.trioair.activities.WebViewMain;
import com.zendedex.trioair.gcm.payloads.ZendedexNetPushMessage;
import com.zendedex.trioair.gcm.payloads.enums.PayloadType;
import com.zendedex.trioair.utils.Prefs;

import java.util.Date;

/**
 * Receives Firebase push messages and shows them as notifications, except silent ones.
 */
public class TGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "TGcmListenerService";
    private static long[] vibratePatern = {0, 3000};
    public static boolean setAutoCancel = true;

    /**
     * Used only to ask whether the app is in the foreground.
     */
    final Prefs prefs = new Prefs();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            // Messages with an empty data map produce nothing here.
            if (message.getData().size() > 0) {
                ZendedexNetPushMessage pushMessage = new ZendedexNetPushMessage(message.getData());

                Log.d(TAG, "From: " + message.getFrom());
                Log.d(TAG, "Type: " + pushMessage.getContentType());
                Log.d(TAG, "Message: " + pushMessage.getContent());
                Log.d(TAG, "Payload Type: " + pushMessage.getPayloadType());
                // Silent messages stop here, after logging and before any notification or activity
                // start.
                if (pushMessage.getPayloadType() == PayloadType.Silent) {
                    return;
                }
                sendNotification(pushMessage);
            }

        } catch (Exception e) {
            Log.e(TAG, "Push message failed", e);
        }
    }

    /**
     * From Lollipop on, the small icon is drawn as a white mask, so a white glyph is used there
     * and the launcher icon on older versions.
     */
    public int getSmallIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_stat_zendedex_small_logo_white;
        } else {
            return R.drawable.ic_launcher_1;
        }
    }

    private void sendNotification(ZendedexNetPushMessage pushMessage) {

        Intent intent = new Intent(this, WebViewMain.class);
        // The whole message travels as JSON under the "Payload" extra, so WebViewMain must parse
        // the same shape.
        intent.putExtra("Payload", new Gson().toJson(pushMessage));
        // Intent equality ignores extras, so a unique action keeps each PendingIntent with request
        // code 0 from matching, and reusing, an earlier one that holds another payload.
        intent.setAction(Long.toString(System.currentTimeMillis()));

        if (pushMessage.getPayloadType() == PayloadType.WebApplicationSilent) {

            if (prefs.isInForeground(this)) {
                // A service has no activity task, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Returns in both cases: a WebApplicationSilent message that arrives in the background
            // is discarded and shows no notification.
            return;
        }
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_ONE_SHOT);

        // Collapsed layout: large icon, app name as title, and the message content.
        RemoteViews smallContent = new RemoteViews(
                getPackageName(),
                R.layout.custom_notification_small);
        smallContent.setImageViewResource(R.id.notif_icon, R.drawable.ic_stat_zendedex_large_icon);
        smallContent.setTextViewText(R.id.notif_title, getResources().getString(R.string.app_name));
        smallContent.setTextViewText(R.id.notif_content, pushMessage.getContent());


        // Expanded layout with the same icon, title and content, using separate view ids.
        RemoteViews bigContent = new RemoteViews(
                getPackageName(),
                R.layout.custom_notification_big);
        bigContent.setImageViewResource(R.id.notif_icon_big, R.drawable.ic_stat_zendedex_large_icon);
        bigContent.setTextViewText(R.id.notif_title_big, getResources().getString(R.string.app_name));
        bigContent.setTextViewText(R.id.notif_content_big, pushMessage.getContent());

        // The same id is used for the builder and the channel; from Android O on, a notification
        // on an unregistered channel is not shown.
        String channelId = "rotemnet_channel_1";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(getSmallIcon())
                .setTicker(pushMessage.getPayload())
                .setContent(smallContent)
                .setCustomBigContentView(bigContent)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_stat_zendedex_large_icon))
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every message; recreating an existing channel leaves its importance as it
            // was.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "ZendedexNet-Channel",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // The id is the current time in milliseconds cut to its low 32 bits, so each notification
        // gets its own slot. For example, 4294967301 ms becomes 5, the result can be negative, and
        // two messages in the same millisecond share one slot, the second replacing the first.
        notificationManager.notify((int) new Date().getTime(), notificationBuilder.build());
    }
}
