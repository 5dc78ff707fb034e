/*
 * Handles a click on one item of a row's popup menu for a single word. An item that maps to a
 * collection stores the word there through WordRepository; on success the changed word is pushed
 * to the list, games and detail view models so each shows its new state. The download, inflection,
 * worksheet and examples items open the matching server URL. The three score items set the score
 * through the fragment. Each check is a separate if, and the method returns true on every path.
 */
package app.menus;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;

import app.detail.WordListFragment;
import app.detail.WordRepository;
import app.games.GamesViewModel;
import app.main.UiHelper;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

/**
 * The word menu of a list row: the detail toolbar's actions applied to the row's word.
 */
public final class WordMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final WordListFragment fragment;
    public final Word word;

    public WordMenuClickListener(WordListFragment fragment, Word word) {
        this.fragment = fragment;
        this.word = word;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // A null category means the item names no collection, so this block is skipped and only
        // the id checks below can act.
        Integer category = UiHelper.getWordCollection(menuItem);
        if (category != null) {
            // Past the limit of 5000 a snackbar offers to open the collections instead.
            if (WordRepository.setFavorite(word, category)) {
                fragment.wordListViewModel.updateWord(word);
                // A ViewModelProvider built on the activity returns the activity-scoped instance,
                // the same one the games screen reads.
                new ViewModelProvider(fragment.requireActivity()).get(GamesViewModel.class).updateWord(word);
                fragment.wordViewModel.updateWordScore(word);
            } else {
                UiHelper.showSnackbar(fragment.rootView,
                    fragment.getString(R.string.alert_collections_maximum_reached, 5000),
                    fragment.getString(R.string.alert_go_to_collections), v -> fragment.navViewModel.setNavItem(20, false));
            }
        }
        if (menuItem.getItemId() == R.id.download_pdf_word_menu_item) {
            WordRepository.openUrlWithTimestamp(WordRepository.downloadUrl(word.getId(), "pdf"), true);
        }
        if (menuItem.getItemId() == R.id.open_inflection_web_word_menu_item) {
            WordRepository.openUrlWithTimestamp(WordRepository.downloadUrl(word.getId(), "htm"), true);
        }
        if (menuItem.getItemId() == R.id.worksheets_web_word_menu_item) {
            WordRepository.openUrlWithTimestamp(WordRepository.worksheetUrl(word.getId()), true);
        }
        if (menuItem.getItemId() == R.id.examples_web_word_menu_item) {
            WordRepository.openUrlWithTimestamp(WordRepository.examplesUrl(word.getId()), true);
        }
        // Correct, untried and faulty map to the scores 1, 0 and -1.
        if (menuItem.getItemId() == R.id.correct_word_menu_item) {
            fragment.updateScore(word, 1);
        }
        if (menuItem.getItemId() == R.id.untried_word_menu_item) {
            fragment.updateScore(word, 0);
        }
        if (menuItem.getItemId() == R.id.faulty_word_menu_item) {
            fragment.updateScore(word, -1);
        }
        return true;
    }
}
