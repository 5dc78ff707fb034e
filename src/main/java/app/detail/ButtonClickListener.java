package app.detail;

import android.view.View;

import app.main.SpeechPlayer;
import de.lorlevo.app.words.FormsType;

/**
 * kind and target are fixed together by the constructor, keeping the casts valid. kind 0 selects
 * nav item 20 (collections) on the nav model; kind 1 speaks the holder's main text.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0:
                ((WordDetailsFragment) this.target).navViewModel.setNavItem(20, false);
                return;
            default:
                WordListAdapter.WordViewHolder wordViewHolder = (WordListAdapter.WordViewHolder) this.target;
                SpeechPlayer.speak(
                    ((WordListAdapter) wordViewHolder.getBindingAdapter()).activity, wordViewHolder.word.getId(), FormsType.MAIN,
                    SpeechPlayer.getSpeakableText(wordViewHolder.mainText));
                return;
        }
    }

    public ButtonClickListener(WordDetailsFragment mainWordDetails) {
        this.kind = 0;
        this.target = mainWordDetails;
    }

    public ButtonClickListener(WordListAdapter.WordViewHolder wordViewHolder) {
        this.kind = 1;
        this.target = wordViewHolder;
    }
}
