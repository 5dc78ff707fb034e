/*
 * Lays out RecyclerView children in a grid as GridLayoutManager does. The difference is that an
 * exception thrown during layout is logged under logTag and not rethrown, so the layout pass
 * simply ends.
 */
package de.lorlevo.app.tools;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that logs an exception thrown during onLayoutChildren instead of letting it propagate.
 */
public class WrappedGridLayoutManager extends GridLayoutManager {
    public static final String logTag = HandleFirebaseMessagingService.class.getName();

    public WrappedGridLayoutManager(final Context context, final int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        try {
            // Only Exception subclasses are caught here; an Error still propagates to the caller.
            super.onLayoutChildren(recycler, state);
        } catch (final Exception e) {
            Log.e(logTag, e.getMessage(), e);
        }
    }
}
