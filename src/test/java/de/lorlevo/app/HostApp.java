package de.lorlevo.app;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

import java.io.IOException;

import app.detail.StubWordServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * App as Android starts it: the manifest's FirebaseInitProvider runs before Application.onCreate,
 * which Robolectric does not do by itself. The FirebaseApp of an earlier test is deleted first.
 * The app's word server is the stand-in (stubs/WordServer.java) on loopback, so no run leaves this
 * machine.
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
        try {
            StubWordServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (FirebaseApp app : FirebaseApp.getApps(this)) {
            app.delete();
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        super.onCreate();
    }

    /**
     * Lets background loads (word lists, AsyncTasks, Firebase) finish and runs what they post to
     * the main thread.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
