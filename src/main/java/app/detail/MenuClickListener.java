/*
 * Drives the details toolbar: as a LiveData observer it refreshes the title and collection icon,
 * and as a menu listener it maps item ids to actions on WordDetailsFragment and its view models.
 * Every action needs a current word id. The item checks are separate ifs, so one click runs each
 * branch whose id matches.
 */
package app.detail;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;

import app.main.UiHelper;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

public final class MenuClickListener implements Observer, Toolbar.OnMenuItemClickListener {
    public final WordDetailsFragment fragment;

    @Override
    public void onChanged(Object obj) {
        this.fragment.updateTitleAndIcon();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        final WordDetailsFragment wordDetailsFragment = this.fragment;
        if (wordDetailsFragment.wordViewModel.getWordId() != null) {
            Integer category = UiHelper.getWordCollection(menuItem);
            // For a collection menu item, the word and that item's collection go to setFavorite;
            // on success the list, games and word view models receive the changed word, otherwise
            // a snackbar reports the 5000 limit and its button navigates to collections.
            if (category != null && wordDetailsFragment.wordViewModel.hasWordId()) {
                Word word = wordDetailsFragment.wordViewModel.getWord();
                if (WordRepository.setFavorite(word, category)) {
                    wordDetailsFragment.wordListViewModel.updateWord(word);
                    wordDetailsFragment.gamesViewModel.updateWord(word);
                    wordDetailsFragment.wordViewModel.updateWordScore(word);
                } else {
                    UiHelper.showSnackbar(wordDetailsFragment.rootView,
                        wordDetailsFragment.getResources().getString(R.string.alert_collections_maximum_reached, 5000),
                        wordDetailsFragment.getString(R.string.alert_go_to_collections), new ButtonClickListener(wordDetailsFragment));
                }
            }
            // The PDF and inflection items open the word's download URL with format pdf or htm;
            // worksheets and examples use their own URL builders.
            if (menuItem.getItemId() == R.id.download_pdf_word_menu_item) {
                WordRepository.openUrlWithTimestamp(WordRepository.downloadUrl(wordDetailsFragment.wordViewModel.getWordId(), "pdf"), true);
            }
            if (menuItem.getItemId() == R.id.open_inflection_web_word_menu_item) {
                WordRepository.openUrlWithTimestamp(WordRepository.downloadUrl(wordDetailsFragment.wordViewModel.getWordId(), "htm"), true);
            }
            if (menuItem.getItemId() == R.id.worksheets_web_word_menu_item) {
                WordRepository.openUrlWithTimestamp(
                    WordRepository.worksheetUrl(wordDetailsFragment.wordViewModel.getWordId()), true);
            }
            if (menuItem.getItemId() == R.id.examples_web_word_menu_item) {
                WordRepository.openUrlWithTimestamp(
                    WordRepository.examplesUrl(wordDetailsFragment.wordViewModel.getWordId()), true);
            }
            if (menuItem.getItemId() == R.id.refresh_word_menu_item) {
                // Forms and texts are marked not loaded with (false, null) before each reload, the
                // same steps as the pull-to-refresh path.
                wordDetailsFragment.wordViewModel.forms.setValue(new Pair<>(false, null));
                wordDetailsFragment.wordViewModel.loadForms();
                wordDetailsFragment.wordViewModel.texts.setValue(new Pair<>(false, null));
                wordDetailsFragment.wordViewModel.loadTexts();
            }
            if (menuItem.getItemId() == R.id.correct_word_menu_item) {
                // The correct, untried and faulty items pass 1, 0 and -1; setScore returns early
                // when the word already has that state.
                wordDetailsFragment.setScore(1);
            }
            if (menuItem.getItemId() == R.id.untried_word_menu_item) {
                wordDetailsFragment.setScore(0);
            }
            if (menuItem.getItemId() == R.id.faulty_word_menu_item) {
                wordDetailsFragment.setScore(-1);
            }
        }
        // The click counts as handled even when no word is loaded or no branch matched.
        return true;
    }

    /**
     * i is not stored, so both instances that WordDetailsFragment creates behave the same.
     */
    public MenuClickListener(WordDetailsFragment main, int i) {
        this.fragment = main;
    }
}
