package app.games;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.main.TextSpinnerAdapter;
import app.observers.WordObserver;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.Word;

/**
 * Base fragment of the mini games, which shows the forms of the selected word.
 *
 */
public abstract class GameFragment extends Fragment implements ScrollUpListener {

    public static final int DEFAULT_SCORE = 0;

    /**
     * shared view model with word observer
     */
    public GamesViewModel viewModel;

    public ScrollUpListener listener;

    /**
     * Set after a wrong answer and cleared by loadQuestion. It blocks only the per-word score; the
     * global score still changes.
     */
    public boolean locked = false;

    /**
     * prepare the adapter to display the game form types, words,..
     *
     * @param spinner the drop-down to set up
     */
    public void setupSpinner(Spinner spinner) {
        TextSpinnerAdapter<?> adapter = createAdapter();
        spinner.setAdapter(adapter);
        // The selection is set before the listener is attached. The listener also ignores a
        // position equal to the current selection.
        spinner.setSelection(adapter.getPosition(getSelection()));
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, adapter));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(GamesViewModel.class);
        viewModel.forms.observe(this, new WordObserver(this));
    }

    /**
     * Forwards to the listener, if one is set.
     *
     * @param view the view to pass on
     */
    @Override
    public void enableScrollUp(View view) {
        ScrollUpListener listener = this.listener;
        if (listener != null) {
            listener.enableScrollUp(view);
        }
    }

    /**
     * Forwards to the listener, if one is set.
     *
     * @param view the view to pass on
     */
    @Override
    public void disableScrollUp(View view) {
        ScrollUpListener listener = this.listener;
        if (listener != null) {
            listener.disableScrollUp(view);
        }
    }

    /**
     * The lock is cleared even when the method returns without showing a question.
     */
    public final void loadQuestion() {
        locked = false;
        if (viewModel.getWord() == null || viewModel.getForms() == null ||
                !viewModel.getForms().isForms() || !viewModel.matchesWordType()) {
            // don't update before a word with matching type/forms was selected
            return;
        }

        showForms(viewModel.getWord(), viewModel.getForms());
    }

    /**
     * @param points the points to change the score
     */
    public void scoreAnswer(int points) {
        if (!locked) {
            // update the points on the word; after a negative score the lock prevents
            // further updates on the word for this question
            Word word = viewModel.getWord();
            if (word == null) {
                return;
            }
            // Stores the score read back after setScore, under the word's id.
            word.setScore(points);
            GameStore.setWordScore(word.getId(), word.getScore());
            viewModel.updateWord(word);

            // Only a negative answer locks, so later wrong taps on the same question no longer
            // lower the word score.
            if (points < 0) {
                locked = true;
            }
        }

        // update the global score, which never goes below zero
        // Clamped at 0. With score 0 and -1 it stays 0, and nothing is written or published. With
        // score 3 and +1, 4 is saved and published.
        int score = Math.max(0, viewModel.getScore() + points);
        if (viewModel.getScore() != score) {
            GameStore.getPrefs().edit().putInt("de.lorlevo.app.games.score", score).apply();
            viewModel.score.setValue(new Pair<>(viewModel.getScore(), score));
        }
    }

    /**
     * Show the question with the word forms.
     */
    public abstract void showForms(Word word, Forms forms);

    /**
     * Prepare the spinner adapter.
     *
     * @return adapter for the drop-down to select the subject of the mini game.
     */
    public abstract TextSpinnerAdapter<?> createAdapter();

    /**
     * @return the item which is selected in the drop-down menu.
     */
    public abstract <T> T getSelection();

    /**
     * Called when the user selects an item in the drop-down spinner.
     */
    public abstract void setSelection(Object item);
}
