package de.lorlevo.app;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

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
}
