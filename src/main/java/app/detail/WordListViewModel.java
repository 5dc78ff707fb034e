/*
 * Holds the word lists for the three categories, each a map from word id to word that starts null
 * and is filled by WordsLoaderTask runs started in loadWords. currentCategory picks the list,
 * while categoryData holds the favorites category id that is also stored as favors_category.
 * publishWords sorts the current map, cuts it to wordLimit and posts it with that list's loaded
 * flag to wordsResult. resetWords clears the current map and posts an empty result, so the next
 * loadWords starts over. Level, irregular and success filters and the browse query come from
 * string preferences per list, and recent search queries are kept as a JSON array.
 */
package app.detail;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.analytics.Analytics;
import app.games.GameStore;
import app.main.AppPrefs;
import app.mirenor.WordsLoaderTask;
import de.lorlevo.app.words.Word;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

// Categories: 0 = favorites, 1 = recents, 2 = browse
public class WordListViewModel extends AndroidViewModel {
    public static final String TAG = WordListViewModel.class.getName();

    /**
     * Stored instead of any category id that isPositive rejects.
     */
    public static final int DEFAULT_CATEGORY = 0;

    /**
     * The first value is the list's loaded flag; the second is the sorted, limited words.
     */
    public final MutableLiveData<Pair<Boolean, List<Word>>> wordsResult = new MutableLiveData<>();

    public final MutableLiveData<Integer> categoryData = new MutableLiveData<>();
    public final MutableLiveData<Word> selectedWord = new MutableLiveData<>();

    /**
     * A null map means not loaded. loadWords creates an empty concurrent map before starting a
     * loader, and setting a map back to null forces a reload.
     */
    public Map<URI, Word> recentWords = null;
    public Map<URI, Word> favoriteWords = null;
    public Map<URI, Word> browseWords = null;

    public boolean recentsLoaded = false,
            favoritesLoaded = false,
            browseLoaded = false;

    public List<String> lastQueries = new ArrayList<>();
    public Integer currentCategory;
    /**
     * Upper bound passed to the loaders and to sortWords; resetWords sets it back to 15.
     */
    public int wordLimit = 15;

    public WordListViewModel(Application applicationContext) {
        super(applicationContext);

        lastQueries.addAll(getQueries());
        categoryData.setValue(AppPrefs.getIntPref("favors_category", DEFAULT_CATEGORY));
        // currentCategory is still null at this point, so this call matches no branch and starts
        // nothing. Loading begins once currentCategory is set and loadWords runs again.
        loadWords();
    }

    public static List<Word> sortWords(Map<URI, Word> wordMap, Integer category, String query, Integer limit) {
        Log.v(TAG, "Start sorting copy " + category);

        // Null or empty input returns an empty immutable list.
        if(wordMap == null || wordMap.size() == 0)
            return Collections.emptyList();

        List<Word> list = new ArrayList<>(wordMap.values());
        Comparator<Word> comparator;

        // Recents sort by access time, favorites by sort key and browse by search relevance for
        // the query; anything else stays unordered.
        if(Objects.equals(category, 1))
            comparator = AccessTimeComparator.INSTANCE;
        else if(Objects.equals(category, 0))
            comparator = SortKeyComparator.INSTANCE;
        else if(Objects.equals(category, 2)) {
            Set<Locale> locales = AppPrefs.getAllTranslationLocales();
            comparator = new WordSearchComparator(query, locales);
        } else
            comparator = DefaultOrderComparator.INSTANCE;

        Collections.sort(list, comparator);

        // For example, 20 words with limit 15 keep the first 15 after sorting, while a null limit
        // keeps all of them.
        if(limit != null && limit < list.size())
            list = list.subList(0, limit);

        Log.v(TAG, "Finished sorting copy " + category);

        return Collections.unmodifiableList(list);
    }

    /**
     * Maps navigation item ids to list categories: 20 to 0, 30 to 1 and 40 to 2. Any other id
     * gives null.
     */
    public static Integer toCategoryId(Integer category) {
        if(Objects.equals(category, 20))
            return 0;
        else if(Objects.equals(category, 30))
            return 1;
        else if(Objects.equals(category, 40))
            return 2;

        return null;
    }

    private static List<String> getQueries() {
        try {
            List<String> list = new ArrayList<>();
            // A stored value that is not a valid JSON array yields an empty list.
            JSONArray array = new JSONArray(AppPrefs.getPreferences().getString("word_list_last_queries", "[]"));

            for (int i = 0; i < array.length(); i++)
                list.add(array.getString(i));

            return list;
        } catch(JSONException e) {
            return Collections.emptyList();
        }
    }

    public void addQuery(String record) {
        if(record == null || record.isEmpty())
            return;

        // Moves the query to the front, removing any earlier copy, and keeps at most 13. For
        // example, [a, b] plus b gives [b, a]. The whole list is then saved as a JSON array.
        lastQueries.remove(record);
        lastQueries.add(0, record);

        if(lastQueries.size() > 13)
            lastQueries = lastQueries.subList(0, 13);

        AppPrefs.getPreferences().edit().putString("word_list_last_queries", new JSONArray(lastQueries).toString()).apply();
    }

    /**
     * Stores a typed or received browse query (null for none) and reloads the list when it changed.
     */
    public void updateQuery(String query) {
        if(isCategory(2) && !Objects.equals(query, getQuery())) {
            AppPrefs.getPreferences().edit().putString("word_list_query", query).apply();
            resetWords();
            loadWords();
        }
    }

    public void clearRecentOrFavorites() {
        // For recents, every key with the recent prefix is removed, then the list reloads.
        if(isCategory(1)) {
            SharedPreferences preferences = WordRepository.preferences();
            SharedPreferences.Editor editor = preferences.edit();

            for(String key : preferences.getAll().keySet())
                if(key.startsWith(WordRepository.RECENT_KEY))
                    editor.remove(key);

            editor.apply();
            resetWords();
            loadWords();
        } else if(isCategory(0)) {
            // For favorites, a non-positive category removes every favorite key; otherwise only
            // keys whose stored value is in the same category are removed. The recent and browse
            // maps are also dropped so they reload when shown.
            Integer excludedCategory = getCategory();
            SharedPreferences preferences = WordRepository.preferences();
            SharedPreferences.Editor editor = preferences.edit();

            for(Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                if (entry.getKey().startsWith(WordRepository.FAVORITE_KEY)) {
                    if (!WordRepository.isPositive(excludedCategory) || WordRepository.sameCategory((Integer) entry.getValue(), excludedCategory))
                        editor.remove(entry.getKey());
                }
            }

            editor.apply();
            recentWords = null;
            browseWords = null;
            resetWords();
            loadWords();
        }
    }

    public Integer getCategory() {
        return categoryData.getValue();
    }

    /**
     * Counts the published list that getWordIndex indexes. Returns null while none is published.
     */
    public Integer getWordCount() {
        return wordsResult.getValue() == null || wordsResult.getValue().second == null ? null : wordsResult.getValue().second.size();
    }

    /**
     * Looks the id up in the current map, then finds that word in the published list. A word in
     * the map but cut off by wordLimit gives -1, e.g. the 20th of 20 words with limit 15. An
     * unknown id or an empty list gives null.
     */
    public Integer getWordIndex(URI id) {
        if(id == null || currentCategory == null)
            return null;

        Word word = getWordsFor(currentCategory) == null ? null : getWordsFor(currentCategory).get(id);

        if(word == null)
            return null;

        return wordsResult.getValue() == null || wordsResult.getValue().second == null ||
                wordsResult.getValue().second.size() == 0 ? null : wordsResult.getValue().second.indexOf(word);
    }

    public Boolean getIrregularFlag(Integer categoryId) {
        Object pref = null;

        // Reads a per-list string preference; a missing or empty value gives null. A stored
        // non-string value throws ClassCastException, which is caught and also gives null.
        // getLevel and getSuccessFor follow the same pattern with parseInt.
        try {
            if(categoryId != null && Objects.equals(categoryId, 0))
                pref = AppPrefs.getPreferences().getString("word_list_favorites_irregular", null);
            if(categoryId != null && Objects.equals(categoryId, 1))
                pref = AppPrefs.getPreferences().getString("word_list_recents_irregular", null);
            if(categoryId != null && Objects.equals(categoryId, 2))
                pref = AppPrefs.getPreferences().getString("word_list_browse_irregular", null);
            if(pref != null && !((String)pref).isEmpty())
                return Boolean.parseBoolean((String) pref);
        } catch(ClassCastException e) {}

        return null;
    }

    public final Integer getLevel(Integer categoryId) {
        Object pref = null;

        try {
            if(categoryId != null && Objects.equals(categoryId, 0))
                pref = AppPrefs.getPreferences().getString("word_list_favorites_level", null);
            if(categoryId != null && Objects.equals(categoryId, 1))
                pref = AppPrefs.getPreferences().getString("word_list_recents_level", null);
            if(categoryId != null && Objects.equals(categoryId, 2))
                pref = AppPrefs.getPreferences().getString("word_list_browse_level", null);
            if(pref != null && !((String)pref).isEmpty())
                return Integer.parseInt((String)pref);
        } catch(ClassCastException e) {}

        return null;
    }

    public String getQuery() {
        // Only browse has a query, and an empty stored string counts as none.
        if(currentCategory != null && Objects.equals(currentCategory, 2)) {
            String query = AppPrefs.getPreferences().getString("word_list_query", null);

            if(query != null && query.isEmpty())
                query = null;

            return query;
        }

        return null;
    }

    public Integer getCurrentSuccess() {
        return currentCategory == null ? null : getSuccessFor(currentCategory);
    }

    public Integer getSuccessFor(Integer categoryId) {
        Object pref = null;

        try {
            if(categoryId != null && Objects.equals(categoryId, 0))
                pref = AppPrefs.getPreferences().getString("word_list_favorites_success", null);
            if(categoryId != null && Objects.equals(categoryId, 1))
                pref = AppPrefs.getPreferences().getString("word_list_recents_success", null);
            if(categoryId != null && Objects.equals(categoryId, 2))
                pref = AppPrefs.getPreferences().getString("word_list_browse_success", null);
            if(pref != null && !((String)pref).isEmpty())
                return Integer.parseInt((String)pref);
        } catch(ClassCastException e) {}

        return null;
    }

    public Map<URI, Word> getWordsFor(Integer category) {
        if(Objects.equals(category, 1))
            return recentWords;
        else if(Objects.equals(category, 0))
            return favoriteWords;
        else if(Objects.equals(category, 2))
            return browseWords;

        return null;
    }

    public boolean hasStoredData() {
        if(isCategory(0)) {
            Integer cat = getCategory();

            // For favorites, a non-positive category accepts any favorite entry with a value,
            // while a positive one needs an entry in the same category.
            if(!WordRepository.isPositive(cat)) {
                for(Map.Entry<String, ?> entry : WordRepository.preferences().getAll().entrySet())
                    if (entry.getKey().startsWith(WordRepository.FAVORITE_KEY)) {
                        if (entry.getValue() != null)
                            return true;
                    }
            } else {
                for(Map.Entry<String, ?> entry : WordRepository.preferences().getAll().entrySet()) {
                    if (entry.getKey().startsWith(WordRepository.FAVORITE_KEY)) {
                        if(WordRepository.sameCategory((Integer) entry.getValue(), cat))
                            return true;
                    }
                }
            }
            return false;
        } else if(isCategory(1)) {
            for (Map.Entry<String, ?> entry : WordRepository.preferences().getAll().entrySet()) {
                if (entry.getKey().startsWith(WordRepository.RECENT_KEY)) {
                    if (entry.getValue() != null)
                        return true;
                }
            }
            return false;
        } else if(isCategory(2))
            return browseWords != null && !browseWords.isEmpty();

        return true;
    }

    public final boolean isSearchable() {
        // True when the current list has a success filter other than 0. Browse then loads from the
        // game store iterator instead of a text search.
        return getCurrentSuccess() != null && getCurrentSuccess() != 0;
    }

    public boolean isCategory(Integer category) {
        return Objects.equals(currentCategory, category);
    }

    public void loadWords() {
        Log.v(TAG, "Start loading words " + currentCategory + " " + getQuery());

        // Each branch runs only while its map is null and creates the map before starting the
        // task, so repeated calls do not start a second loader for the same list.
        if(isCategory(1) && recentWords == null) {
            recentWords = new ConcurrentHashMap<>();

            new WordsLoaderTask(this, WordRepository.iterateRecentWords(wordLimit, getSuccessFor(1), !AppPrefs.isOfflineMode()), 1, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if(isCategory(0) && favoriteWords == null) {
            favoriteWords = new ConcurrentHashMap<>();

            Integer categoryId = getCategory();
            Integer level = getLevel(0);
            Boolean irregular = getIrregularFlag(0);
            Integer success = getSuccessFor(0);

            new WordsLoaderTask(this, WordRepository.favoriteWords(categoryId, level, irregular, success, wordLimit, !AppPrefs.isOfflineMode()), 0, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if(isCategory(2) && browseWords == null && isSearchable()) {
            browseWords = new ConcurrentHashMap<>();

            String query = getQuery();
            Integer level = getLevel(2);
            Boolean irregular = getIrregularFlag(2);
            Integer success = getSuccessFor(2);

            new WordsLoaderTask(this, GameStore.createWordIterator(success, query, level, irregular, wordLimit, !AppPrefs.isOfflineMode()), 2, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if(isCategory(2) && browseWords == null) {
            browseWords = new ConcurrentHashMap<>();
            AtomicInteger count = new AtomicInteger();

            String query = getQuery();
            Integer level = getLevel(2);
            Boolean irregular = getIrregularFlag(2);
            Integer success = getSuccessFor(2);

            new WordsLoaderTask(this, WordRepository.searchWordsByText(query, level, irregular, success, wordLimit), 2, count).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            if(!AppPrefs.isOfflineMode()) {
                new WordsLoaderTask(this, WordRepository.searchWords(query, level, irregular, success, wordLimit), 2, count).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public void updateWord(Word word) {
        if(word == null || word.getId() == null)
            return;

        // The current list gets the new copy, and selectedWord is updated. Any other list holding
        // the word is dropped so it reloads later.
        if(recentWords != null && recentWords.containsKey(word.getId())) {
            if(isCategory(1)) {
                recentWords.put(word.getId(), word);
                selectedWord.setValue(word);
            } else
                recentWords = null;
        }

        if(browseWords != null && browseWords.containsKey(word.getId())) {
            if(isCategory(2)) {
                browseWords.put(word.getId(), word);
                selectedWord.setValue(word);
            } else
                browseWords = null;
        }

        if(favoriteWords != null && favoriteWords.containsKey(word.getId())) {
            if(isCategory(0)) {
                favoriteWords.put(word.getId(), word);
                selectedWord.setValue(word);
            } else
                favoriteWords = null;
        }
    }

    public final void resetWords() {
        // Must run before loadWords to force a reload, because loadWords skips any list whose map
        // is not null.
        wordLimit = 15;
        setLoaded(currentCategory, false);

        if(isCategory(1))
            recentWords = null;
        else if(isCategory(0))
            favoriteWords = null;
        else if(isCategory(2))
            browseWords = null;

        wordsResult.setValue(new Pair<>(false, Collections.<Word>emptyList()));
    }

    public void setCategory(Integer category, boolean shouldLoadWords) {
        // Does nothing when the id is unchanged. A non-positive id is stored as DEFAULT_CATEGORY,
        // but the LiveData gets the id as given. loadWords runs either way but only loads when the
        // current map is null.
        if(Objects.equals(getCategory(), category))
            return;

        Analytics.logEvent("open_category", "category", category);

        AppPrefs.getPreferences().edit().putInt("favors_category", WordRepository.isPositive(category) ? category : DEFAULT_CATEGORY).apply();
        categoryData.setValue(category);

        if(shouldLoadWords)
            resetWords();
        loadWords();
    }

    public void publishWords() {
        Log.v(TAG, "Set words " + currentCategory);

        // Nothing is posted when no list is current.
        if(isCategory(1))
            wordsResult.setValue(new Pair<>(recentsLoaded, sortWords(getWordsFor(currentCategory), currentCategory, getQuery(), wordLimit)));
        else if(isCategory(0))
            wordsResult.setValue(new Pair<>(favoritesLoaded, sortWords(getWordsFor(currentCategory), currentCategory, getQuery(), wordLimit)));
        else if(isCategory(2))
            wordsResult.setValue(new Pair<>(browseLoaded, sortWords(getWordsFor(currentCategory), currentCategory, getQuery(), wordLimit)));
    }

    public void setLoaded(Integer category, boolean loaded) {
        // An unknown category changes nothing.
        if(Objects.equals(category, 1))
            recentsLoaded = loaded;
        else if(Objects.equals(category, 0))
            favoritesLoaded = loaded;
        else if(Objects.equals(category, 2))
            browseLoaded = loaded;
    }
}
