package app.play.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Some google play features.
 *
 */
public final class GooglePlayFeatures {

    /**
     * Per-process caches where null means not queried yet. Access is unsynchronized, so concurrent
     * first calls may each query PackageManager.
     */
    public static Boolean sidewinderCache, servicesUpdaterCache;

    /**
     * Returns whether the device declares both the services updater and the cn.google.services feature.
     */
    public static boolean hasServicesUpdater(Context context) {
        // Both features must be present. The result is cached after the first call, so later
        // changes are not seen.
        if (servicesUpdaterCache == null) {
            PackageManager packageManager = context.getPackageManager();
            servicesUpdaterCache =
                    packageManager.hasSystemFeature("com.google.android.feature.services_updater")
                            && packageManager.hasSystemFeature("cn.google.services");
        }
        return servicesUpdaterCache;
    }

    /**
     * Returns whether the device declares the cn.google feature.
     */
    @TargetApi(21)
    public static boolean isSidewinder(Context context) {
        if (sidewinderCache == null) {
            sidewinderCache = context.getPackageManager().hasSystemFeature("cn.google");
        }
        return sidewinderCache;
    }

}
