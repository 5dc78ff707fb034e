/*
 * Robolectric tests of SettingsActivity reached from MainActivity's settings menu item: its
 * preference keys, entering nested screens by title and leaving them by back or up, editing a
 * collection name, and MainActivity finishing itself on resume after some preferences changed
 * while it was paused.
 */
package de.lorlevo.app.tools;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;

import app.main.AppPrefs;
import de.lorlevo.app.HostApp;
import de.lorlevo.app.MainActivity;
import de.lorlevo.verben.app.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SettingsTest {

    /**
     * Clicks each top-level preference whose title equals the given one and returns the fragment's
     * screen afterwards: the nested screen when a click opened one, the root when nothing matched.
     * A preference without a title gives a null getTitle() and the toString call throws.
     */
    private static PreferenceScreen open(SettingsActivity activity, String title) {
        PreferenceScreen root = activity.settingsFragment.getPreferenceScreen();
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            if (title.equals(root.getPreference(i).getTitle().toString())) {
                root.getPreference(i).performClick();
            }
        }
        return activity.settingsFragment.getPreferenceScreen();
    }

    @Test
    public void settingsOpenFromTheMenuWithNestedScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(main.menu.findItem(R.id.settings_menu_item));
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceScreen root = activity.settingsFragment.getPreferenceScreen();
        // findPreference also searches nested groups, so these keys need not sit on the root
        // screen itself.
        for (String key : new String[]{"app_language", "translation_languages", "dark_theme", "word_of_the_day_notification",
                "word_info3", "word_types2", "games2", "voice_output", "category_9_name", "split_screen", "offline_mode",
                "google_analytics", "debug_mode"}) {
            assertNotNull(key, root.findPreference(key));
        }

        PreferenceScreen nested = open(activity, "Collection names");
        assertEquals("Collection names", nested.getTitle().toString());
        assertEquals("Collection names", activity.getTitle().toString());
        PreviewEditTextPreference name = nested.findPreference("category_4_name");
        assertNull(name.getSummary());
        // The expectations show tab and newline dropped and the rest cut to its first 15
        // characters, "Verbsofthe day " with a trailing space, while the name read back from
        // AppPrefs is trimmed.
        name.setText("Verbs\tof\nthe day and more");
        assertEquals("Verbsofthe day ", name.getText());
        assertEquals("Verbsofthe day", AppPrefs.getCollectionName(4));
        assertEquals("Verbsofthe day ", name.getSummary().toString());
        // On a nested screen back returns to the root without finishing; on the root it finishes,
        // as the end of the test checks.
        activity.onBackPressed();
        assertEquals(root, activity.settingsFragment.getPreferenceScreen());
        assertFalse(activity.isFinishing());

        open(activity, "More settings");
        // Up, the home item, is handled and leads back to the root just as back does.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(root, activity.settingsFragment.getPreferenceScreen());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void darkThemeAndLanguageRestartMainActivity() {
        // Set up and paused, so preferences written next are seen by the following resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
        AppPrefs.getPreferences().edit().putBoolean("games2", false).commit();
        // Changing games2 alone keeps the activity, while a new translation language set makes it
        // finish on resume.
        assertFalse(controller.resume().get().isFinishing());
        controller.pause();
        AppPrefs.getPreferences().edit().putStringSet("translation_languages", Collections.singleton("es")).commit();
        assertTrue(controller.resume().get().isFinishing());

        controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
        AppPrefs.getPreferences().edit().putBoolean("dark_theme", true).putString("app_language", "fr").commit();
        assertTrue(controller.resume().get().isFinishing());
        // created only: AppCompat recreates the finished activity for the new night mode on the next loop
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(controller.get()).getNextStartedActivity()).create().get();
        Configuration configuration = restarted.getResources().getConfiguration();
        assertEquals("fr", configuration.getLocales().get(0).getLanguage());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // The French locale is expected on the context held by AppPrefs as well, not only on the
        // recreated activity.
        assertEquals("fr", AppPrefs.context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // the night mode is process wide: the next tests start without it
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
