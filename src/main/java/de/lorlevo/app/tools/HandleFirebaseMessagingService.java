/*
 * Receives Firebase Cloud Messaging pushes and turns those with a notification payload into local
 * notifications through NotificationHelper. It chooses one of the two channels that App registers,
 * based on the message's data map. A new registration token is only logged.
 */
package de.lorlevo.app.tools;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.main.NotificationHelper;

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
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        final RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages have no notification payload and are dropped here without showing
        // anything.
        if (notification == null) {
            return;
        }

        // Messages carrying an "open_id" go to the word of the day channel.
        final Map<String, String> data = remoteMessage.getData();
        String channelId;
        // Example: data {open_id: any value} goes to word_of_day_channel, while an empty map or
        // one without that key goes to news_channel.
        if (data != null && data.containsKey("open_id")) {
            channelId = "word_of_day_channel";
        } else {
            channelId = "news_channel";
        }

        // channelId holds one of two values, so exactly one of the two calls below runs, each
        // passing the same title, body, data and image.
        if ("word_of_day_channel".equals(channelId)) {
            NotificationHelper.showNotification(getApplicationContext(),
                    "word_of_day_channel",
                    notification.getTitle(), notification.getBody(),
                    remoteMessage.getData(),
                    notification.getImageUrl());
        }

        if ("news_channel".equals(channelId)) {
            NotificationHelper.showNotification(getApplicationContext(),
                    "news_channel",
                    notification.getTitle(), notification.getBody(),
                    remoteMessage.getData(),
                    notification.getImageUrl());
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
