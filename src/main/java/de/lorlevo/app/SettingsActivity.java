/*
 * Hosts a single SettingsFragment and gives it the first chance to handle both the toolbar's home
 * button and the back key. The fragment is created on a first start and, after recreation, taken
 * from the fragment manager so the field refers to the shown instance.
 */
package de.lorlevo.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import de.lorlevo.verben.app.pro.R;

public class SettingsActivity extends AppCompatActivity
{
    /**
     * Read by the home and back handlers; onBackPressed guards against it being null.
     */
    SettingsFragment settingsFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme_NoPlaceholderUi);

        // A new fragment is created and added only on a first start; after a recreation the
        // restored one is kept.
        if (savedInstanceState == null)
        {
            // The field keeps this instance so the back handlers can reach it without a lookup.
            settingsFragment = new SettingsFragment();
            e_().a()
                    .a(settingsFragment)
                    .c();
        }
        else
            settingsFragment = (SettingsFragment) getSupportFragmentManager().getFragments().get(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // If the fragment does not handle it, control leaves the switch and reaches the
                // superclass handler.
                if (settingsFragment.handleBack())
                    return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void onBackPressed()
    {
        // Back goes to the superclass only when there is no fragment or the fragment declines the
        // event.
        if (settingsFragment == null || !settingsFragment.handleBack())
            super.onBackPressed();
    }
}
