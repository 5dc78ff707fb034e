package tasks;

import app.games.GameDelayedAction;
import app.games.GamesFragment;

/**
 * Last countdown step before the next word: shows 1 on the next button and queues the action
 * that loads the next word 400 ms later.
 */
public final class DelayedGameRunnable implements Runnable {

    public final GamesFragment fragment;

    public DelayedGameRunnable(GamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.nextIdFab.setImageDrawable(fragment.numeric1Drawable);
        fragment.handler.postDelayed(new GameDelayedAction(fragment, 1), 400L);
    }
}
