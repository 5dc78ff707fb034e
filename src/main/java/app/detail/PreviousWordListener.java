/*
 * Responds to a click on the word detail view according to action: 0 replaces the shown word with
 * the one before it in the fragment's word list and logs a navigation event, 1 reads the holder's
 * main forms aloud, and any other value reads its base forms, both only when speech is available.
 * The fragment and list model are found through the holder's binding adapter at click time.
 */
package app.detail;

import android.view.View;

import app.analytics.Analytics;
import app.main.SpeechPlayer;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.app.words.Word;

import java.net.URI;

public final class PreviousWordListener implements View.OnClickListener {
    // 0: show the previous word, 1: speak the main forms, otherwise: speak the base forms
    public final int action;
    public final WordDetailAdapter.WordViewHolder outer;

    public PreviousWordListener(WordDetailAdapter.WordViewHolder outer, int action) {
        this.action = action;
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // The holder must be bound to a WordDetailAdapter whose listener is a
                // WordFragment, or these casts throw.
                WordFragment wordFragment = (WordFragment) ((WordDetailAdapter) outer.getBindingAdapter()).listener;
                WordListViewModel wordListViewModel = wordFragment.wordListViewModel;
                URI wordId = wordFragment.wordViewModel.getWordId();
                Integer wordCount = wordListViewModel.getWordCount();
                Integer wordIndex = wordListViewModel.getWordIndex(wordId);
                Word previous = null;

                // Both the count and the index must be known and the index above zero, so at index
                // 3 item 2 is taken, while at index 0 previous stays null and nothing happens.
                if(wordCount != null && wordIndex != null)
                    if(wordIndex > 0 && wordListViewModel.wordsResult.getValue() != null)
                        previous = wordListViewModel.wordsResult.getValue().second.get(wordIndex - 1);

                // Only a found word replaces the shown one, so the event is logged only when the
                // view actually moves back.
                if(previous != null) {
                    wordFragment.wordViewModel.onWordLoaded(previous);
                    Analytics.logEvent("word_index", "direction", "previous");
                }
                return;
            }
            case 1: {
                // Speaks the same main forms text, under the same word id, as the non-zero action
                // of the next-word listener.
                if(SpeechPlayer.canSpeak()) {
                    WordDetailAdapter adapter = (WordDetailAdapter) outer.getBindingAdapter();
                    SpeechPlayer.speak(adapter.activity, adapter.word.getId(), FormsType.MAIN, SpeechPlayer.getSpeakableText(outer.main));
                }
                return;
            }
            default: {
                if(SpeechPlayer.canSpeak()) {
                    WordDetailAdapter adapter = (WordDetailAdapter) outer.getBindingAdapter();
                    // Uses basics with FormsType.BASES, unlike action 1.
                    SpeechPlayer.speak(adapter.activity, adapter.word.getId(), FormsType.BASES, SpeechPlayer.getSpeakableText(outer.basics));
                }
                return;
            }
        }
    }
}
