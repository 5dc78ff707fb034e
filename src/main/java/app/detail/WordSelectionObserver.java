/*
 * Reacts to word changes and to pull-to-refresh for the word list that a WordListFragment owns.
 * When an observed word changes, mode 1 redraws only the row whose word has the same id. Any other
 * mode stores the word's id as the adapter's selection, redraws the whole list and runs a
 * DeferredAction on the fragment 100 ms later. A swipe refresh asks the fragment's view model to
 * reset its words and then load them.
 */
package app.detail;

import android.os.Handler;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.lorlevo.app.words.Word;

import java.net.URI;

import app.listeners.DeferredAction;

public final class WordSelectionObserver implements Observer, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Picks the onChanged branch: 1 updates a single row, and any other value treats the change as
     * a new selection.
     */
    public final int mode;
    public final WordListFragment owner;

    @Override
    public void onRefresh() {
        WordListViewModel wordListViewModel = owner.wordListViewModel;
        wordListViewModel.resetWords();
        wordListViewModel.loadWords();
    }

    @Override
    public void onChanged(Object o) {
        switch (mode) {
            case 1:
                {
                    WordListFragment fragment = this.owner;
                    Word word = (Word) o;
                    // A null word leaves the list untouched in this mode.
                    if (word != null) {
                        WordListAdapter adapter = fragment.adapter;
                        URI id = word.getId();
                        int position = 0;
                        // Rows are matched by id rather than by object identity, so a fresh copy
                        // of a listed word still finds its row. Entries whose word is null are
                        // skipped.
                        while (true) {
                            if (position >= adapter.getItemCount()) {
                                position = -1;
                                break;
                            }
                            Word listWord = adapter.getWord(position);
                            if (listWord != null && listWord.getId().equals(id)) {
                                break;
                            }
                            position++;
                        }
                        adapter.notifyItemChanged(position);
                        return;
                    }
                    return;
                }
            default:
                {
                    WordListFragment fragment = this.owner;
                    Word word = (Word) o;
                    WordListAdapter adapter = fragment.adapter;
                    // A null word clears the selection.
                    adapter.selectedId = word == null ? null : word.getId();
                    adapter.notifyDataSetChanged();
                    // A Handler built with no arguments uses the calling thread's looper, so the
                    // action runs on that thread about 100 ms later.
                    new Handler().postDelayed(new DeferredAction(fragment), 100L);
                    return;
                }
        }
    }

    public WordSelectionObserver(WordListFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
