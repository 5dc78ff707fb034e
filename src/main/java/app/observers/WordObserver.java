package app.observers;

import androidx.lifecycle.Observer;

import app.detail.WordRepository;
import app.games.GameFragment;
import app.games.GenusGameFragment;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.WordType;

/**
 * Rebuilds the question of a game when the forms of a new word arrive. Forms of a word that does
 * not fit the game are left to GamesFragment, which replaces the game.
 */
public final class WordObserver implements Observer<Forms> {

    public final GameFragment fragment;

    public WordObserver(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Forms forms) {
        WordType type = fragment instanceof GenusGameFragment ? WordType.NOUN : WordType.VERB;
        if (type == WordRepository.typeOfForms(forms)) {
            fragment.loadQuestion();
        }
    }
}
