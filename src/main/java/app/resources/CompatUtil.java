/*
 * Static helpers that report whether the app holds a permission, return the Kotlin runtime
 * version, and wrap a Supplier. On API 23 and above the permission check also consults the
 * matching app-op. The version helper returns null when the Kotlin runtime classes are absent. A
 * Supplier already of either wrapper type is returned as is; otherwise the wrapper is chosen by
 * whether it is Serializable.
 */
package app.resources;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.Serializable;

import kotlin.KotlinVersion;

import runtime.Supplier;

public final class CompatUtil {

    public static int permissionStatus(Context context, String permission) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        String packageName = context.getPackageName();
        // A plain permission denial returns -1 before any app-op lookup is tried.
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        String op = null;
        if (sdkInt >= 23) {
            op = AppOpsManager.permissionToOp(permission);
        }
        if (op == null) {
            return 0;
        }
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        // Any nonzero app-op mode counts as denied and yields -2; mode 0 yields 0, the same as a
        // permission with no app-op.
        return (sdkInt >= 23 ? context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName) : 1) != 0 ? -2 : 0;
    }

    public static String kotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }

    public static <T> Supplier<T> toSerializable(Supplier<T> supplier) {
        return ((supplier instanceof com.google.android.gms.internal.measurement.i_2)
                || (supplier instanceof com.google.android.gms.internal.measurement.h_2)) ? supplier
                : supplier instanceof Serializable ? new com.google.android.gms.internal.measurement.h_2<>(supplier)
                : new com.google.android.gms.internal.measurement.i_2<>(supplier);
    }
}
