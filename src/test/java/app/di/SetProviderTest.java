/*
 * Checks that SetProvider keeps no partial result when a member provider throws: the first get()
 * passes the provider's exception on, and the next get() asks the provider again and returns the
 * full set.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.firebase.inject.Provider;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SetProviderTest {

    @Test
    public void providerFailingOnceLeavesNoPartialSet() {
        AtomicInteger calls = new AtomicInteger();
        Provider<String> first = () -> {
            // Throws only on the first call and returns "a" on every later one.
            if (calls.getAndIncrement() == 0) throw new IllegalStateException("not ready");
            return "a";
        };
        SetProvider<String> setProvider = new SetProvider<>(List.of(first));
        try {
            setProvider.get();
            fail();
        } catch (IllegalStateException expected) {
        }
        // The failed call left nothing cached, so this call asks again and succeeds.
        assertEquals(Collections.singleton("a"), setProvider.get());
    }
}
