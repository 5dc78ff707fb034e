/*
 * Keeps the word shown on the detail screen and its related data as LiveData: the word, its forms,
 * its texts, a score pair and its collection. onWordLoaded records the word as recent, clears
 * forms and texts, publishes the word and calls loadForms and loadTexts. Each of these starts a
 * background task that fills a placeholder from local storage and then, unless in offline mode,
 * from the server, posting partial results as they grow. Each load swaps in a new lock object, and
 * a task stops posting once the lock it captured is no longer current.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.main.AppPrefs;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.Noun;
import de.lorlevo.app.words.NounForms;
import de.lorlevo.app.words.Text;
import de.lorlevo.app.words.Texts;
import de.lorlevo.app.words.Verb;
import de.lorlevo.app.words.VerbForms;
import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URI;
import java.util.List;

/**
 * The model to display word details
 */

public class WordViewModel extends AndroidViewModel {
    public static final String TAG = WordListViewModel.class.getName();

    /**
     * Identity tokens for the current forms and texts loads; loadForms and loadTexts replace them,
     * and a running task that finds a different object than the one it captured treats itself as
     * replaced.
     */
    public Object formsLock = new Object();
    public Object textsLock = new Object();

    public final MutableLiveData<Word> currentWord = new MutableLiveData<>();
    /**
     * first turns true only on a task's final post; second is the Forms or Texts object the task
     * fills in place, so every post during one load carries the same instance.
     */
    public final MutableLiveData<Pair<Boolean, Forms>> forms = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, Texts>> texts = new MutableLiveData<>();
    /**
     * first holds the previous score and second the current one: loading a word with score 3 gives
     * (3, 3), and updateWordScore with 5 then 7 gives (3, 5) then (5, 7).
     */
    public final MutableLiveData<Pair<Integer, Integer>> wordCounts = new MutableLiveData<>();
    public final MutableLiveData<Integer> collection = new MutableLiveData<>();

    public WordViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Null both before anything was posted and while the posted Pair carries no Forms, which is
     * the state loadForms needs in order to start.
     */
    public Forms getForms() {
        return forms.getValue() != null ? forms.getValue().second : null;
    }

    public URI getWordId() {
        return (getWord() == null) ? null : getWord().getId();
    }

    public Texts getTexts() {
        return texts.getValue() != null ? texts.getValue().second : null;
    }

    public Word getWord() {
        return currentWord.getValue();
    }

    public boolean hasWordId() {
        return getWord() != null && getWord().getId() != null;
    }

    /**
     * Only VERB and NOUN are recognised; any other type, or no current word, yields false.
     */
    public boolean isWordType(WordType wordType) {
        if (wordType == WordType.VERB) {
            return getWord() instanceof Verb;
        }
        if (wordType == WordType.NOUN) {
            return getWord() instanceof Noun;
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadForms() {
        // A load starts only when no Forms is present, so a second call during a running load does
        // nothing; onWordLoaded clears forms first so a new word always loads.
        Forms forms = getForms();
        if (forms == null) {
            // The lock is replaced before the placeholder is published, so an older task still
            // running stops posting and cannot overwrite the new word's forms.
            formsLock = new Object();
            // The placeholder matches the word class; for a word that is neither verb nor noun it
            // is null, and the task then ends without any final post, leaving forms at (false,
            // null).
            this.forms.setValue(new Pair<>(false, isWordType(WordType.VERB) ? new VerbForms() : (isWordType(WordType.NOUN) ? new NounForms() : null)));

            new FormsLoadTask(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Applies only when word has the same id as the current word; its collection and score are
     * copied onto the current word instance and republished.
     */
    public void updateWordScore(Word word) {
        if (word != null) {
            final URI id = word.getId();
            final Word currentWord = getWord();
            final boolean match = currentWord != null && currentWord.getId() != null && currentWord.getId().equals(id);
            if (match) {
                final Integer collection = word.getCollection();
                if (hasWordId()) {
                    getWord().setCollection(collection);
                    WordViewModel.this.collection.setValue(collection);
                }
                final Integer score = word.getScore();
                if (hasWordId()) {
                    getWord().setScore(score);
                    // The old current score moves into first and the new score becomes second, so
                    // observers can compare before and after.
                    wordCounts.setValue(new Pair<>(wordCounts.getValue() != null && wordCounts.getValue().second != null ? wordCounts.getValue().second : null, getWord().getScore()));
                }
            }
        }
    }

    /**
     * Forms and texts are left as they are; onWordLoaded resets them when the next word arrives.
     */
    public void clearWord() {
        currentWord.setValue(null);
        wordCounts.setValue(new Pair<>(null, null));
        collection.setValue(null);
    }

    /**
     * called when a word details was loaded
     *
     * @param word Word
     */
    public void onWordLoaded(Word word) {
        // A null word skips the recent-list bookkeeping but still clears forms, texts and the
        // current word below.
        if (word != null) {
            Log.v(WordRepository.TAG, "start add words as recent");
            word.setAccessTime(System.currentTimeMillis());
            WordRepository.cacheWord(word);

            SharedPreferences.Editor editor = WordRepository.preferences().edit();
            List<String> recentIds = WordRepository.listRecentIds();
            // Entries past the first 500 returned by listRecentIds are removed from the editor;
            // with 503 ids, those at positions 500 to 502 are dropped.
            if (recentIds.size() > 500) {
                List<String> toRemove = recentIds.subList(500, recentIds.size());
                for (String w : toRemove) {
                    editor.remove(WordRepository.RECENT_KEY + w);
                }
            }
            editor.putLong(WordRepository.RECENT_KEY + word.getId().toString(), word.getAccessTime() == null ? System.currentTimeMillis() : word.getAccessTime());
            editor.apply();
            Log.v(WordRepository.TAG, "finished add words as recent");
        }
        // Forms and texts are reset before the word is published so observers never pair the new
        // word with the previous word's data, and so loadForms and loadTexts find no value and
        // start.
        forms.setValue(new Pair<>(false, null));
        texts.setValue(new Pair<>(false, null));
        currentWord.setValue(word);
        if (word != null) {
            // Both members start at the loaded score because there is no earlier score yet.
            wordCounts.setValue(new Pair<Integer, Integer>(word.getScore(), word.getScore()));
            collection.setValue(word.getCollection());
            loadForms();
            loadTexts();
        }
    }

    /**
     * Loads a word by id off the main thread, online unless offline mode is on, and hands the
     * result, possibly null, to onWordLoaded on the main thread.
     */
    public static class WordLoadTask extends AsyncTask<Void, Void, Word> {
        public final URI wordId;
        public final WordViewModel owner;

        public WordLoadTask(WordViewModel owner, URI wordId) {
            this.wordId = wordId;
            this.owner = owner;
        }

        @Override
        public Word doInBackground(Void... arg0) {
            return WordRepository.loadWord(this.wordId, !AppPrefs.isOfflineMode());
        }

        @Override
        public void onPostExecute(Word currentWord) {
            owner.onWordLoaded(currentWord);
        }
    }

    public interface FormsLoadListener {}

    /**
     * Fills the Forms placeholder set by loadForms: first from local storage, then line by line
     * from the server, posting partial results with growing pauses and a final post marked true.
     */
    public static class FormsLoadTask extends AsyncTask<Void, Void, Void> {
        public final WordViewModel owner;

        public FormsLoadTask(WordViewModel owner, FormsLoadListener formsLoadListener) {
            this.owner = owner;
        }

        @Override
        public Void doInBackground(Void... arg0) {
            Log.v(TAG, "Start loading forms");

            final Forms forms = owner.getForms();
            long lastUpdate = System.currentTimeMillis();

            // The lock is captured once so later comparisons detect whether loadForms ran again
            // meanwhile.
            Object formsLock = owner.formsLock;
            try {
                // With no placeholder the task cancels itself and takes the else branch, returning
                // without the final post.
                if (forms == null) {
                    cancel(true);
                }

                if (forms != null && !isCancelled()) {
                    /**
                     * load from local storage
                     */
                    forms.set(WordRepository.loadFormsLocal(owner.getWordId()));

                    Log.v(TAG, "Read forms from local storage");
                    // The local result is posted only while this load is still the current one.
                    if (owner.formsLock == formsLock) {
                        owner.forms.postValue(new Pair<>(false, forms));
                    }

                    /**
                     * load from internet to refresh
                     */
                    Log.v(TAG, "Refreshing forms from local storage");

                    if (!AppPrefs.isOfflineMode()) {
                        BufferedReader reader = WordRepository.openRemoteFormsReader(owner.getWordId());
                        int index = 0;
                        boolean firstLine = true;
                        long sleep = 100L;
                        while (true) {
                            String line = null;
                            // A null reader gives a null line, so the loop ends at once and only
                            // local data remains; at end of stream the reader is closed here.
                            if (reader != null) {
                                try {
                                    line = reader.readLine();
                                } catch (IOException e) {
                                    Log.e(WordRepository.TAG, e.getMessage(), e);
                                }
                                if (line == null) {
                                    reader.close();
                                }
                            }
                            if (line == null) {
                                break;
                            }

                            // A newer load makes this task cancel itself, close the reader and
                            // return before its final post.
                            if (owner.formsLock != formsLock) {
                                cancel(true);
                            }
                            if (isCancelled()) {
                                Log.v(TAG, "Cancel loading forms");
                                reader.close();
                                return null;
                            }

                            // Id, time and source 3 are stamped only when the server returned at
                            // least one line, so purely local data keeps its own stamps.
                            if (firstLine) {
                                firstLine = false;
                                forms.setId(owner.getWordId());
                                forms.setTime(System.currentTimeMillis());
                                forms.setSource(3);
                                Log.v(TAG, "Read forms from internet");
                            }

                            String[] values = null;
                            // Each non-blank line is a JSON string array stored at the next index
                            // in line order; a blank line stores null at its index.
                            if (line.trim().length() > 0) {
                                Gson mapper = new Gson();
                                values = mapper.fromJson(line, String[].class);
                            }
                            forms.setForms(index, values);
                            index++;

                            // The pause between posts doubles after each post, 100, 200, 400 ms
                            // and so on, so posts grow sparser during a long download.
                            if (System.currentTimeMillis() - lastUpdate > sleep) {
                                // set result and send data for refresh
                                lastUpdate = System.currentTimeMillis();
                                owner.forms.postValue(new Pair<>(false, forms));
                                Log.v(TAG, "Refreshing loading forms " + sleep);
                                sleep *= 2L;
                            }
                        }
                    }
                } else {
                    Log.v(TAG, "Cancel loading forms");
                    return null;
                }
            } catch (Exception e) {
                Log.v(TAG, "Error loading forms");
                Log.e(TAG, e.getMessage(), e);
            }
            // A load that a newer one replaced posts nothing more, so its forms never overwrite the
            // newer word's.
            if (owner.formsLock == formsLock) {
                owner.forms.postValue(new Pair<>(true, forms));
            }
            Log.v(TAG, "Finished reading and loading forms");
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadTexts() {
        Texts texts = getTexts();
        // Same guard as loadForms, but the placeholder is always a new Texts regardless of word
        // type.
        if (texts == null) {
            textsLock = new Object();
            this.texts.setValue(new Pair<>(false, new Texts()));

            new TextsLoadTask(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public interface TextsLoadListener {}

    /**
     * Mirrors FormsLoadTask for texts, reading the server side through WordTextIterator instead of
     * raw lines.
     */
    public static class TextsLoadTask extends AsyncTask<Void, Void, Void> {
        public final WordViewModel owner;

        public TextsLoadTask(WordViewModel owner, TextsLoadListener textsLoadListener) {
            this.owner = owner;
        }

        @Override
        public Void doInBackground(Void... arg0) {
            Log.v(TAG, "Start loading texts");
            final Texts texts = owner.getTexts();
            long lastUpdate = System.currentTimeMillis();

            Object textsLock = owner.textsLock;
            try {
                if (texts == null) {
                    cancel(true);
                }

                if (texts != null && !isCancelled()) {
                    /**
                     * load from local storage
                     */
                    texts.set(WordRepository.loadTexts(owner.getWordId()));

                    Log.v(TAG, "Read texts from local storage");
                    if (owner.textsLock == textsLock) {
                        owner.texts.postValue(new Pair<>(false, texts));
                    }

                    /**
                     * load from internet to refresh
                     */
                    Log.v(TAG, "Refreshing texts from local storage");

                    // We look at the server files
                    if (!AppPrefs.isOfflineMode()) {
                        URI textId = owner.getWordId();
                        WordTextIterator iterator = new WordTextIterator(textId);
                        // Starting at -1 makes the first iteration index 0, and after the loop
                        // index stays -1 only when the server yielded no text.
                        int index = -1;
                        long sleep = 100L;
                        while (iterator.hasNext()) {
                            index++;
                            if (owner.textsLock != textsLock) {
                                cancel(true);
                            }
                            if (isCancelled()) {
                                Log.v(TAG, "Cancel loading texts");
                                // The iterator's reader is closed here because the task returns
                                // before the stream is exhausted.
                                iterator.reader.close();
                                return null;
                            }

                            // Id, time and source 3 are stamped once, before the first server text
                            // is stored.
                            if (index == 0) {
                                texts.setId(owner.getWordId());
                                texts.setTime(System.currentTimeMillis());
                                texts.setSource(3);
                                Log.v(TAG, "Read texts from internet");
                            }

                            final Text text = iterator.next();
                            // Each server text goes to its position in arrival order, replacing
                            // what local loading put there or being added.
                            texts.replaceOrAddText(text, index);

                            if (System.currentTimeMillis() - lastUpdate > sleep) {
                                // set result and send update
                                lastUpdate = System.currentTimeMillis();
                                owner.texts.postValue(new Pair<>(false, texts));
                                Log.v(TAG, "Refreshing loading texts " + sleep);
                                sleep *= 2L;
                            }
                        }
                        // removeTexts(2) runs only when at least one server text arrived; with
                        // none, local texts are left untouched.
                        if (index >= 0) {
                            texts.removeTexts(2);
                        }
                    }
                } else {
                    Log.v(TAG, "Cancel loading texts");
                    return null;
                }
            } catch (Exception e) {
                Log.v(TAG, "Error loading texts");
                Log.e(TAG, e.getMessage(), e);
            }
            // Even after an exception, observers get a final post marked true, unless a newer load
            // replaced this one.
            if (owner.textsLock == textsLock) {
                owner.texts.postValue(new Pair<>(true, texts));
            }
            Log.v(TAG, "Finished reading and loading texts");
            return null;
        }
    }
}
