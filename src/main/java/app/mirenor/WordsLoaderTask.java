/*
 * Loads words from an iterator into the view model's per-page map and republishes them on each
 * progress update and again when the run ends. Each accepted word is merged under its id. A
 * counter shared between tasks is raised in onPreExecute and lowered in onPostExecute, so a page
 * is marked loaded only when the last task for it ends successfully.
 */
package app.mirenor;

import android.util.Log;

import de.lorlevo.app.words.Word;

import java.net.URI;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.detail.WordListViewModel;

public class WordsLoaderTask extends IteratorLoadTask<Word> {

    public static final String TAG = WordsLoaderTask.class.getName();
    public final WordListViewModel wordStore;
    public final int pageIndex;
    public final AtomicInteger pendingCount;

    public WordsLoaderTask(WordListViewModel store, Iterator<Word> iterator, int pageIndex, AtomicInteger pendingCount) {
        super(iterator);
        Log.d(TAG, "WordsAsyncTaskLoader " + this.iterator.getClass().getSimpleName() + " " + pageIndex);
        wordStore = store;
        this.pageIndex = pageIndex;
        this.pendingCount = pendingCount;
    }

    @Override
    public boolean accept(Word word) {
        Map<URI, Word> storedWords = wordStore.getWordsFor(pageIndex);
        // With no map for this page yet, the word is dropped and false is returned to the base
        // loader.
        if (storedWords == null) return false;
        synchronized (storedWords) {
            Word old = storedWords.get(word.getId());
            // Newer wins: the stored word is replaced unless both times are set and the stored one
            // is equal or later. A missing time on either side always replaces. The lock keeps the
            // other task filling the same map from putting an older copy in between.
            if (old == null || old.getTime() == null || word.getTime() == null || old.getTime() < word.getTime())
                storedWords.put(word.getId(), word);
        }
        return true;
    }

    @Override
    public Object currentVersion() {
        // The page's map object itself is returned as the version.
        return wordStore.getWordsFor(pageIndex);
    }

    @Override
    public void onPostExecute(Boolean successful) {
        super.onPostExecute(successful);
        if (pendingCount != null) pendingCount.decrementAndGet();
        // With two tasks sharing the counter, the first to finish takes it from 2 to 1 and leaves
        // the page unloaded. The second takes it to 0 and marks the page loaded if it succeeded.
        // With a null counter, success alone decides.
        boolean finished = successful && (pendingCount == null || pendingCount.get() <= 0);
        wordStore.setLoaded(pageIndex, finished);
        wordStore.publishWords();
        Log.d(TAG, "onPostExecute " + iterator.getClass().getSimpleName() + " " + pageIndex);
    }

    @Override
    public void onPreExecute() {
        Log.d(TAG, "onPreExecute " + iterator.getClass().getSimpleName() + " " + pageIndex);
        super.onPreExecute();
        if (pendingCount != null) pendingCount.incrementAndGet();
    }

    @Override
    public void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Each update marks the page not yet loaded, so partial results are published without
        // claiming completion.
        wordStore.setLoaded(pageIndex, false);
        wordStore.publishWords();
    }

}
