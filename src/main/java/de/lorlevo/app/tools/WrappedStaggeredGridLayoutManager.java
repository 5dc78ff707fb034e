/*
 * Arranges RecyclerView children in staggered columns or rows with spanCount spans, passing both
 * constructor arguments straight to StaggeredGridLayoutManager. Layout failures are logged rather
 * than propagated.
 */
package de.lorlevo.app.tools;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager whose onLayoutChildren catches and logs any exception.
 */
public class WrappedStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public static final String logTag = HandleFirebaseMessagingService.class.getName();

    public WrappedStaggeredGridLayoutManager(final int spanCount, final int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        try {
            // An exception from it is logged and swallowed.
            super.onLayoutChildren(recycler, state);
        } catch (final Exception e) {
            // Only Exception subclasses reach this handler; an Error still propagates to the
            // caller.
            Log.e(logTag, e.getMessage(), e);
        }
    }
}
