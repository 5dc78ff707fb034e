/*
 * Checks what App.onCreate sets up: the two notification channels, the speech engine, the bundled
 * word database and preference migration. Robolectric's own start of HostApp is the first run. The
 * test then calls onCreate twice more on the same instance. The calls show old preference keys
 * merged into new ones and removed, and the database copy under the files directory reused, not
 * copied again.
 */
package de.lorlevo.app;

import android.app.NotificationManager;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import app.main.AppPrefs;
import app.main.SpeechPlayer;
import database.CursorColumns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class AppStartTest {

    @Test
    public void startMigratesPreferencesAndPreparesChannelsSpeechAndDatabase() {
        App app = (App) RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals("Word of the day", notifications.getNotificationChannel("word_of_day_channel").getName().toString());
        assertEquals("News", notifications.getNotificationChannel("news_channel").getName().toString());
        assertNotNull(SpeechPlayer.tts);
        assertTrue(CursorColumns.database.isOpen());
        // The bundled database holds 11 rows in its words table.
        assertEquals(11, CursorColumns.database.rawQuery("select id from words", null).getCount());
        // the defaults of the preference files are written
        assertEquals(new HashSet<>(Arrays.asList("verb")), AppPrefs.getStringSetPref("word_types2"));

        File database = new File(app.getFilesDir(), "databases/v4.db");
        // Stamps the copy with a known time; a second copy would overwrite it and change the time.
        // setLastModified returns false on failure, hence the assert.
        assertTrue(database.setLastModified(1000));
        SharedPreferences preferences = AppPrefs.getPreferences();
        preferences.edit().putStringSet("word_info2", new HashSet<>(Arrays.asList("translation")))
                .putStringSet("word_types", new HashSet<>(Arrays.asList("noun"))).commit();
        app.onCreate();
        // Worked case: old word_info2 {translation} becomes word_info3 {translation, definitions,
        // properties, level}, and old word_types {noun} is joined with the default verb.
        assertEquals(new HashSet<>(Arrays.asList("translation", "definitions", "properties", "level")), preferences.getStringSet("word_info3", null));
        assertEquals(new HashSet<>(Arrays.asList("noun", "verb")), preferences.getStringSet("word_types2", null));
        assertFalse(preferences.contains("word_info2") || preferences.contains("word_types"));
        // a second start opens the copy it made before
        assertEquals(1000, database.lastModified());

        // The older key word_info also migrates: {usages} yields {usages, properties, level},
        // replacing the word_info3 written by the previous start.
        preferences.edit().putStringSet("word_info", new HashSet<>(Arrays.asList("usages"))).commit();
        app.onCreate();
        assertEquals(new HashSet<>(Arrays.asList("usages", "properties", "level")), preferences.getStringSet("word_info3", null));
    }
}
