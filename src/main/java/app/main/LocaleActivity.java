/*
 * Base activity that wraps its base context with the app language and night mode from AppPrefs
 * before anything else uses it.
 */
package app.main;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

public abstract class LocaleActivity extends AppCompatActivity
{
    @Override
    public final void attachBaseContext(final Context context)
    {
        super.attachBaseContext(AppPrefs.applyLocaleAndTheme(context));
    }

    @Override
    public final void applyOverrideConfiguration(final Configuration overrideConfiguration)
    {
        if (overrideConfiguration != null)
        {
            final int uiMode = overrideConfiguration.uiMode;
            // The override becomes a copy of the base configuration with only its own uiMode kept,
            // so the locale set in attachBaseContext survives while the requested night mode still
            // applies.
            overrideConfiguration.setTo(this.getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
