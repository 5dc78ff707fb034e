/*
 * Streams words from a POST request built from the search parameters, reading one word per
 * non-blank response line. The connection is opened lazily on the first hasNext or next call and
 * kept in reader across calls. Each fetch reads only until a line parses to a word that has an id
 * and passes the minimum-score filter. Without network, or when opening fails, the iterator is
 * empty.
 */
package app.mirenor;

import android.util.Log;

import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import app.games.GameStore;

import app.main.AppPrefs;

import app.detail.WordRepository;

public class RemoteWordIterator implements Iterator<Word>, Closeable {
    public static final String TAG = RemoteWordIterator.class.getName();
    public final WordType wordType;
    public final String searchText;
    public final boolean filtered;
    public final Integer level;
    public final Boolean irregular;
    public final int page;
    public BufferedReader reader = null;
    public final Integer minScore;

    public RemoteWordIterator(WordType wordType, String searchText, Integer level, Boolean irregular, Integer minScore, boolean filtered, int page) {
        this.wordType = wordType;
        this.searchText = searchText;
        this.filtered = filtered;
        this.level = level;
        this.minScore = minScore;
        this.irregular = irregular;
        this.page = page;

    }

    public Word nextWord;
    /**
     * True when nextWord is stale and fetch must run before hasNext or next can answer.
     */
    public boolean needsFetch = true;

    /**
     * Clears nextWord first, so a failed connection, an exhausted stream or a read error all leave
     * hasNext false.
     */
    public final void fetch() {
        needsFetch = false;
        nextWord = null;
        // The connection is opened only on the first fetch; later fetches keep reading the same
        // stream from where the previous one stopped.
        if (reader == null) {
            if (AppPrefs.checkNetwork()) {
                try {
                    HttpURLConnection urlConnection = WordRepository.openConnection("POST",
                            WordRepository.randomWordsUrl(wordType, filtered),
                            WordRepository.buildQueryParams(searchText, level, irregular, page),
                            AppPrefs.getAllTranslationLocales(), null);
                    reader = new BufferedReader
                            (new InputStreamReader(urlConnection.getInputStream()));
                } catch (IOException ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            }
            // Offline or not opened: no words.
            if (reader == null) {
                return;
            }
        }
        try {
            String s;
            while ((s=reader.readLine()) != null) {
                if (s.trim().isEmpty()) {
                    continue;
                }
                Word word = WordRepository.parseWord(s);
                // Lines that parse to a word without an id are skipped rather than ending the
                // stream.
                if (word.getId() == null) {
                    continue;
                }
                word.setSource(3);
                // The time is set to the moment the word was read, not taken from the response.
                word.setTime(System.currentTimeMillis());
                word.setCollection(WordRepository.favoriteCategory(word.getId()));
                word.setScore(GameStore.getWordScore(word.getId()));
                word.setAccessTime(WordRepository.recentAccessTime(word.getId()));
                // Words below the score filter are passed over and the next line is read.
                if (GameStore.matchesScoreFilter(word.getScore(), minScore)) {
                    nextWord = word;
                    break;
                }

            }
            // Closed when the stream ends; stopping early leaves it to close().
            if (s == null && reader != null) {
                reader.close();
            }
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public boolean hasNext() {
        if (needsFetch) {
            fetch();
        }
        return this.nextWord != null;
    }

    @Override
    public Word next() {
        if (needsFetch) {
            fetch();
        }
        if (nextWord == null) {
            throw new NoSuchElementException();
        }
        // The following hasNext or next reads on from the current stream position.
        needsFetch = true;
        return nextWord;
    }

    @Override
    public void close() {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public String toString() {
        // Used in the load task's log messages to identify which search is running.
        return super.toString() + " " + searchText + " " + level + " " + irregular;
    }
}
