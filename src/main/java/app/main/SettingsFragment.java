package app.main;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import de.lorlevo.verben.app.pro.R;

/**
 * Shows nested preference screens inside this same fragment and keeps currentScreen for stepping
 * back up.
 */
public class SettingsFragment extends androidx.preference.b_2 implements androidx.preference.b_2.f_2 {

    public PreferenceScreen currentScreen;

    /**
     * Shows the tapped screen in place and records pref.T when it is a PreferenceScreen, else
     * null. Returning true marks the tap handled.
     */
    @Override
    public boolean f(androidx.preference.b_2 caller, PreferenceScreen pref) {

        caller.x0(pref);

        this.k().setTitle(pref.s);

        try {
            this.currentScreen = (PreferenceScreen) pref.T;
        } catch (ClassCastException e) {
            this.currentScreen = null;
        }
        return true;
    }

    @Override
    public void w0(Bundle savedInstanceState, String rootKey) {
        final androidx.preference.e_2 preferenceManager = i0;
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        PreferenceScreen preferenceScreen = preferenceManager.d(o(), R.xml.preferences, null);
        final Preference root;
        // rootKey must name a PreferenceScreen inside preferences.xml. Any other preference is
        // rejected.
        if (rootKey != null) {
            root = preferenceScreen.G(rootKey);
            if (!(root instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey
                        + " is not a PreferenceScreen");
            }
        } else {
            root = preferenceScreen;
        }
        x0((PreferenceScreen) root);
        // These are appended only after the root screen has been set, so they land on that root.
        u0(R.xml.collections_preferences);
        u0(R.xml.aditional_preferences);
    }

    /**
     * Returns false when there is no screen to go back to, so the caller can handle the up step
     * itself.
     */
    public boolean navigateUpPreferenceScreen() {
        if (this.currentScreen != null) {
            this.x0(this.currentScreen);
            this.k().setTitle(currentScreen.s);

            try {
                this.currentScreen = (PreferenceScreen) currentScreen.T;
            } catch (ClassCastException e) {
                this.currentScreen = null;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public androidx.fragment.app.o_2 v0() {
        return this;
    }
}
