/*
 * Sets up process-wide state when the application starts. It records the base context, moves
 * preference values from older keys to current ones, and loads preferences. It then registers two
 * notification channels and fills static fields on helper classes (analytics, themed context,
 * vibrator, text-to-speech, read-only database) that other code reads later. Each step is timed
 * with System.currentTimeMillis and logged at verbose level, and onTerminate releases the
 * text-to-speech engine created here.
 */
package de.lorlevo.app;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.lorlevo.app.words.WordType;
import de.lorlevo.verben.app.pro.R;

import java.util.HashSet;
import java.util.Set;

import app.main.TtsInitListener;
import app.main.SpeechProgressListener;
import app.main.SpeechPlayer;
import app.main.AppPrefs;
import app.main.DatabaseHelper;
import app.main.NotificationHelper;
import app.main.VibratorHolder;
import app.main.UiHelper;

import app.detail.WordRepository;

import database.CursorColumns;

import app.analytics.Analytics;

public class App extends android.app.Application {
    public static final String logTag = MainActivity.class.getName();

    /**
     * Set in attachBaseContext, which the framework calls before onCreate, so it is already
     * non-null when onCreate passes it to applyLocaleAndTheme.
     */
    public static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        App.appContext = base;
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        long t1 = System.currentTimeMillis();
        // The three migrations below all run before AppPrefs.loadPreferences, so preferences are
        // loaded only after the values sit under word_info3 and word_types2.
        AppPrefs.context = AppPrefs.applyLocaleAndTheme(appContext);
        // Move values stored under old preference keys to the current keys
        Set<String> wordInfo;
        SharedPreferences preferences = AppPrefs.getPreferences();
        wordInfo = preferences.getStringSet("word_info2", null);
        if (wordInfo != null) {
            // A copy is made because the set returned by getStringSet must not be modified; this
            // key gains definitions, properties and level before moving to word_info3.
            wordInfo = new HashSet<>(wordInfo);
            wordInfo.add("definitions");
            wordInfo.add("properties");
            wordInfo.add("level");
            preferences.edit().remove("word_info2").putStringSet("word_info3", wordInfo).apply();
        }
        // The oldest key gains only properties and level. If both old keys exist, this later write
        // replaces the word_info3 set written just above, since both edits target the same key.
        wordInfo = preferences.getStringSet("word_info", null);
        if (wordInfo != null) {
            wordInfo = new HashSet<>(wordInfo);
            wordInfo.add("properties");
            wordInfo.add("level");
            preferences.edit().remove("word_info").putStringSet("word_info3", wordInfo).apply();
        }
        Set<String> wordTypes;
        wordTypes = preferences.getStringSet("word_types", null);
        if (wordTypes != null) {
            wordTypes = new HashSet<>(wordTypes);
            // VERB.name().toLowerCase() adds "verb" to the migrated set of word types.
            wordTypes.add(WordType.VERB.name().toLowerCase());
            preferences.edit().remove("word_types").putStringSet("word_types2", wordTypes).apply();
        }
        AppPrefs.loadPreferences();
        Log.v(logTag, "Configurations.init: " + (System.currentTimeMillis() - t1) + " ms");

        t1 = System.currentTimeMillis();
        // NotificationChannel exists from API 26 on, and below that no channels are created. The
        // ids word_of_day_channel and news_channel are the ones the messaging service posts to.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("word_of_day_channel",
                    getString(R.string.word_of_week_channel_name),
                    android.app.NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.word_of_week_channel_description));
            android.app.NotificationManager notificationManager = getSystemService(android.app.NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            channel = new NotificationChannel("news_channel",
                    getString(R.string.news_channel_name),
                    android.app.NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.news_channel_description));
            notificationManager = getSystemService(android.app.NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationHelper.updateWordOfTheDaySubscription();
        Log.v(logTag, "Notifications.init: " + (System.currentTimeMillis() - t1) + " ms");

        t1 = System.currentTimeMillis();
        Analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Log.v(logTag, "Trackings.init: " + (System.currentTimeMillis() - t1) + " ms");

        t1 = System.currentTimeMillis();
        // UiHelper receives the application context with locale and theme applied, separate from
        // the themed base context given to AppPrefs above.
        UiHelper.appContext = AppPrefs.applyLocaleAndTheme(getApplicationContext());
        Log.v(logTag, "Views.init: " + (System.currentTimeMillis() - t1) + " ms");

        t1 = System.currentTimeMillis();
        VibratorHolder.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        Log.v(logTag, "Vibrations.init: " + (System.currentTimeMillis() - t1) + " ms");

        t1 = System.currentTimeMillis();
        int wordCount = WordRepository.count;
        Log.v(logTag, "Words.init: " + (System.currentTimeMillis() - t1) + " ms");

        t1 = System.currentTimeMillis();
        // If creating the engine or attaching the progress listener throws, the error is only
        // logged and start-up continues, so SpeechPlayer.tts may be null or lack the listener;
        // onTerminate allows for the null case.
        try {
            SpeechPlayer.tts = new TextToSpeech(this, TtsInitListener.instance);
            SpeechPlayer.tts.setOnUtteranceProgressListener(new SpeechProgressListener());
        } catch (Exception e) {
            Log.e(SpeechPlayer.TAG, e.getMessage(), e);
        }
        Log.v(logTag, "Voices.init: " + (System.currentTimeMillis() - t1) + " ms");

        t1 = System.currentTimeMillis();
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Opens v4.db under databasePath read-only. The call is not wrapped in a try, so a missing
        // or unreadable file makes onCreate throw.
        databaseHelper.database = SQLiteDatabase.openDatabase(databaseHelper.databasePath + "v4.db", null,
                SQLiteDatabase.OPEN_READONLY);
        Log.i(DatabaseHelper.TAG, "openDataBase: Open " + databaseHelper.database.isOpen());
        // CursorColumns shares the same open handle, so it can query without opening the file
        // again.
        CursorColumns.database = databaseHelper.database;
        Log.v(logTag, "Databases.init: " + (System.currentTimeMillis() - t1) + " ms");

        t1 = System.currentTimeMillis();
        Log.v(logTag, "Ads.init: " + (System.currentTimeMillis() - t1) + " ms");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // stop ends any utterance in progress before shutdown releases the engine. The framework
        // calls onTerminate only in emulated process environments.
        if (SpeechPlayer.tts != null) {
            SpeechPlayer.tts.stop();
            SpeechPlayer.tts.shutdown();
        }
    }
}
