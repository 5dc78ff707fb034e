/*
 * Implements c_2.a_2; its a method accepts an e_2 but always throws instead of returning.
 */
package app.main;

import e5.c_2;
import e5.e_2;

public final class ConsentFailureListener implements c_2.a_2 {

    @Override
    public final void a(e_2 requestConsentError) {
        throw null;
    }
}
