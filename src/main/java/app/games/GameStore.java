/*
 * Stores game settings and per-word scores in shared preferences and turns the stored scores into
 * filtered, sorted word iterators. getWordScoreIterator scans every entry with the score prefix,
 * keeps those that pass matchesScoreFilter, sorts their URI strings and wraps them in a
 * UriIterator. createWordIterator then feeds that iterator into a WordSearchIterator. Two small
 * string helpers pick a random verb form and strip markup from form text.
 */
package app.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.lorlevo.app.App;
import app.main.AppPrefs;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.app.words.SearchType;
import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;
import app.mirenor.WordSearchIterator;
import iterators.UriIterator;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Static helpers over the "de.lorlevo.app.games" preferences file. They hold the chosen form
 * type and one score per word, stored under a fixed key prefix followed by the word's URI.
 */
public class GameStore {

    /**
     * Used only as the getInt fallback after contains() has confirmed the key, so a missing score
     * reaches callers as null, not 0.
     */
    public static final int NONE = 0;

    public static final String TAG = GameStore.class.getName();

    public static String pickRandomForm(Forms forms) {
        // one of five form types at random, then one of its non-null forms at random
        FormsType formsType = new FormsType[]{FormsType.INDICATIVE_PRESENT, FormsType.INDICATIVE_PAST,
                FormsType.SUBJUNCTIVE_PRESENT, FormsType.SUBJUNCTIVE_PAST, FormsType.IMPERATIVE_PRESENT}
                [new Random().nextInt(5)];
        String[] fs = forms.getForms(formsType);
        if (fs == null || fs.length == 0) {
            return null;
        }
        List<String> fl = new ArrayList<>();
        for (String f : fs) {
            if (f != null) {
                fl.add(f);
            }
        }
        if (fl.isEmpty()) {
            return null;
        }
        // Shuffling and then taking the first element picks one non-null form uniformly.
        Collections.shuffle(fl);
        return fl.get(0);
    }

    /**
     * Drops each <k> element together with its content, turns pipes into spaces and removes
     * parentheses. For example, "geh|en (<k>1</k>)" becomes "geh en ".
     */
    public static String stripMarkup(String s) {
        if (s != null) {
            s = s.replaceAll("<k>[^<]*</k>", "");
            s = s.replace("|", " ");
            s = s.replace("(", "");
            s = s.replace(")", "");
        }
        return s;
    }

    public static FormsType getFormsType() {
        try {
            // An unknown stored name or a non-string value falls back to the indicative present.
            return Enum.valueOf(FormsType.class, getPrefs().getString("de.lorlevo.app.games.verb_forms_type",
                    FormsType.INDICATIVE_PRESENT.name()));
        } catch (ClassCastException | IllegalArgumentException | NullPointerException e) {
            return FormsType.INDICATIVE_PRESENT;
        }
    }

    public static void setFormsType(FormsType formsType) {
        getPrefs().edit().putString("de.lorlevo.app.games.verb_forms_type", formsType.name()).apply();
    }

    /**
     * Returns null both when no score is stored and when the stored value is not an int, so 0
     * stays a real score.
     */
    public static Integer getWordScore(URI uri) {
        try {
            String key = "de.lorlevo.app.games.word_score_" + uri.toString();
            if (getPrefs().contains(key)) {
                return getPrefs().getInt(key, NONE);
            }
        } catch (ClassCastException e) {
        }
        return null;
    }

    public static void setWordScore(URI uri, Integer wordScore) {
        Log.v(TAG, "start set word's game score");
        SharedPreferences.Editor edit = getPrefs().edit();
        // Both branches share one editor, and apply() saves the removal or the new value
        // asynchronously.
        if (wordScore == null) { // remove the stored score when reset to null
            String key = "de.lorlevo.app.games.word_score_" + uri.toString();
            if (getPrefs().contains(key)) {
                edit.remove(key);
            }
        }
        if (wordScore != null) { // store word score
            edit.putInt("de.lorlevo.app.games.word_score_" + uri.toString(), wordScore);
        }
        edit.apply();
        Log.v(TAG, "finished set word's game score");
    }

    /**
     * Uses the same filter as getWordScoreIterator, but collecting into a set loses the sorted
     * order.
     */
    public static Set<URI> getWordsWithScore(Integer wordScore) {
        Set<URI> result = new HashSet<>();
        for (Iterator<URI> it = getWordScoreIterator(wordScore); it.hasNext(); ) {
            result.add(it.next());
        }
        return result;
    }

    public static Iterator<URI> getWordScoreIterator(Integer wordScore) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, ?> kv : getPrefs().getAll().entrySet()) {
            // Skips other entries in the same file, such as the stored form type.
            if (!kv.getKey().startsWith("de.lorlevo.app.games.word_score_")) {
                continue;
            }
            Integer ws = (Integer) kv.getValue();
            if (matchesScoreFilter(ws, wordScore)) {
                // the key holds the word's URI after the prefix
                result.add(kv.getKey().substring("de.lorlevo.app.games.word_score_".length()));
            }
        }
        ArrayList<String> strings = new ArrayList<>(result);
        Collections.sort(strings, GermanStringComparator.INSTANCE);
        return new UriIterator(strings);
    }

    // null filter matches all; negative: no positive score; zero: no score; positive: a positive score
    public static boolean matchesScoreFilter(Integer ws, Integer wordScoreElem) {
        // Worked cases: filter -1 accepts a stored 0 or -3 but not a missing score. Filter 0
        // rejects a stored 0, because any stored value counts as a score. Filter 5 accepts any
        // stored value above zero, not only 5.
        if (wordScoreElem == null) {
            return true;
        } else if (wordScoreElem < 0) {
            return ws != null && ws <= 0;
        } else if (wordScoreElem == 0) {
            return ws == null;
        } else if (wordScoreElem > 0) {
            return ws != null && ws > 0;
        }
        return false;
    }

    public static Iterator<Word> createWordIterator(Integer matchScore, String prefix, Integer onlyType, Boolean matchFuzzy,
                                                    Integer maxWordCount, boolean loadOnlyAllowedTypes) {
        // The score filter selects the starting URIs and is also passed on to WordSearchIterator,
        // together with every translation locale from the app preferences.
        return new WordSearchIterator(GameStore.getWordScoreIterator(matchScore), prefix, SearchType.ALL,
                onlyType, matchFuzzy, AppPrefs.getAllTranslationLocales(),
                matchScore, maxWordCount, loadOnlyAllowedTypes);
    }

    public static WordType getWordTypeForScore(Integer score) {
        // Maps scores 100 and 101 to verbs and 200 to nouns; null and every other score give no
        // type.
        if (score == null) {
            return null;
        }
        switch (score) {
            case 100:
            case 101:
                return WordType.VERB;
            case 200:
                return WordType.NOUN;
            default:
                return null;
        }
    }

    public static SharedPreferences getPrefs() {
        // Fetched from the application context on every call, so these helpers need no Context
        // argument.
        return App.appContext.getSharedPreferences("de.lorlevo.app.games", Context.MODE_PRIVATE);
    }
}
