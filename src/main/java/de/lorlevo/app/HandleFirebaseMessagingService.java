/*
 * Receives Firebase Cloud Messaging callbacks: a token string is only logged, and a message is
 * turned into a local notification when it carries one for the word-of-day channel.
 */
package de.lorlevo.app;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class HandleFirebaseMessagingService extends FirebaseMessagingService
{

    /**
     * The full class name serves as the log tag.
     */
    private static final String TAG = HandleFirebaseMessagingService.class.getName();


    @Override
    public final void a(final String s)
    {
        Log.d(TAG, "Refreshed token: " + s);
    }

    @Override
    public final void a(final RemoteMessage remoteMessage)
    {
        remoteMessage.a().size();

        // When field b is still null and f.a returns true for field a, a Notification is built
        // from field a and stored back into b, so later reads of b see it.
        if (remoteMessage.b == null && com.google.firebase.messaging.f.a(remoteMessage.a))
        {
            remoteMessage.b = new RemoteMessage.Notification(remoteMessage.a, (byte) 0);
        }
        RemoteMessage.Notification notification = remoteMessage.b;

        // Messages without a notification, or whose channel from NotificationHelper differs, are
        // dropped without any display.
        if (notification != null
                && "word_of_day_channel".equals(NotificationHelper.channelOf(remoteMessage.a())))
        {
            NotificationHelper.show(getApplicationContext(), "word_of_day_channel",
                    notification.a, notification.b,
                    remoteMessage.a());
        }
    }
}
