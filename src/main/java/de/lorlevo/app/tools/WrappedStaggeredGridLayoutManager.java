package de.lorlevo.app.tools;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager whose x0 catches and logs any exception.
 */
public class WrappedStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public static final String logTag = HandleFirebaseMessagingService.class.getName();

    public WrappedStaggeredGridLayoutManager(final int spanCount, final int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void x0(final RecyclerView.t_2 recycler, final RecyclerView.y_2 state) {
        try {
            // Calls p1 with true rather than super.x0. An exception from it is logged and
            // swallowed.
            p1(recycler, state, true);
        } catch (final Exception e) {
            Log.e(logTag, e.getMessage(), e);
        }
    }
}
