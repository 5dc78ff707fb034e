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

/**
 * Action 0 speaks the current main word, 1 steps back through the history and reloads that word,
 * and any other value pauses or advances.
 */
public final class GamePreviousClickListener implements View.OnClickListener {

    public final int action;
    public final GamesFragment fragment;

    @Override
    public final void onClick(View view) {
        URI uri = null;
        switch (this.action) {
            case 0:
                GamesFragment fragment = this.fragment;
                if (SpeechPlayer.canSpeak() && fragment.viewModel.getWord() != null) {
                    Context context = fragment.requireContext();
                    SpeechPlayer.speak(context, fragment.viewModel.getWord().getId(), FormsType.MAIN, SpeechPlayer.getSpeakableText(fragment.wordMain));
                    return;
                }
                return;
            case 1:
                GamesFragment fragment2 = this.fragment;
                // The last URI in pendingUris is the word on screen, so it is dropped and the new
                // last one is loaded. With fewer than two entries the NoSuchElementException
                // leaves uri null and nothing loads.
                try {
                    fragment2.pendingUris.removeLast();
                    uri = fragment2.pendingUris.getLast();
                } catch (NoSuchElementException unused) {
                }
                if (uri != null) {
                    GamesViewModel viewModel = fragment2.viewModel;
                    new GamesViewModel.LoadWordTask(viewModel, uri).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                }
                Analytics.logEvent("games_word_index", "direction", "previous");
                return;
            default:
                GamesFragment fragment3 = this.fragment;
                Handler handler = fragment3.handler;
                if (handler != null) {
                    // Clears every queued callback on the fragment's handler, so a scheduled
                    // countdown or auto-advance cannot fire after this tap.
                    handler.removeCallbacksAndMessages((Object) null);
                }
                // A running game on a word of the wanted type is paused; in every other case a new
                // word is loaded.
                if (!fragment3.viewModel.isPaused() && fragment3.viewModel.matchesWordType()) {
                    fragment3.viewModel.setPaused(true);
                } else {
                    fragment3.viewModel.loadNextWord();
                }
                return;
        }
    }

    public GamePreviousClickListener(GamesFragment gamesFragment, int i) {
        this.action = i;
        this.fragment = gamesFragment;
    }
}
