/*
 * Declares the binder interface for the "com.google.android.gms.dynamic.IObjectWrapper"
 * descriptor. Its stub's asInterface returns the object itself when the binder lives in this
 * process and otherwise wraps the binder in an ObjectWrapperProxy.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.common.zzb;

public interface ObjectWrapper extends IInterface {

    abstract class ObjectWrapperStub extends zzb implements ObjectWrapper {
        public ObjectWrapperStub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        @RecentlyNonNull
        public static ObjectWrapper asInterface(@RecentlyNonNull IBinder iBinder) {
            // A null binder yields null rather than a proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return queryLocalInterface instanceof ObjectWrapper ? (ObjectWrapper) queryLocalInterface : new ObjectWrapperProxy(iBinder);
        }
    }
}
