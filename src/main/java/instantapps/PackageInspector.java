/*
 * Wraps a context's PackageManager for application and package info lookups, and tells whether the
 * app on the other side of the current Binder call is an instant app.
 */
package instantapps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageInspector {
    public final Context context;

    public PackageInspector(Context context) {
        this.context = context;
    }

    public ApplicationInfo loadApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when no package with that name is installed.
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo loadPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // A call from this app's own uid, which includes code not running inside a Binder call,
        // uses the cached check for this app.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppDetector.isInstantApp(this.context);
        }
        // Otherwise, from Android O, the caller's package is resolved from its uid. Older versions
        // or an unknown uid give false.
        if (PlatformVersion.isAtLeastO()) {
            String packageName = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return this.context.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }
}
