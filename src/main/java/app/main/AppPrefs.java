/*
 * Static access to the app's SharedPreferences, plus device checks for locale, night mode and
 * network. Nearly every read goes through getPreferences on App.appContext, while
 * getCollectionLabel loads fallback strings through the static context field, so both must be set
 * first. loadPreferences writes the XML defaults and then caches the notification, theme, locale
 * and translation choices in static fields. applyLocaleAndTheme turns the stored language and
 * theme into a context for an activity, falling back to the system settings. Online state is
 * cached in connected once checkNetwork has reached a ConnectivityManager.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.preference.PreferenceManager;

import de.lorlevo.app.App;
import de.lorlevo.app.tools.SettingsActivity;
import de.lorlevo.app.words.WordType;
import de.lorlevo.verben.app.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AppPrefs
{
    public static final String TAG = AppPrefs.class.getName();

    /**
     * Nothing in this class assigns it. getCollectionLabel and CollectionAdapter read fallback
     * texts through it, so while it is null those calls throw NullPointerException.
     */
    public static Context context;
    /**
     * Null until checkNetwork obtains a ConnectivityManager. From then on isOnline returns this
     * value without asking the system again, so it changes only when checkNetwork runs again.
     */
    public static Boolean connected;
    /**
     * Cached by loadPreferences and null before its first run. darkTheme holds only TRUE or null,
     * currentLocale is null when the device language applies, and translationLocales never
     * contains the "default" entry.
     */
    public static Boolean wordOfTheDayNotification = null;
    public static Boolean darkTheme = null;
    public static Locale currentLocale = null;
    public static Set<Locale> translationLocales = null;

    /**
     * Builds a new insertion-ordered set of 24 language-only locales on each call, so callers may
     * change it without affecting anyone else; English comes first.
     */
    public static Set<Locale> getSupportedLocales()
    {
        return new LinkedHashSet<>(Arrays.asList(
                new Locale("en")
                , new Locale("ru")
                , new Locale("es")
                , new Locale("pt")
                , new Locale("fi")
                , new Locale("fr")
                , new Locale("it")
                , new Locale("pl")
                , new Locale("sv")
                , new Locale("tr")
                , new Locale("nl")
                , new Locale("hu")
                , new Locale("ja")
                , new Locale("no")
                , new Locale("da")
                , new Locale("cs")
                , new Locale("ar")
                , new Locale("fa")
                , new Locale("iw")
                , new Locale("el")
                , new Locale("ca")
                , new Locale("eu")
                , new Locale("ur")
                , new Locale("ro")
        ));
    }

    /**
     * A missing key gives false. Any NullPointerException, such as one from a null App.appContext, is
     * logged and read as false.
     */
    public static boolean getBooleanPref(final String key)
    {
        try
        {
            return getPreferences().getBoolean(key, false);
        }
        catch (NullPointerException e)
        {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Unlike the boolean getters, there is no NullPointerException handling here. apply changes
     * the in-memory values at once and writes them to disk in the background.
     */
    public static void putBooleanPref(final String key, final boolean value)
    {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Collections 1 to 9 map to the keys "category_1_name" to "category_9_name"; null, 0 and any
     * other number give null. A stored name is trimmed and a blank one counts as unset, so "
     * Travel " yields "Travel" and "   " yields null.
     */
    public static String getCollectionName(final Integer category)
    {
        String name = null;

        if (category != null && category != 0)
        {
            if (category == 1) name = getStringPref("category_1_name");
            else if (category == 2) name = getStringPref("category_2_name");
            else if (category == 3) name = getStringPref("category_3_name");
            else if (category == 4) name = getStringPref("category_4_name");
            else if (category == 5) name = getStringPref("category_5_name");
            else if (category == 6) name = getStringPref("category_6_name");
            else if (category == 7) name = getStringPref("category_7_name");
            else if (category == 8) name = getStringPref("category_8_name");
            else if (category == 9) name = getStringPref("category_9_name");
        }

        if (name != null)
        {
            name = name.trim();

            if (name.length() == 0) name = null;
        }

        return name;
    }

    /**
     * Returns the user's name when one is set, otherwise the resource label for 1 to 9; 0 and
     * negative values give null. The category must not be null: getCollectionName returns null for
     * it, and the comparisons below then unbox it.
     */
    public static CharSequence getCollectionLabel(final Integer category)
    {
        final String name = getCollectionName(category);

        if (name == null)
        {
            if (category == 1) return context.getText(R.string.preferences_collection_1_name);
            if (category == 2) return context.getText(R.string.preferences_collection_2_name);
            if (category == 3) return context.getText(R.string.preferences_collection_3_name);
            if (category == 4) return context.getText(R.string.preferences_collection_4_name);
            if (category == 5) return context.getText(R.string.preferences_collection_5_name);
            if (category == 6) return context.getText(R.string.preferences_collection_6_name);
            if (category == 7) return context.getText(R.string.preferences_collection_7_name);
            if (category == 8) return context.getText(R.string.preferences_collection_8_name);
            if (category == 9) return context.getText(R.string.preferences_collection_9_name);

            // Values 1 to 9 have already returned, so only 10 and above, for example 12, reach the
            // summary text.
            if (category >= 4)
            {
                return context.getText(R.string.preferences_collection_edition_summary);
            }
        }

        return name;
    }

    /**
     * Returns the context to attach: on API 24 and later a new configuration context, and on
     * earlier versions the same context after its resources were updated in place. Both branches
     * also change process-wide state, namely the default Locale and the AppCompat default night
     * mode, but only when a value was found.
     */
    public static Context applyLocaleAndTheme(final Context context)
    {
        Locale locale = null;

        // getAppLocale throws NullPointerException while App.appContext is null; that case is
        // treated like having no stored language.
        try
        {
            locale = getAppLocale();
        }
        catch (NullPointerException ignored) {}

        if (locale == null)
        {
            // With no override, the first locale of the system configuration is used, not the one
            // of the passed context.
            locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        }

        // This is never FALSE, so an unchecked switch always defers to the system night flag
        // below. If neither night bit is set there, darkTheme stays null and the night mode is
        // left unchanged.
        Boolean darkTheme = getDarkThemePref();

        if (darkTheme == null)
        {
            if ((Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES)
                darkTheme = Boolean.TRUE;
            else if ((Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_NO) == Configuration.UI_MODE_NIGHT_NO)
                darkTheme = Boolean.FALSE;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            final Configuration configuration = context.getResources().getConfiguration();
            // Both night bits are cleared first so that at most one of them is set afterwards;
            // without this step a theme switch could leave YES and NO set together.
            configuration.uiMode = configuration.uiMode &
                    ~Configuration.UI_MODE_NIGHT_NO &
                    ~Configuration.UI_MODE_NIGHT_YES;

            if (darkTheme != null)
            {
                if (darkTheme)
                {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES); // night mode on
                    configuration.uiMode = configuration.uiMode | Configuration.UI_MODE_NIGHT_YES;
                }
                else
                {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); // night mode off
                    configuration.uiMode = configuration.uiMode | Configuration.UI_MODE_NIGHT_NO;
                }
            }
            if (locale != null)
            {
                // Changing the JVM default affects every later locale-dependent call in the
                // process, such as String.format.
                Locale.setDefault(locale);
                configuration.setLocale(locale);
                configuration.setLayoutDirection(locale);
            }
            // Callers must attach the returned context, since only it is built from the changed
            // configuration.
            return context.createConfigurationContext(configuration);
        }
        else
        {
            final Resources resources = context.getResources();
            final Configuration configuration = resources.getConfiguration();
            configuration.uiMode = configuration.uiMode &
                    ~Configuration.UI_MODE_NIGHT_NO &
                    ~Configuration.UI_MODE_NIGHT_YES;

            if (darkTheme != null)
            {
                if (darkTheme)
                {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES); // night mode on
                    configuration.uiMode = configuration.uiMode | Configuration.UI_MODE_NIGHT_YES;
                }
                else
                {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); // night mode off
                    configuration.uiMode = configuration.uiMode | Configuration.UI_MODE_NIGHT_NO;
                }
            }
            if (locale != null)
            {
                Locale.setDefault(locale);
                configuration.locale = locale;
                configuration.setLayoutDirection(locale);
            }
            // The changes go into the Resources object itself, which is why the original context
            // is returned below.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }

    /**
     * Null-safe inequality: true when exactly one argument is null, or when both are set and
     * equals says they differ. For example, differs(null, null) is false, differs("a", null) is
     * true and differs("a", "a") is false.
     */
    public static boolean differs(final Object object1, final Object object2)
    {
        return object2 == null && object1 != null ||
                object2 != null && object1 == null ||
                object2 != null && object1 != null && !object2.equals(object1);
    }

    public static int getIntPref(final String key, final int defaultValue)
    {
        return getPreferences().getInt(key, defaultValue);
    }

    public static boolean hasCollectionName(final Integer id)
    {
        return getCollectionName(id) != null;
    }

    /**
     * Same handling as getBooleanPref, for the "debug_mode" key.
     */
    public static boolean isDebugMode()
    {
        try
        {
            return getPreferences().getBoolean("debug_mode", false);
        }
        catch (NullPointerException e)
        {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Only a call made while connected is null queries the system; later calls return the cached
     * result.
     */
    public static boolean isOnline()
    {
        return connected != null
                ? connected
                : checkNetwork();
    }

    public static boolean isOfflineMode()
    {
        try
        {
            return getPreferences().getBoolean("offline_mode", false);
        }
        catch (NullPointerException e)
        {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    public static boolean isSplitScreen()
    {
        return getBooleanPref("split_screen");
    }

    /**
     * Uses App.appContext, not AppPrefs.context.
     */
    public static SharedPreferences getPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(App.appContext);
    }

    /**
     * An unset value or "default" gives null, which means the device language. Any other stored
     * code becomes a language-only locale, so "fr" gives new Locale("fr") with no country.
     */
    public static Locale getAppLocale()
    {
        String locale = getStringPref("app_language");

        if (locale != null && !"default".equals(locale))
            return new Locale(locale);
        else
            return null; // no override, return defaults, i.e. device
    }

    /**
     * Gives TRUE when the "dark_theme" switch is on and null otherwise, never FALSE;
     * applyLocaleAndTheme treats null as "follow the system".
     */
    public static Boolean getDarkThemePref()
    {
        return getBooleanPref("dark_theme") ? Boolean.TRUE : null;
    }

    /**
     * Each stored code except "default" and null becomes a language-only locale in an unordered
     * set; a missing key gives an empty set.
     */
    public static Set<Locale> getTranslationLocales()
    {
        final Set<String> translationLocales = getStringSetPref("translation_languages");
        final Set<Locale> locales = new HashSet<>();

        for (String locale : translationLocales)
        {
            if (locale != null && !"default".equals(locale)) locales.add(new Locale(locale));
        }
        return locales;
    }

    /**
     * Defaults from the three XML files are written first so that the cached reads below see them.
     * setDefaultValues with readAgain true re-reads the files but keeps any value already stored.
     * The static fields do not follow later preference changes until this runs again.
     */
    public static void loadPreferences()
    {
        PreferenceManager.setDefaultValues(App.appContext, R.xml.preferences, true);
        PreferenceManager.setDefaultValues(App.appContext, R.xml.collections_preferences, true);
        PreferenceManager.setDefaultValues(App.appContext, R.xml.aditional_preferences, true);

        AppPrefs.wordOfTheDayNotification = AppPrefs.getBooleanPref("word_of_the_day_notification");
        AppPrefs.darkTheme = AppPrefs.getDarkThemePref();
        AppPrefs.currentLocale = AppPrefs.getAppLocale();
        AppPrefs.translationLocales = AppPrefs.getTranslationLocales();
    }

    /**
     * Exact, case-sensitive match against the stored "word_info3" set; a missing set gives false.
     */
    public static boolean hasWordInfo(final String word)
    {
        return getStringSetPref("word_info3").contains(word);
    }

    public static void openSettings(final Activity activity)
    {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    public static String getStringPref(final String key)
    {
        return getPreferences().getString(key, null);
    }

    /**
     * A missing key gives a fresh empty set. Callers should not modify a set that comes from
     * SharedPreferences, so they must copy it before changing it.
     */
    public static Set<String> getStringSetPref(final String key)
    {
        return getPreferences().getStringSet(key, new HashSet<>());
    }

    /**
     * True only when an active network exists and reports itself both available and connected. The
     * cache is updated only when the ConnectivityManager was obtained; without it the method
     * returns false and leaves connected as it was.
     */
    public static boolean checkNetwork()
    {
        boolean result = false;

        final ConnectivityManager connectivity = (ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null)
        {
            final NetworkInfo info = connectivity.getActiveNetworkInfo();

            result = info != null && info.isAvailable() && info.isConnected();
            connected = result;
        }
        return result;
    }

    /**
     * When the preference is empty or contains "default", the languages of all system locales are
     * added, each cut to its language part. Example: stored {"default", "es"} with system locales
     * en-US and de-DE gives {es, en, de}.
     */
    public static Set<Locale> getAllTranslationLocales()
    {
        final Set<Locale> translations = new HashSet<>(AppPrefs.getTranslationLocales());
        final Set<String> localePref = getStringSetPref("translation_languages");

        if (localePref.size() == 0 || localePref.contains("default"))
        {
            final Set<Locale> allLocales = new HashSet<>();
            final LocaleListCompat systemLocales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());

            for (int i = 0; i < systemLocales.size(); i++)
            {
                allLocales.add(new Locale(systemLocales.get(i).getLanguage()));
            }
            translations.addAll(allLocales);
        }
        return translations;
    }

    /**
     * Stored values are matched against the lowercased enum names "verb" and "noun". VERB always
     * comes before NOUN, and an empty or unknown selection yields [VERB], so the list is never
     * empty. For example, {"noun"} gives [NOUN].
     */
    public static List<WordType> getSelectedWordTypes()
    {
        final Set<WordType> wordTypes = new LinkedHashSet<>();
        final Set<String> wordTypesPref = AppPrefs.getStringSetPref("word_types2");

        if (wordTypesPref.contains(WordType.VERB.name().toLowerCase())) wordTypes.add(WordType.VERB);
        if (wordTypesPref.contains(WordType.NOUN.name().toLowerCase())) wordTypes.add(WordType.NOUN);

        if (wordTypes.isEmpty())
            wordTypes.add(WordType.VERB);

        return new ArrayList<>(wordTypes);
    }
}
