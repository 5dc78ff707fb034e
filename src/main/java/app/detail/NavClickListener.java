/*
 * Handles one of two clicks, fixed by the constructor: kind 0, the details toolbar's navigation
 * button, clears the current word in the view model; kind 1 speaks a list row's basics text as the
 * BASES form through SpeechPlayer, using the row adapter's activity.
 */
package app.detail;

import android.view.View;

import app.main.SpeechPlayer;
import de.lorlevo.app.words.FormsType;

public final class NavClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0:
                ((WordDetailsFragment) this.target).wordViewModel.clearWord();
                return;
            default:
                // The cast holds because kind 1 is set only by the view holder constructor.
                WordListAdapter.WordViewHolder wordViewHolder = (WordListAdapter.WordViewHolder) this.target;
                SpeechPlayer.speak(
                    ((WordListAdapter) wordViewHolder.getBindingAdapter()).activity, wordViewHolder.word.getId(), FormsType.BASES,
                    SpeechPlayer.getSpeakableText(wordViewHolder.basicsText));
                return;
        }
    }

    public NavClickListener(WordDetailsFragment mainWordDetails) {
        this.kind = 0;
        this.target = mainWordDetails;
    }

    public NavClickListener(WordListAdapter.WordViewHolder wordViewHolder) {
        this.kind = 1;
        this.target = wordViewHolder;
    }
}
