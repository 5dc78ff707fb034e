package de.lorlevo.app.tools;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.d0_2;

import de.lorlevo.verben.app.pro.R;

import app.main.LocaleActivity;
import app.main.SettingsFragment;

public class SettingsActivity extends LocaleActivity {

    public SettingsFragment settingsFragment;

    @Override
    public void onBackPressed() {
        // Inside a nested preference screen, back goes up one level. Only at the top level does it
        // fall through.
        if (settingsFragment != null
                && settingsFragment.navigateUpPreferenceScreen()) {
            return;
        }

        s.b();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme_NoPlaceholderUi);

        settingsFragment = new SettingsFragment();

        d0_2 fragmentManager = s();
        androidx.fragment.app.b_2 fragmentTransaction = new androidx.fragment.app.b_2(fragmentManager);
        // Puts the settings fragment in place of the activity's whole content view.
        fragmentTransaction.f(android.R.id.content, settingsFragment, null);
        fragmentTransaction.j(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // The home button also goes up through nested screens first. settingsFragment is always
        // set in onCreate.
        if (itemId == android.R.id.home) {
            if (settingsFragment.navigateUpPreferenceScreen()) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
