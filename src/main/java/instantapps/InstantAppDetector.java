/*
 * Reports whether the app runs as an instant app, caching the answer per application context in
 * static fields under a class-wide lock.
 */
package instantapps;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppDetector {
    public static Boolean cachedInstantApp;
    public static Context appContext;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The cache is recomputed when it is empty or when a different application context is
        // passed.
        if (appContext == null || cachedInstantApp == null || appContext != applicationContext) {
            cachedInstantApp = null;
            // From Android O the package manager answers directly; on older versions the test is
            // whether the instant apps runtime class can be loaded.
            if (PlatformVersion.isAtLeastO()) {
                cachedInstantApp = applicationContext.getPackageManager().isInstantApp();
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedInstantApp = Boolean.TRUE;
                } catch (ClassNotFoundException e) {
                    cachedInstantApp = Boolean.FALSE;
                }
            }
            appContext = applicationContext;
        }
        return cachedInstantApp;
    }
}
