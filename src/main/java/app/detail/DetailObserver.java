/*
 * Routes LiveData changes to a WordFragment, with kind choosing the reaction: 0 shows the emitted
 * Word and then refreshes stats, 1 ignores the emitted value and re-shows the view model's current
 * word, and any other kind only refreshes stats.
 */
package app.detail;

import androidx.lifecycle.Observer;

import de.lorlevo.app.words.Word;

public final class DetailObserver implements Observer {
    public final int kind;
    public final WordFragment owner;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                WordFragment wordFragment = this.owner;
                wordFragment.showWord((Word) obj);
                wordFragment.updateStats();
                return;
            case 1:
                this.owner.showWord(this.owner.wordViewModel.getWord());
                return;
            default:
                this.owner.updateStats();
                return;
        }
    }

    public DetailObserver(WordFragment main, int i) {
        this.kind = i;
        this.owner = main;
    }
}
