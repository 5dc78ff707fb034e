/*
 * Holds the games state in LiveData: game type, score, pending and paused flags, the current word
 * and forms, and a loading flag. Type, score and paused start from GameStore preferences. The
 * collection, irregular, level and success filters live as strings in AppPrefs and are parsed back
 * on each read. Changing a filter writes it and runs LoadNextWordTask on the serial executor. That
 * task, like LoadWordTask for a given URI, tries the remote source, then the local one, and posts
 * the results. GamesFragment reads the state through getters such as isPending, isPaused and
 * matchesWordType.
 */
package app.games;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.analytics.Analytics;
import app.detail.WordRepository;
import app.main.AppPrefs;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;

import java.net.URI;
import java.util.Objects;

/**
 * Caches game state and loads next word in background.
 */
public class GamesViewModel extends AndroidViewModel
{
    /**
     * Type 0 makes GamesFragment.startGame pick a random game that fits the word type.
     */
    public static final int DEFAULT_TYPE = 0;

    public static final String TAG = GamesViewModel.class.getName();

    /**
     * Holds a game code: 0 for random, and 100, 101 or 200 for one fixed game, as read by
     * GamesFragment.startGame.
     */
    public final MutableLiveData<Integer> gameType = new MutableLiveData<>();
    public final MutableLiveData<Pair<Integer, Integer>> score = new MutableLiveData<>();
    public final MutableLiveData<Boolean> nextPending = new MutableLiveData<>();
    public final MutableLiveData<Boolean> paused = new MutableLiveData<>();
    public final MutableLiveData<Word> word = new MutableLiveData<>();
    public final MutableLiveData<Forms> forms = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public GamesViewModel(final Application application)
    {
        super(application);

        gameType.setValue(GameStore.getPrefs().getInt("de.lorlevo.app.games.type", DEFAULT_TYPE));
        // Both halves of the pair read the same preference key, so they start equal; getScore
        // reads the second one.
        score.setValue(new Pair<>(GameStore.getPrefs().getInt("de.lorlevo.app.games.score", GameFragment.DEFAULT_SCORE),
                GameStore.getPrefs().getInt("de.lorlevo.app.games.score", GameFragment.DEFAULT_SCORE)));
        boolean pausedValue = false;
        // A NullPointerException while reading the preference is logged, and paused then stays
        // false.
        try {
            pausedValue = GameStore.getPrefs().getBoolean("de.lorlevo.app.games.next_paused", false);
        }
        catch (NullPointerException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        paused.setValue(pausedValue);
        // Starting with loading false keeps startGame from building a game until a load task has
        // posted its result.
        loading.setValue(false);
        word.setValue(null);
        forms.setValue(null);
    }

    @Nullable
    public Integer getCollection()
    {
        Integer collection = null;
        try {
            // getString throws ClassCastException when the key holds a non-string value; that case
            // returns null. An empty string, which setCollection writes for null, also returns
            // null.
            String collectionWordList = AppPrefs.getPreferences().getString("games_collection", null);

            if (collectionWordList != null && !collectionWordList.isEmpty()) {
                collection = Integer.parseInt(collectionWordList);
            }
        }
        catch (ClassCastException e) {
            // ignore values stored with another type
        }

        return collection;
    }

    @Nullable
    public Forms getForms()
    {
        return forms.getValue();
    }

    public int getType()
    {
        // A null type reads as 0, the same as DEFAULT_TYPE.
        return gameType.getValue() == null ? 0 : gameType.getValue();
    }

    @Nullable
    public Boolean getIrregular()
    {
        Boolean irregular = null;
        try {
            String irregularValue = AppPrefs.getPreferences().getString("games_irregular", null);

            if (irregularValue != null && !irregularValue.isEmpty()) {
                // parseBoolean gives true only for "true" in any letter case and false for any
                // other non-empty text.
                irregular = Boolean.parseBoolean(irregularValue);
            }
        }
        catch (ClassCastException e) {
            // ignore values stored with another type
        }

        return irregular;
    }

    @Nullable
    public Integer getLevel()
    {
        Integer level = null;
        try {
            // When the key was never written, the level is 11. After setLevel(null) the key holds
            // "", so this returns null rather than 11.
            String levelOption = AppPrefs.getPreferences().getString("games_level", "11");

            if (levelOption != null && !levelOption.isEmpty()) {
                level = Integer.parseInt(levelOption);
            }
        }
        catch (ClassCastException e) {
            // ignore values stored with another type
        }

        return level;
    }

    public int getScore()
    {
        // Returns the second score value, or 0 when the pair or that value is null.
        return score.getValue() != null && score.getValue().second != null ? score.getValue().second : 0;
    }

    @Nullable
    public Integer getSuccess()
    {
        Integer success = null;
        try {
            String successOption = AppPrefs.getPreferences().getString("games_success", null);

            if (successOption != null && !successOption.isEmpty()) {
                success = Integer.parseInt(successOption);
            }
        }
        catch (ClassCastException e) {
            // ignore values stored with another type
        }

        return success;
    }

    @Nullable
    public Word getWord()
    {
        return word.getValue();
    }

    @Nullable
    public WordType getWordType()
    {
        // GameStore maps the game type code to a word type; matchesWordType treats a null result
        // as a match for any forms.
        return GameStore.getWordTypeForScore(getType());
    }

    public boolean isPending()
    {
        // A null flag counts as false here and in isLoading and isPaused.
        return nextPending.getValue() != null && nextPending.getValue();
    }

    public boolean isLoading()
    {
        return loading.getValue() != null && loading.getValue();
    }

    public boolean isPaused()
    {
        return paused.getValue() != null && paused.getValue();
    }

    /**
     * Loads the word and forms at the given URI, first from the remote source when allowed, then
     * from the local one.
     */
    public static class LoadWordTask extends AsyncTask<Void, Void, Void>
    {
        public final GamesViewModel viewModel;
        public final URI uri;

        public LoadWordTask(final GamesViewModel viewModel, final URI uri)
        {
            this.viewModel = viewModel;
            this.uri = uri;
        }

        @Override
        public Void doInBackground(final Void... voids)
        {
            Log.v(TAG, "Start loading next word");

            Word localWord = null;
            Forms localForms = null;

            // loading stays false while the task runs. If the task finishes before the main thread
            // handles this post, observers only see the later true.
            viewModel.loading.postValue(false);

            // try to get word from remote source
            if (AppPrefs.isOnline() && !AppPrefs.isOfflineMode()) {
                try {
                    localWord = WordRepository.loadWord(uri, true);
                    localForms = WordRepository.loadFormsRemote(uri);

                    Log.v(TAG, "Finished loading word and forms from remote");
                }
                catch (Exception e) {
                    Log.v(TAG, "Error loading word and forms from remote");
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            // if no word from remote source was returned, try local source
            if (localWord == null) {
                try {
                    localWord = WordRepository.loadWord(uri, false);
                    localForms = WordRepository.loadFormsLocal(uri);

                    Log.v(TAG, "Finished loading word and forms from database");
                }
                catch (Exception e) {
                    Log.v(TAG, "Error loading word and forms from database");
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            // Each postValue reaches the main thread separately, in this order: loading first,
            // then word, then forms.
            viewModel.loading.postValue(true);
            viewModel.word.postValue(localWord);
            viewModel.forms.postValue(localForms);

            return null;
        }
    }

    /**
     * Picks a random word that fits the current word type and filters, then loads its forms.
     */
    public static class LoadNextWordTask extends AsyncTask<Void, Void, Void>
    {
        public final GamesViewModel viewModel;

        public LoadNextWordTask(final GamesViewModel viewModel)
        {
            this.viewModel = viewModel;
        }

        @Override
        public Void doInBackground(final Void... voids)
        {
            Log.v(TAG, "Start loading next word");

            Word localWord = null;
            Forms localForms = null;

            viewModel.loading.postValue(false);

            // try to get next word from remote source
            if (AppPrefs.isOnline() && !AppPrefs.isOfflineMode()) {
                try {
                    // The filters are read from preferences when the task runs, so a filter
                    // written with apply just before loadNextWord is already seen.
                    localWord = WordRepository.pickRandomWord(viewModel.getWordType(), viewModel.getLevel(),
                            viewModel.getIrregular(), viewModel.getSuccess(), viewModel.getCollection());
                    // Forms are only loaded when the word has an id; otherwise they stay null.
                    if (localWord != null && localWord.getId() != null) {
                        localForms = WordRepository.loadFormsRemote(localWord.getId());
                    }

                    Log.v(TAG, "Finished loading next word and forms from remote");
                }
                catch (Exception e) {
                    Log.v(TAG, "Error loading next word and forms from remote");
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            // if no word from remote source was returned, try local source
            if (localWord == null) {
                try {
                    localWord = WordRepository.queryRandomWord(viewModel.getWordType(), viewModel.getLevel(),
                            viewModel.getIrregular(), viewModel.getSuccess(), viewModel.getCollection());
                    if (localWord != null && localWord.getId() != null) {
                        localForms = WordRepository.loadFormsLocal(localWord.getId());
                    }

                    Log.v(TAG, "Finished loading next word and forms from database");
                }
                catch (Exception e) {
                    Log.v(TAG, "Error loading next word and forms from database");
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            // loading turns true even when both sources failed, so observers then get a null word
            // and null forms.
            viewModel.loading.postValue(true);
            viewModel.word.postValue(localWord);
            viewModel.forms.postValue(localForms);

            return null;
        }
    }

    public void loadNextWord()
    {
        final GamesViewModel.LoadNextWordTask loadNextWordTask = new GamesViewModel.LoadNextWordTask(this);
        // With SERIAL_EXECUTOR, loads queue and finish in order, so the newest load sets word and
        // forms last.
        loadNextWordTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Only a word equal to the current one by Word.equals replaces it. This refreshes observers
     * with a newer copy, while a different word or a null current word is ignored.
     */
    public void updateWord(Word source)
    {
        if (source != null && getWord() != null && source.equals(getWord())) {
            // only replace word, if it is equal
            word.setValue(source);
        }
    }

    public void setCollection(Integer collectionId)
    {
        // An unchanged value returns early, so there is no analytics event, no write and no
        // reload.
        if (Objects.equals(getCollection(), collectionId)) {
            return;
        }

        // update filter
        if (collectionId != null) {
            // Clearing the filter with null logs no event.
            Analytics.logEvent("filter", "collection", collectionId);
        }

        // null is stored as an empty string, which getCollection reads back as null, so a second
        // setCollection(null) returns early.
        AppPrefs.getPreferences().edit()
                .putString("games_collection", collectionId != null ? collectionId.toString() : "")
                .apply();

        // load next word
        loadNextWord();
    }

    public void setIrregular(Boolean irregular)
    {
        if (Objects.equals(getIrregular(), irregular)) {
            return;
        }

        // update filter
        if (irregular != null) {
            Analytics.logEvent("filter", "irregular", irregular);
        }

        AppPrefs.getPreferences().edit()
                .putString("games_irregular", irregular != null ? irregular.toString() : "")
                .apply();

        // load next word
        loadNextWord();
    }

    /**
     * Calling setLevel(null) stores "", which reads back as null, not the default 11.
     */
    public void setLevel(Integer level)
    {
        if (Objects.equals(getLevel(), level)) {
            return;
        }

        // update filter
        if (level != null) {
            Analytics.logEvent("filter", "level", level);
        }

        AppPrefs.getPreferences().edit()
                .putString("games_level", level != null ? level.toString() : "")
                .apply();

        // load next word
        loadNextWord();
    }

    public void setPaused(boolean paused)
    {
        // Pausing does not reload a word. It only writes the preference, logs the change and
        // updates the LiveData.
        if (isPaused() == paused) {
            return;
        }

        GameStore.getPrefs().edit()
                .putBoolean("de.lorlevo.app.games.next_paused", paused)
                .apply();

        // update analytics
        Analytics.logEvent("game_next", "paused", paused);

        // update value
        this.paused.setValue(paused);
    }

    public void setSuccess(Integer success)
    {
        if (Objects.equals(getSuccess(), success)) {
            return;
        }

        // update filter
        if (success != null) {
            Analytics.logEvent("filter", "success", success);
        }

        // Like the other filters, null is stored as an empty string and a new word is loaded
        // afterward.
        AppPrefs.getPreferences().edit()
                .putString("games_success", success != null ? success.toString() : "")
                .apply();

        // load next word
        loadNextWord();
    }

    public boolean matchesWordType()
    {
        WordType type = GameStore.getWordTypeForScore(getType());

        // A game type that maps to no word type matches any forms; otherwise the type from the
        // loaded forms must equal it.
        return type == null || type.equals(WordRepository.typeOfForms(getForms()));
    }
}
