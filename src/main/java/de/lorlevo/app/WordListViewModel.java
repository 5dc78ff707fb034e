/*
 * Keeps three word lists (by category, recently accessed, and search results), each in its own
 * concurrent map keyed by word id. It feeds the list of the current type to wordsLiveData as a
 * pair of a loaded flag and a sorted, unmodifiable copy. Setters for query, category and type
 * decide whether the current map is dropped and refilled; reload nulls the map so startLoading
 * creates a fresh one and starts LoadTask instances on a thread pool. Each task streams words from
 * WordStore into the map it captured and posts growing snapshots at doubling intervals. A task
 * stops when its map is replaced or a size limit is hit, and the list is marked loaded once every
 * task sharing its counter is done. Favorite and access-time changes are written to WordStore and
 * patched into the maps that already hold the word.
 */
package de.lorlevo.app;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import java.io.Closeable;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WordListViewModel extends AndroidViewModel {
    static final String TAG = WordListViewModel.class.getName();
    final android.arch.lifecycle.m<Pair<Boolean, List<Word>>> wordsLiveData = new android.arch.lifecycle.m<>();
    final android.arch.lifecycle.m<Integer> typeLiveData = new android.arch.lifecycle.m<>();
    final android.arch.lifecycle.m<Integer> categoryLiveData = new android.arch.lifecycle.m<>();
    int category;
    String query;
    // 0 = category list, 1 = recent list, 2 = search results
    int type;
    /**
     * Cap on map size that each LoadTask reads once when it starts; setType and resetWords set it
     * to 100, and a value of zero or below lets a task read its iterator to the end.
     */
    int loadLimit = 0;

    /**
     * Each map is null until startLoading creates it for its type; startLoading only starts tasks
     * for a null map, so nulling one is what triggers a refill.
     */
    private Map<String, Word> recentWords = null;
    private Map<String, Word> categoryWords = null;
    Map<String, Word> searchWords = null;

    /**
     * Per-type flags sent as the first element of each posted pair; they are false while a load
     * for that type is in progress.
     */
    private boolean loadedRecent = false;
    private boolean loadedCategory = false;
    private boolean loadedSearch = false;

    public WordListViewModel(Application app) {
        super(app);
    }

    /**
     * Types 0 and 1 ask WordStore whether anything is stored for the list; search results and any
     * other type count as stored.
     */
    public final boolean isStored() {
        if (type == 0)
            return WordStore.hasCategoryWords(this.a);
        if (type == 1)
            return WordStore.hasRecentWords(this.a);
        return true;
    }

    /**
     * Ignores a null query when none is set, and a query that trims to the current one, with a
     * null current query treated as empty; for example, a current "Haus" and a new " Haus " cause
     * no reload. Otherwise the trimmed query is stored and the list of the current type is
     * reloaded, whatever that type is.
     */
    public final void setQuery(String query) {
        if (query == null) {
            if (this.query == null)
                return;
        }
        else if (query.trim().equals(this.query == null ? "" : this.query))
            return;
        this.query = query == null ? null : query.trim();
        reload();
    }

    public final boolean isType(int type) {
        return this.type == type;
    }

    /**
     * Switches the shown list without loading: it posts whatever the map of the new type holds,
     * and a map that is still null is posted as an empty list, so loadWords has to run to fill it.
     * Resetting loadLimit to 100 caps the next task started.
     */
    public final void setType(int type) {
        this.type = type;
        typeLiveData.b(this.type);
        loadLimit = 100;
        postWords();
    }

    /**
     * A null category means category 1; an unchanged value returns early, otherwise the new value
     * goes to categoryLiveData and the current list is reloaded.
     */
    public final void setCategory(final Integer category) {
        if (this.category == (category == null ? 1 : category))
            return;
        this.category = category == null ? 1 : category;
        categoryLiveData.b(this.category);
        reload();
    }

    /**
     * Returns false without changes when WordStore locks the favorite; otherwise it toggles or
     * steps the favorite, saves it, and patches the in-memory maps so the following post reflects
     * the change.
     */
    public final boolean setFavorite(Word word, boolean modeKeepSymbol) {
        if (WordStore.isFavoriteLocked(this.a, word))
            return false;
        if (word.isFavored()) {
            if (modeKeepSymbol) {
                // Step to the next category; wrapping around removes the favorite
                Integer category = Categories.next(word.getCategoryValue());
                // The wrap shows as a category lower than the current one; the word then loses its
                // favorite status and its category value is left as it was.
                if (category < word.getCategoryValue())
                    word.setFavors(false);
                else
                    word.setCategory(category);
            }
            else
                word.setFavors(false);
        }
        else {
            // A new favorite always starts in category 1.
            word.setFavors(true);
            word.setCategory(1);
        }
        WordStore.saveFavorite(a, word);
        // The recent and search maps only replace entries they already hold, so a favorite change
        // never adds a word to those lists.
        if (recentWords != null && recentWords.containsKey(word.getId()))
            recentWords.put(word.getId(), word);
        if (searchWords != null && searchWords.containsKey(word.getId()))
            searchWords.put(word.getId(), word);
        // The category map also gains the word when its category equals the selected one, so a
        // newly favored word in the selected category joins that list.
        if (categoryWords != null && (category == word.getCategoryValue() || categoryWords.containsKey(word.getId())))
            categoryWords.put(word.getId(), word);
        // While another list is shown, the word is dropped from the category map when it left the
        // selected category or lost its favorite; while the category list itself is shown, it
        // stays, so the entry does not vanish from the open list.
        if (categoryWords != null && type != 0 && (category != word.getCategoryValue() || !word.isFavored()))
            categoryWords.remove(word.getId());
        postWords();
        return true;
    }

    /**
     * Stamps the word with the current time, stores it, and puts it into the recent map when that
     * map exists; null words are ignored. No post follows, so the recent list shows the change on
     * its next post.
     */
    public final void touchWord(Word word) {
        if (word != null) {
            word.setAccessTime(System.currentTimeMillis());
            WordStore.saveAccessTime(a, word);
            if (recentWords != null)
                recentWords.put(word.getId(), word);
        }
    }

    public final boolean hasQuery() {
        return query != null && query.length() > 0;
    }

    /**
     * Maps the type codes to their maps (0 category, 1 recent, 2 search), and any other code
     * throws. The result is null when that list has not been loaded.
     */
    final Map<String, Word> wordMap(int type) {
        if(type == 1)
            return recentWords;
        if(type == 0)
            return categoryWords;
        if(type == 2)
            return searchWords;
        throw new IllegalArgumentException(Integer.toString(type));
    }

    /**
     * Order matters: clearing the loaded flag and nulling the map first makes startLoading create
     * a new map, and running tasks that still hold the old map see it replaced and cancel
     * themselves.
     */
    public final void reload() {
        setLoaded(type, false);
        resetWords(type);
        loadWords();
    }

    /**
     * Clearing a category also drops the recent and search maps, since they may hold words from
     * the cleared category; they are refilled only when loadWords runs with their type. Search
     * results cannot be cleared, and that type throws.
     */
    public final void clearWords() {
        if (type == 1) {
            WordStore.clearRecentWords(a);
            reload();
        }
        else if (type == 0) {
            WordStore.clearCategory(a, category);
            recentWords = null;
            searchWords = null;
            reload();
        }
        else {
            throw new IllegalArgumentException(Integer.toString(type));
        }
    }

    public final void loadWords() {
        startLoading(type);
    }

    /**
     * Sorts and posts the current type's map with its loaded flag through b, without starting any
     * load.
     */
    private void postWords() {
        Log.v(TAG, "Set words " + type);
        if(type == 1){
            wordsLiveData.b(new Pair<>(loadedRecent, sortedCopy(wordMap(type), type)));
        }
        else if(type == 0){
            wordsLiveData.b(new Pair<>(loadedCategory, sortedCopy(wordMap(type), type)));
        }
        else if(type == 2){
            wordsLiveData.b(new Pair<>(loadedSearch, sortedCopy(wordMap(type), type)));
        }
        else
            throw new IllegalArgumentException(Integer.toString(type));
    }

    final void setLoaded(int type, boolean loaded) {
        if (type == 1)
            loadedRecent = loaded;
        else if (type == 0)
            loadedCategory = loaded;
        else if (type == 2)
            loadedSearch = loaded;
        else
            throw new IllegalArgumentException(Integer.toString(type));
    }

    /**
     * Also resets loadLimit to 100, whatever the type.
     */
    private void resetWords(int type) {
        loadLimit = 100;
        if (type == 1) {
            recentWords = null;
        }
        else if (type == 0)
            categoryWords = null;
        else if (type == 2)
            searchWords = null;
        else
            throw new IllegalArgumentException(Integer.toString(type));
    }

    /**
     * Does nothing when the map for the type already exists, so repeated calls start no duplicate
     * tasks. A new map is posted empty first, so observers get an empty, not-yet-loaded list
     * before the first batch arrives.
     */
    private void startLoading(int type) {
        if (type == 1 && recentWords == null) {
            recentWords = new ConcurrentHashMap<>();
            wordsLiveData.b(new Pair<>(loadedRecent, sortedCopy(wordMap(type), type)));
            new LoadTask<>(this, type, 1, Verb.class, new AtomicInteger(1)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else if (type == 0 && categoryWords == null) {
            categoryWords = new ConcurrentHashMap<>();
            wordsLiveData.b(new Pair<>(loadedCategory, sortedCopy(wordMap(type), type)));
            new LoadTask<>(this, type, 0, Verb.class, new AtomicInteger(1)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else if (type == 2 && searchWords == null) {
            searchWords = new ConcurrentHashMap<>();
            wordsLiveData.b(new Pair<>(loadedSearch, sortedCopy(wordMap(type), type)));
            // Counts the tasks still running; the search is loaded when all are done
            AtomicInteger count = new AtomicInteger(hasQuery() ? 2 : 1);
            // Both search tasks fill the same map and share count. With a query the count starts
            // at 2: the first task to finish decrements it to 1 and leaves the search unloaded,
            // and the second reaches 0 and marks it loaded. Without a query only the task with
            // search type 2 runs.
            new LoadTask<>(this, type, 2, Verb.class, count).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if(hasQuery())
                new LoadTask<>(this, type, 3, Verb.class, count).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Recent words sort newest access first, category words by sort key, and search results by
     * search type and then sort key; other types throw.
     */
    private static Comparator<Word> comparatorFor(int type) {
        if (type == 1)
            return (lhs, rhs) -> compareAccessTime(lhs, rhs);
        else if (type == 0)
            return (lhs, rhs) -> compareSortKey(lhs, rhs);
        else if (type == 2)
            return (lhs, rhs) -> compareSearchType(lhs, rhs);
        else
            throw new IllegalArgumentException(Integer.toString(type));
    }

    /**
     * Comparing rhs to lhs gives descending order; if either time is null the pair counts as
     * equal.
     */
    private static int compareAccessTime(Word lhs, Word rhs) {
        if (lhs.getAccessTime() != null && rhs.getAccessTime() != null)
            return rhs.getAccessTime().compareTo(lhs.getAccessTime());
        return 0;
    }

    /**
     * Uses a German collator, so accented letters and case follow German ordering rules rather
     * than char codes; a pair with a null key counts as equal.
     */
    private static int compareSortKey(Word lhs, Word rhs) {
        if (lhs.getSortKey() != null && rhs.getSortKey() != null)
            return Collator.getInstance(Locale.GERMAN).compare(lhs.getSortKey(), rhs.getSortKey());
        return 0;
    }

    /**
     * A lower search type sorts first; for example, types 1 and 2 give -1, so the type 1 word
     * comes first, and ties fall back to the German sort-key order.
     */
    private static int compareSearchType(Word lhs, Word rhs) {
        int compare = lhs.getSearchType() - rhs.getSearchType();
        if (compare != 0)
            return compare;
        if (lhs.getSortKey() != null && rhs.getSortKey() != null)
            return Collator.getInstance(Locale.GERMAN).compare(lhs.getSortKey(), rhs.getSortKey());
        return 0;
    }

    /**
     * Null or empty maps give the shared empty list. The values are copied into a new list before
     * sorting, so the concurrent map that tasks keep writing to is never sorted in place, and the
     * result is wrapped as unmodifiable.
     */
    private static List<Word> sortedCopy(Map<String, Word> words, int type) {
        Log.v(TAG, "Start sorting copy " + type);
        if (words == null || words.size() == 0)
            return Collections.emptyList();
        List<Word> wordCopy = new ArrayList<>(words.values());
        Collections.sort(wordCopy, comparatorFor(type));
        Log.v(TAG, "Finished sorting copy " + type);
        return Collections.unmodifiableList(wordCopy);
    }

    /**
     * Loads words for one list type from one WordStore source on a background thread; loadType
     * picks the target map and searchType the source (0 category, 1 recent, 2 search, 3 extended
     * search). Tasks sharing pendingCount count as one load.
     */
    static final class LoadTask<T extends Word> extends AsyncTask<Void, Void, Void> {
        private final Class<T> wordClass;
        private final WordListViewModel viewModel;

        private final AtomicInteger pendingCount;
        private final int loadType;
        private final int searchType;

        private LoadTask(WordListViewModel viewModel, int loadType, int searchType, Class<T> wordClass, AtomicInteger pendingCount) {
            this.viewModel = viewModel;
            this.loadType = loadType;
            this.searchType = searchType;
            this.wordClass = wordClass;
            this.pendingCount = pendingCount;
        }

        @Override
        protected final Void doInBackground(Void... args) {
            return load();
        }

        private Void load() {
            Iterator<T> wordIterator = null;
            Log.v(TAG, "Start loading " + loadType);
            // The map is captured once; comparing it with the current one on each step is how a
            // reload is detected.
            Map<String, Word> loadWords = viewModel.wordMap(loadType);
            long time = System.currentTimeMillis();
            // Snapshot interval in milliseconds, doubled after each post: the first post comes
            // after about 50 ms, the next about 100 ms later, then 200 ms, so large loads post
            // less and less often.
            long offset = 50;
            // Read once, so a later change to loadLimit does not affect a running task.
            int maxSize = viewModel.loadLimit;
            try {
                if (searchType == 1)
                    wordIterator = WordStore.recentWords(viewModel.a, wordClass);
                else if (searchType == 0)
                    wordIterator = WordStore.categoryWords(viewModel.a, viewModel.category, wordClass);
                else if (searchType == 2)
                    wordIterator = WordStore.searchWords(viewModel.a, viewModel.query, wordClass);
                else if (searchType == 3)
                    wordIterator = WordStore.extendedSearchWords(viewModel.a, viewModel.query, wordClass);
                else
                    throw new IllegalArgumentException(Integer.toString(searchType));

                while (wordIterator.hasNext()) {
                    // A reload replaced the map this task fills
                    if (viewModel.wordMap(loadType) != loadWords)
                        cancel(true);
                    if (isCancelled()) {
                        Log.v(TAG, "Cancel loading " + loadType);
                        if (wordIterator instanceof Closeable)
                            ((Closeable) wordIterator).close();
                        return null;
                    }
                    T word = wordIterator.next();
                    // Search loads skip words whose search type is not positive; null words are
                    // skipped for all types.
                    if (word != null && (loadType != 2 || word.getSearchType() > 0)) {
                        synchronized (loadWords) {
                            Word stored = loadWords.get(word.getId());
                            // A word already in the map is replaced only by one with a newer
                            // time, or when either time is missing. Locking the map keeps an older
                            // copy from the other search task from overwriting a newer one.
                            if ((stored == null || stored.getTime() == null || word.getTime() == null
                                    || stored.getTime() < word.getTime()))
                                loadWords.put(word.getId(), word);
                        }
                    }
                    // The snapshot comes from the map of the currently shown type and is posted
                    // only when that is this task's type; otherwise it is sorted and discarded.
                    // Posts carry the current loaded flag, which stays false until the last task
                    // of the load ends.
                    if (System.currentTimeMillis() - time > offset) {
                        List<Word> copy = sortedCopy(viewModel.wordMap(viewModel.type), viewModel.type);
                        if (loadType == viewModel.type) {
                            Log.v(TAG, "Post words " + viewModel.type);
                            if (viewModel.type == 1)
                                viewModel.wordsLiveData.a(new Pair<>(viewModel.loadedRecent, copy));
                            else if (viewModel.type == 0)
                                viewModel.wordsLiveData.a(new Pair<>(viewModel.loadedCategory, copy));
                            else if (viewModel.type == 2)
                                viewModel.wordsLiveData.a(new Pair<>(viewModel.loadedSearch, copy));
                            else
                                throw new IllegalArgumentException(Integer.toString(viewModel.type));
                        }
                        Log.v(TAG, "Refreshing loading " + loadType);
                        time = System.currentTimeMillis();
                        offset *= 2;
                    }
                    // Two search tasks share one map, so the limit counts words from both.
                    // Reaching it closes the iterator and ends the loop as if the source were
                    // exhausted, so the load still counts as done.
                    if (maxSize > 0 && loadWords.size() >= maxSize) {
                        Log.v(TAG, "Maximum loading reached " + loadType);
                        if (wordIterator instanceof Closeable)
                            ((Closeable) wordIterator).close();
                        break;
                    }
                }

                // decrementAndGet returns the number of tasks still running; only the last one to
                // finish sets the flag to true.
                viewModel.setLoaded(loadType, pendingCount.decrementAndGet() > 0 ? false : true);
                List<Word> copy = sortedCopy(viewModel.wordMap(viewModel.type), viewModel.type);
                // The final post comes from this task only when its type is still the shown one.
                if (loadType == viewModel.type) {
                    Log.v(TAG, "Post words " + viewModel.type);
                    if (viewModel.type == 1)
                        viewModel.wordsLiveData.a(new Pair<>(viewModel.loadedRecent, copy));
                    else if (viewModel.type == 0)
                        viewModel.wordsLiveData.a(new Pair<>(viewModel.loadedCategory, copy));
                    else if (viewModel.type == 2)
                        viewModel.wordsLiveData.a(new Pair<>(viewModel.loadedSearch, copy));
                    else
                        throw new IllegalArgumentException(Integer.toString(viewModel.type));

                }
                Log.v(TAG, "Finished loading " + loadType);
            }
            catch (Exception e) {
                // Errors are only logged.
                Log.v(TAG, "Error loading " + loadType);
                Log.e(TAG, e.getMessage(), e);
            }
            finally {
                // Also closes it after a full read or an error; closing twice is harmless.
                try {
                    if (wordIterator instanceof Closeable)
                        ((Closeable) wordIterator).close();
                }
                catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            return null;
        }

        /**
         * Runs only when the task was not cancelled, since AsyncTask calls onCancelled instead. It
         * saves whatever the current map for loadType holds, which may include words from other
         * tasks that share it.
         */
        @Override
        protected final void onPostExecute(Void result) {
            Map<String, Word> wordMap = viewModel.wordMap(loadType);
            if (wordMap != null && wordMap.size() > 0)
                WordStore.saveWords(viewModel.a, wordMap.values());
        }
    }
}
