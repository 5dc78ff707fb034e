/*
 * Holds one selected word and, for verbs, its forms, and feeds them to wordLiveData and
 * formsLiveData. setWord posts the word and then restarts the forms load. loadForms creates an
 * empty VerbForms object, posts it as not loaded and starts FormsLoadTask, which fills that same
 * object first from WordStore's stored copy and then from WordStore.remoteForms. The task stops
 * when a refresh has replaced its forms object; otherwise it marks the forms loaded, and
 * onPostExecute saves them through WordStore when they hold forms.
 */
package de.lorlevo.app;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import java.util.Iterator;

public class WordViewModel extends AndroidViewModel {
    private static final String TAG = WordListViewModel.class.getName();
    final android.arch.lifecycle.m<Word> wordLiveData = new android.arch.lifecycle.m<>();
    final android.arch.lifecycle.m<Pair<Boolean, Forms>> formsLiveData = new android.arch.lifecycle.m<>();
    final android.arch.lifecycle.m<Integer> modeLiveData = new android.arch.lifecycle.m<>();
    Word word;
    Forms forms;
    boolean formsLoaded;
    private int mode;

    public WordViewModel(Application app) {
        super(app);
    }

    public final boolean hasForms() {
        return forms != null && forms.isForms();
    }

    public final String getWordId() {
        return word == null ? null : word.getId();
    }

    public final Class<? extends Word> getWordClass() {
        return word == null ? null : word.getClass();
    }

    public final void setMode(int mode) {
        this.mode = mode;
        modeLiveData.b(this.mode);
    }

    /**
     * A null word only clears the forms state; nothing is posted to formsLiveData in that case.
     */
    public final void setWord(Word word) {
        this.word = word;
        postWord();
        if (word != null)
            refreshForms();
        else
            resetForms();
    }

    public final boolean hasWord() {
        return word != null && word.getId() != null;
    }

    public final void postWord() {
        wordLiveData.b(word);
    }

    /**
     * Resetting first is required, since loadForms only starts when forms is null.
     */
    public final void refreshForms() {
        resetForms();
        loadForms();
    }

    public final void clearWord() {
        word = null;
        postWord();
    }

    private void resetForms() {
        forms = null;
        formsLoaded = false;
    }

    /**
     * Only verbs get forms; for any other word class forms stays null and nothing is posted.
     */
    private void loadForms() {
        if (getWordClass() == Verb.class && forms == null) {
            forms = new VerbForms();
            formsLiveData.b(new Pair<>(formsLoaded, forms));
            new FormsLoadTask<>(this, VerbForms.class).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    static final class FormsLoadTask<T extends Forms> extends AsyncTask<Void, Void, Void> {
        private final Class<T> formsClass;
        private final WordViewModel viewModel;

        @Override
        protected final Void doInBackground(Void... args) {
            return load();
        }

        /**
         * Saves viewModel.forms as it is at that moment, which after a refresh is the newer
         * object; it runs only for tasks that were not cancelled.
         */
        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            Forms forms = viewModel.forms;
            if (forms != null && forms.isForms())
                WordStore.saveForms(viewModel.a, forms);
        }

        private FormsLoadTask(WordViewModel viewModel, Class<T> formsClass) {
            this.viewModel = viewModel;
            this.formsClass = formsClass;
        }

        /**
         * Writes into the forms object it captured at the start rather than creating one, so every
         * post shares that object, and a refresh is detected when viewModel.forms no longer points
         * to it.
         */
        private Void load() {
            Iterator<String[]> formIterator = null;
            Log.v(TAG, "Start loading word forms");
            Forms forms = viewModel.forms;
            long time = System.currentTimeMillis();
            try {
                T loadForms = WordStore.readForms(viewModel.a, viewModel.getWordId(), formsClass);
                if (loadForms != null) {
                    forms.set(loadForms);
                    Log.v(TAG, "Read word forms from local storage");
                }
                // time is never reset, so this check and the one in the loop post each time once
                // more than 100 ms have passed since the task started.
                if (System.currentTimeMillis() - time > 100) {
                    viewModel.formsLiveData.a(new Pair<>(false, forms));
                    Log.v(TAG, "Refreshing word forms from local storage");
                }
                formIterator = WordStore.remoteForms(viewModel.a, viewModel.getWordId(), formsClass);
                // Stored forms stay in place until the remote source yields a first row, so an
                // empty or failing remote read leaves the stored copy.
                boolean resetForms = true;
                int i = 0;
                while (formIterator.hasNext()) {
                    // Fresh forms replace the stored ones once the first row arrives
                    if (resetForms) {
                        forms.setId(viewModel.getWordId());
                        forms.setTime(System.currentTimeMillis());
                        forms.setSource(3);
                        forms.resetKeys();
                        resetForms = false;
                        Log.v(TAG, "Read word forms from internet");
                    }
                    // A refresh nulls and then replaces viewModel.forms, so a task holding the old
                    // object cancels itself.
                    if (viewModel.forms != forms)
                        cancel(true);

                    if (isCancelled()) {
                        Log.v(TAG, "Cancel loading word forms");
                        return null;
                    }
                    String[] form = formIterator.next();
                    // Null rows are skipped without taking an index, so forms.setForms gets
                    // consecutive indexes from 0.
                    if (form != null) {
                        forms.setForms(i, form);
                        i++;
                    }
                    if (System.currentTimeMillis() - time > 100) {
                        viewModel.formsLiveData.a(new Pair<>(false, forms));
                        Log.v(TAG, "Refreshing loading word forms");
                    }
                }
                viewModel.formsLoaded = true;
                viewModel.formsLiveData.a(new Pair<>(true, forms));
                Log.v(TAG, "Finished reading and loading word forms");
            }
            catch (Exception e) {
                Log.v(TAG, "Error loading word forms");
                Log.e(TAG, e.getMessage(), e);
                // On error the forms are still marked loaded, but only when no refresh has
                // replaced them, so a stale task cannot mark a newer load as done.
                if (viewModel.forms == forms) {
                    viewModel.formsLoaded = true;
                    viewModel.formsLiveData.a(new Pair<>(true, forms));
                }
            }
            return null;
        }
    }
}
