/*
 * Wraps a remote IBinder as an ObjectWrapper by handing it and the same descriptor string to
 * BinderProxyBase.
 */
package app.dynamic;

import android.os.IBinder;

import proxy.BinderProxyBase;

public final class ObjectWrapperProxy extends BinderProxyBase implements ObjectWrapper {
    public ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper", 1);
    }

}
