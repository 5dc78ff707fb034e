/*
 * Click listener for the games fragment, chosen by action. 0 speaks the main word, 1 steps back
 * through the word history, and anything else clears queued handler work and then either pauses or
 * moves on to the next word.
 */
package app.games;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import app.main.SpeechPlayer;
import de.lorlevo.app.words.FormsType;

import java.net.URI;
import java.util.NoSuchElementException;

import app.analytics.Analytics;

public final class GamePreviousClickListener implements View.OnClickListener {

    public final int action;
    public final GamesFragment fragment;

    @Override
    public final void onClick(View view) {
        URI uri = null;
        switch (this.action) {
            case 0:
                // Does nothing unless speech is available and a word is loaded; the spoken text
                // comes from the displayed main word view.
                if (SpeechPlayer.canSpeak() && fragment.viewModel.getWord() != null) {
                    Context context = fragment.requireContext();
                    SpeechPlayer.speak(context, fragment.viewModel.getWord().getId(), FormsType.MAIN, SpeechPlayer.getSpeakableText(fragment.wordMain));
                    return;
                }
                return;
            case 1:
                try {
                    // The history ends with the current word, so removing it leaves the previous
                    // word last. With zero or one entry, an exception leaves uri null and nothing
                    // loads, though the event is still logged.
                    fragment.pendingUris.removeLast();
                    uri = fragment.pendingUris.getLast();
                } catch (NoSuchElementException unused) {
                }
                if (uri != null) {
                    // SERIAL_EXECUTOR runs these tasks one at a time in submission order.
                    new GamesViewModel.LoadWordTask(fragment.viewModel, uri).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                Analytics.logEvent("games_word_index", "direction", "previous");
                return;
            default:
                Handler handler = fragment.handler;
                if (handler != null) {
                    // A null token removes every queued callback and message, so a delayed action
                    // posted earlier cannot fire after this click.
                    handler.removeCallbacksAndMessages(null);
                }
                // A running game whose word matches the wanted type is paused; otherwise the next
                // word loads.
                if (!fragment.viewModel.isPaused() && fragment.viewModel.matchesWordType()) {
                    fragment.viewModel.setPaused(true);
                } else {
                    fragment.viewModel.loadNextWord();
                }
                return;
        }
    }

    public GamePreviousClickListener(GamesFragment gamesFragment, int action) {
        this.action = action;
        this.fragment = gamesFragment;
    }
}
