/*
 * Shows SettingsFragment as the whole content of the screen and routes back and toolbar up presses
 * to it first. This way a nested preference screen is left before the activity itself closes.
 */
package de.lorlevo.app.tools;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.lorlevo.verben.app.pro.R;

import app.main.LocaleActivity;
import app.main.SettingsFragment;

public class SettingsActivity extends LocaleActivity {

    public SettingsFragment settingsFragment;

    @Override
    public void onBackPressed() {
        // A true result from navigateUpPreferenceScreen means the fragment consumed the press;
        // otherwise the dispatcher performs the default back handling.
        if (settingsFragment != null
                && settingsFragment.navigateUpPreferenceScreen()) {
            return;
        }

        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme_NoPlaceholderUi);

        settingsFragment = new SettingsFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(android.R.id.content, settingsFragment, null);
        // commitAllowingStateLoss does not throw if state has already been saved, at the cost that
        // this transaction may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (settingsFragment.navigateUpPreferenceScreen()) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
