/*
 * Shows the app's preference tree and opens nested screens inside this same fragment. Because
 * getCallbackFragment returns this, a tap on a nested screen reaches onPreferenceStartScreen. That
 * method swaps the shown screen and stores the new screen's parent in currentScreen.
 * navigateUpPreferenceScreen then walks back one level per call using that field.
 */
package app.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import de.lorlevo.verben.app.pro.R;

public class SettingsFragment extends PreferenceFragmentCompat implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    public PreferenceScreen currentScreen;

    /**
     * Shows the tapped screen in place and records pref.getParent() when it is a PreferenceScreen, else
     * null. Returning true marks the tap handled.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {

        caller.setPreferenceScreen(pref);

        this.requireActivity().setTitle(pref.getTitle());

        try {
            // getParent returns the containing group. A null parent casts to null, and a parent
            // that is not a screen, such as a category, throws and is recorded as null, which ends
            // upward navigation.
            this.currentScreen = (PreferenceScreen) pref.getParent();
        } catch (ClassCastException e) {
            this.currentScreen = null;
        }
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        // Works like setPreferencesFromResource: it inflates the whole tree, then picks the screen
        // named by rootKey or the top one, and fails fast if the key names anything else.
        PreferenceScreen preferenceScreen = preferenceManager.inflateFromResource(requireContext(), R.xml.preferences, null);
        final Preference root;
        if (rootKey != null) {
            root = preferenceScreen.findPreference(rootKey);
            if (!(root instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey
                        + " is not a PreferenceScreen");
            }
        } else {
            root = preferenceScreen;
        }
        setPreferenceScreen((PreferenceScreen) root);
        // Both extra resources are appended to whichever screen became root.
        addPreferencesFromResource(R.xml.collections_preferences);
        addPreferencesFromResource(R.xml.aditional_preferences);
    }

    /**
     * Example: after opening screen B inside A inside the root, currentScreen is A. One call shows
     * A and records the root, the next shows the root and records null, and a third returns false
     * without changing anything.
     */
    public boolean navigateUpPreferenceScreen() {
        if (this.currentScreen != null) {
            this.setPreferenceScreen(this.currentScreen);
            this.requireActivity().setTitle(currentScreen.getTitle());

            try {
                this.currentScreen = (PreferenceScreen) currentScreen.getParent();
            } catch (ClassCastException e) {
                this.currentScreen = null;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Fragment getCallbackFragment() {
        return this;
    }
}
