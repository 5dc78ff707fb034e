/*
 * Click listener for the games fragment, chosen by action. 0 hands the view model's current word
 * to the shared model, 1 loads the next word and logs a "next" analytics event, and anything else
 * toggles the view model's paused flag.
 */
package app.games;

import android.view.View;

import app.analytics.Analytics;

public final class GameNextClickListener implements View.OnClickListener {

    public final int action;
    public final GamesFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                fragment.sharedModel.onWordLoaded(fragment.viewModel.getWord());
                return;
            case 1:
                this.fragment.viewModel.loadNextWord();
                Analytics.logEvent("games_word_index", "direction", "next");
                return;
            default:
                GamesViewModel viewModel = this.fragment.viewModel;
                // The flag is read and then inverted, so repeated clicks alternate between pause
                // and resume.
                viewModel.setPaused(!viewModel.isPaused());
                return;
        }
    }

    public GameNextClickListener(GamesFragment gamesFragment, int action) {
        this.action = action;
        this.fragment = gamesFragment;
    }
}
