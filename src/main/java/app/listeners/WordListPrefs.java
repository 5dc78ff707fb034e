package app.listeners;

import app.main.AppPrefs;

/**
 * Writes the word list settings that WordListViewModel reads back from the same preferences.
 */
public final class WordListPrefs {

	public static void putString(String key, String value) {
		AppPrefs.getPreferences().edit().putString(key, value).apply();
	}
}
