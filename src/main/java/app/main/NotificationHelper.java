/*
 * Manages the word-of-the-day topic subscription and builds and posts push notifications.
 * showNotification copies the message data into extras of an intent for MainActivity and wraps
 * that intent in a PendingIntent. It may also download a picture, then posts the notification
 * under a fixed id. Both methods are static and keep no state between calls.
 */
package app.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import de.lorlevo.app.MainActivity;
import de.lorlevo.app.words.WordType;
import de.lorlevo.verben.app.pro.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NotificationHelper {

    // Updates the word-of-the-day topic subscription according to the preference
    public static void updateWordOfTheDaySubscription() {

        String topic;
        if (WordType.VERB == WordType.NOUN) {
            topic = "noun_of_day";
        } else {
            topic = "verb_of_day";
        }

        // The preference alone decides between subscribing and unsubscribing, so calling this
        // after each change of the setting keeps the subscription in step with it.
        if (AppPrefs.getBooleanPref("word_of_the_day_notification")) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    public static void showNotification(Context context,
                                        String channelId,
                                        String title,
                                        String body,
                                        Map<String, String> data,
                                        Uri pictureUrl) {
        Intent intent = new Intent(context, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, a MainActivity already in the task receives the intent,
        // and the activities above it are closed instead of another copy stacking on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each data entry becomes a string extra under its own key, so the opened activity can
        // read the payload; null or empty data adds nothing.
        if (data != null && data.size() > 0) {
            for (String s : data.keySet()) {
                intent.putExtra(s, data.get(s));
            }
        }

        // Intents that differ only in extras match for PendingIntent lookup. With request code 0,
        // every notification from here shares one slot: FLAG_UPDATE_CURRENT gives it this
        // notification's extras, and FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .bigText(body).setBigContentTitle(title).setSummaryText(body);

        Bitmap bitmap = null;
        // The picture is fetched synchronously on the calling thread. Any failure while connecting
        // or decoding is only printed and leaves bitmap null, and decodeStream also returns null
        // for data it cannot decode.
        if (pictureUrl != null) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(pictureUrl.toString()).openConnection();
                connection.setDoInput(true);
                connection.connect();
                // Try-with-resources closes the stream, and finally disconnects even when decoding
                // throws.
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        NotificationCompat.BigPictureStyle bigImageStyle = null;
        if (bitmap != null) {
            bigImageStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(bitmap)
                    .setBigContentTitle(title).setSummaryText(body);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_logo);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        // The picture style is used when a bitmap was obtained; otherwise the expandable text
        // style shows the full body.
        notificationBuilder.setStyle(bigImageStyle != null ? bigImageStyle : bigTextStyle);
        notificationBuilder.setColor(context.getResources().getColor(R.color.colorAccent));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Id 0 is reused on every call, so a new notification replaces the previous one posted
            // from here instead of adding another.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
