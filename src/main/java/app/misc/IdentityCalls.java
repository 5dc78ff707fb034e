package app.misc;

import android.os.Binder;

import java.util.function.Supplier;

public class IdentityCalls {

    /**
     * Tries the call as the caller first. Only on SecurityException is it retried with the
     * identity cleared, and the identity is restored even if the retry throws.
     */
    static public <V> V callWithIdentity(Supplier<V> call) {
        try {
            return call.get();
        } catch (SecurityException ignore) {}
        //Temporarily remove identity in order to perform operation as the local process
        long callingIdentity = Binder.clearCallingIdentity();
        try {
            return call.get();
        } finally {
            //Restoring the caller's identity.
            Binder.restoreCallingIdentity(callingIdentity);
        }
    }

}
