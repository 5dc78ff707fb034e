package widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Scroll-up callbacks for a SwipeRefreshLayout.
 */
public final class ScrollCallbacks {

    /**
     * Tells that the child can still scroll up, which blocks the refresh gesture.
     */
    public static final SwipeRefreshLayout.OnChildScrollUpCallback CHILD_SCROLL_UP = (parent, child) -> true;
}
