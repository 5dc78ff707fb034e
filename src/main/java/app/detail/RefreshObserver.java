/*
 * Serves WordFragment both as the swipe-to-refresh listener and as a LiveData observer. A refresh
 * resets forms and texts to an unloaded (false, null) pair, then starts both loads. onChanged
 * ignores the emitted value: kind 1 re-shows the current word, and any other kind updates stats.
 */
package app.detail;

import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshObserver implements SwipeRefreshLayout.OnRefreshListener, Observer {
    public final int kind;
    public final WordFragment owner;

    @Override
    public void onRefresh() {
        WordFragment wordFragment = this.owner;
        // Each reset comes before its load, so observers see the unloaded state before the new
        // result arrives.
        wordFragment.wordViewModel.forms.setValue(new Pair<>(false, null));
        wordFragment.wordViewModel.loadForms();
        wordFragment.wordViewModel.texts.setValue(new Pair<>(false, null));
        wordFragment.wordViewModel.loadTexts();
    }

    @Override
    public void onChanged(Object obj) {
        switch (this.kind) {
            case 1:
                WordFragment wordFragment = this.owner;
                wordFragment.showWord(wordFragment.wordViewModel.getWord());
                return;
            default:
                this.owner.updateStats();
                return;
        }
    }

    public RefreshObserver(WordFragment main, int i) {
        this.kind = i;
        this.owner = main;
    }
}
