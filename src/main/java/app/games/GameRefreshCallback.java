/*
 * Connects swipe-to-refresh, link clicks and two observer roles to the games fragment. A refresh
 * loads the next word, and the "PRO" link opens settings. Observed changes update either the
 * refresh spinner or the next button, depending on kind.
 */
package app.games;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.AppPrefs;
import app.main.UiHelper;

public final class GameRefreshCallback implements SwipeRefreshLayout.OnRefreshListener, Observer, UiHelper.LinkClickListener {

    public final int kind;
    public final GamesFragment fragment;

    @Override
    public void onRefresh() {
        this.fragment.viewModel.loadNextWord();
    }

    @Override
    public void onLinkClick(String str) {
        if ("PRO".equals(str)) {
            AppPrefs.openSettings(fragment.requireActivity());
        }
    }

    @Override
    public void onChanged(Object obj) {
        switch (this.kind) {
            case 1:
                // The spinner shows while the observed Boolean is false and stops once it turns
                // true.
                this.fragment.swipeRefresh.setRefreshing(!(Boolean) obj);
                return;
            default:
                fragment.updateNextButton();
                return;
        }
    }

    public GameRefreshCallback(GamesFragment gamesFragment, int kind) {
        this.kind = kind;
        this.fragment = gamesFragment;
    }
}
