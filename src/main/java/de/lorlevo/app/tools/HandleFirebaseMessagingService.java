package de.lorlevo.app.tools;

import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

import app.main.NotificationHelper;

import push.PushParams;
import push.PushMessage;

/**
 * Shows received push messages as notifications.
 */
public class HandleFirebaseMessagingService extends FirebaseMessagingService {

    public static final String logTag = HandleFirebaseMessagingService.class.getName();

    /**
     * Called when a message is received.
     *
     * @param remoteMessage Object representing the message received.
     */
    @Override
    public void c(final PushMessage remoteMessage) {
        remoteMessage.getData().size();

        if (remoteMessage.notice == null && PushParams.isNotification(remoteMessage.bundle)) {
            remoteMessage.notice = new PushMessage.Notice(new PushParams(remoteMessage.bundle), null);
        }
        final PushMessage.Notice notification = remoteMessage.notice;
        if (notification == null) {
            return;
        }

        // Messages carrying an "open_id" go to the word of the day channel.
        final Map<String, String> data = remoteMessage.getData();
        String channelId;
        // Routing needs no payload fields beyond "open_id". A null data map goes to the news
        // channel.
        if (data != null && data.containsKey("open_id")) {
            channelId = "word_of_day_channel";
        } else {
            channelId = "news_channel";
        }

        if ("word_of_day_channel".equals(channelId)) {
            // A null url gives a null Uri rather than an exception from Uri.parse.
            NotificationHelper.showNotification(getApplicationContext(),
                    "word_of_day_channel",
                    notification.title, notification.body,
                    remoteMessage.getData(),
                    notification.url == null ? null : Uri.parse(notification.url));
        }

        if ("news_channel".equals(channelId)) {
            NotificationHelper.showNotification(getApplicationContext(),
                    "news_channel",
                    notification.title, notification.body,
                    remoteMessage.getData(),
                    notification.url == null ? null : Uri.parse(notification.url));
        }
    }

    /**
     * @param token The new token.
     */
    @Override
    public void onNewToken(final String token) {
        Log.d(logTag, "Refreshed token: " + token);
    }
}
