/*
 * Lets callers turn the swipe-to-refresh scroll-up check on or off; GamesFragment implements it.
 */
package app.games;

import android.view.View;

public interface ScrollUpListener
{
    void enableScrollUp(View scrollUpView);

    void disableScrollUp(View scrollUpView);
}
