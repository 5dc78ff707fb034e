package de.lorlevo.app;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * App as Android starts it: the manifest's FirebaseInitProvider runs before Application.onCreate,
 * which Robolectric does not do by itself. The FirebaseApp of an earlier test is deleted first.
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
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
