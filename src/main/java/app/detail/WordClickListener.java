/*
 * Row click handler for WordListAdapter: stores the clicked word's id as the adapter's selected
 * id, or null when the row has no word, then passes the click to the adapter's callback with the
 * long-press flag false.
 */
package app.detail;

import android.view.View;

import de.lorlevo.app.words.Word;

public final class WordClickListener implements View.OnClickListener {
    public final WordListAdapter owner;
    public final Word word;

    @Override
    public final void onClick(final View view) {
        WordListAdapter owner = this.owner;
        Word word = this.word;
        owner.selectedId = word != null ? word.getId() : null;
        ((WordsLoadedObserver) owner.callback).onItemAction(view, word, false);
    }

    public WordClickListener(WordListAdapter owner, Word word) {
        this.owner = owner;
        this.word = word;
    }
}
