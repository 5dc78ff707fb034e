/*
 * Exercises HandleFirebaseMessagingService: the notifications it posts for push messages, and
 * MainActivity opened from a notification's tap intent. push adds a title and body to a bundle,
 * gives it to a freshly created service as a RemoteMessage and reads back the notification with id
 * 0. The news case serves a small PNG from a loopback HttpServer so the image URL resolves
 * locally. After each tap, HostApp.settle runs before the detail state is checked.
 */
package de.lorlevo.app.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import app.main.AppPrefs;
import de.lorlevo.app.App;
import de.lorlevo.app.HostApp;
import de.lorlevo.app.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp.class)
public class NotificationsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);

    @Test
    public void wordOfTheDayPreferenceOnAndOffKeepsTheStartWorking() throws InterruptedException {
        // App started with the preference off (unsubscribe); switching it on restarts MainActivity
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
        AppPrefs.putBooleanPref("word_of_the_day_notification", true);
        // Changing the preference while paused makes the resumed activity finish, so it can
        // restart.
        assertTrue(controller.resume().get().isFinishing());
        ((App) context).onCreate();
        // onCreate reads the stored preference into this static field.
        assertTrue(AppPrefs.wordOfTheDayNotification);
        // without Google Play services the topic operation fails quietly in the background
        HostApp.settle();
    }

    private Notification push(Bundle bundle) {
        bundle.putString("gcm.notification.title", "Wort des Tages");
        bundle.putString("gcm.notification.body", "gehen");
        Robolectric.buildService(HandleFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        // getNotification(int) looks up the untagged notification with that id, so a later push
        // with id 0 replaces the earlier one.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void pushMessagesPostNotificationsThatOpenTheWord() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("open_id", "verb/gehen");
        // A bundle with only open_id and no notification part posts nothing.
        Robolectric.buildService(HandleFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // "gcm.n.e" set to "1" marks the message as carrying a notification, so push now posts
        // one.
        bundle.putString("gcm.n.e", "1");
        Notification notification = push(bundle);
        // The message with an open_id goes to the word-of-the-day channel, and its body is shown
        // as big text.
        assertEquals("word_of_day_channel", notification.getChannelId());
        assertEquals("Wort des Tages", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("gehen", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // getSavedIntent reads the Intent wrapped in the PendingIntent, as a tap would deliver it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        HostApp.settle();
        assertEquals("verb/gehen", activity.wordViewModel.getWord().getId().toString());
        assertEquals(View.VISIBLE, activity.detailFragmentContainer.getVisibility());

        Bundle news = new Bundle();
        news.putString("gcm.n.e", "1");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, bound to loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/picture.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        news.putString("gcm.notification.image", "http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png");
        notification = push(news);
        // Stopped right after push returns, with no delay.
        server.stop(0);
        assertEquals("news_channel", notification.getChannelId());
        // The message with an image and no open_id goes to the news channel as a big-picture
        // notification.
        assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));

        // a word the database does not have, or no word id at all, shows no detail
        AppPrefs.putBooleanPref("offline_mode", true);
        // "verb fehlen" has no slash, which is the case with no word id at all.
        for (String id : new String[]{"verb/fehlen", "verb fehlen"}) {
            bundle.putString("open_id", id);
            activity = Robolectric.buildActivity(MainActivity.class, shadowOf(push(bundle).contentIntent).getSavedIntent()).setup().get();
            HostApp.settle();
            assertNull(activity.wordViewModel.getWord());
            assertEquals(View.GONE, activity.detailFragmentContainer.getVisibility());
        }
    }

    @Test
    public void tappingTheNewerNotificationOpensItsOwnWord() throws InterruptedException {
        // Posted in order, so the second push with id 0 replaces the noun notification.
        for (String id : new String[]{"noun/haus", "verb/gehen"}) {
            Bundle bundle = new Bundle();
            bundle.putString("gcm.n.e", "1");
            bundle.putString("open_id", id);
            push(bundle);
        }
        Intent tap = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        HostApp.settle();
        assertEquals("verb/gehen", activity.wordViewModel.getWord().getId().toString());
    }

    @Test
    public void newTokenIsLogged() {
        Robolectric.buildService(HandleFirebaseMessagingService.class).create().get().onNewToken("token-1");
        // The service logs under its own static tag; the first entry for it carries the token.
        assertEquals("Refreshed token: token-1", ShadowLog.getLogsForTag(HandleFirebaseMessagingService.logTag).get(0).msg);
    }
}
