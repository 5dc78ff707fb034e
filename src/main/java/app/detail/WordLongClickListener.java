/*
 * Long-press counterpart of the row click handler: stores the word's id, or null, as the adapter's
 * selected id, reports the action with the long flag true, and returns true so the long press
 * counts as consumed.
 */
package app.detail;

import android.view.View;

import de.lorlevo.app.words.Word;

public final class WordLongClickListener implements View.OnLongClickListener {
    public final WordListAdapter owner;
    public final Word word;

    @Override
    public final boolean onLongClick(final View view) {
        WordListAdapter owner = this.owner;
        Word word = this.word;
        owner.selectedId = word != null ? word.getId() : null;
        ((WordsLoadedObserver) owner.callback).onItemAction(view, word, true);
        return true;
    }

    public WordLongClickListener(WordListAdapter owner, Word word) {
        this.owner = owner;
        this.word = word;
    }
}
