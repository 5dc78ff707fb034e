/*
 * Responds to a click on the word detail view according to action: 0 replaces the shown word with
 * the one after it in the fragment's word list and logs a navigation event, while any other value
 * reads the main forms aloud if speech is available. The fragment, the list model and the current
 * word are all looked up through the holder's binding adapter at click time.
 */
package app.detail;

import android.view.View;

import app.analytics.Analytics;
import app.main.SpeechPlayer;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.app.words.Word;

import java.net.URI;

public final class NextWordListener implements View.OnClickListener {
    // 0: show the next word, otherwise: speak the main forms
    public final int action;
    public final WordDetailAdapter.WordViewHolder outer;

    public NextWordListener(WordDetailAdapter.WordViewHolder outer, int action) {
        this.action = action;
        this.outer = outer;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // The holder must be bound to a WordDetailAdapter whose listener is a
                // WordFragment, or these casts throw.
                WordFragment wordFragment = (WordFragment) ((WordDetailAdapter) outer.getBindingAdapter()).listener;
                WordListViewModel wordListViewModel = wordFragment.wordListViewModel;
                URI wordId = wordFragment.wordViewModel.getWordId();
                Word next = null;
                Integer wordIndex = wordListViewModel.getWordIndex(wordId);
                if(wordIndex != null) {
                    if(wordListViewModel.wordsResult.getValue() != null && wordListViewModel.wordsResult.getValue().second != null) {
                        try {
                            // With the current word at index 4 this asks for item 5; on the last
                            // word get throws, the exception is ignored and next stays null.
                            next = wordListViewModel.wordsResult.getValue().second.get(wordIndex + 1);
                        } catch(IndexOutOfBoundsException e) {}
                    }
                }
                // A null next, from an unknown word, an unloaded list or the end of the list,
                // leaves both the view and analytics untouched.
                if(next != null) {
                    wordFragment.wordViewModel.onWordLoaded(next);
                    Analytics.logEvent("word_index", "direction", "next");
                }
                return;
            }
            default: {
                if(SpeechPlayer.canSpeak()) {
                    WordDetailAdapter adapter = (WordDetailAdapter) outer.getBindingAdapter();
                    SpeechPlayer.speak(adapter.activity, adapter.word.getId(), FormsType.MAIN, SpeechPlayer.getSpeakableText(outer.main));
                }
                return;
            }
        }
    }
}
