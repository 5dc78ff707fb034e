/*
 * Runnable that the games fragment posts on its handler. Action 0 swaps the next button to its
 * second image and queues a DelayedGameRunnable 400 ms later. Any other action loads the next
 * word.
 */
package app.games;

import tasks.DelayedGameRunnable;

public final class GameDelayedAction implements Runnable {

    public final int action;
    public final GamesFragment fragment;

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                fragment.nextIdFab.setImageDrawable(fragment.numeric2Drawable);
                fragment.handler.postDelayed(new DelayedGameRunnable(fragment), 400L);
                return;
            default:
                this.fragment.viewModel.loadNextWord();
                return;
        }
    }

    public GameDelayedAction(GamesFragment gamesFragment, int action) {
        this.action = action;
        this.fragment = gamesFragment;
    }
}
