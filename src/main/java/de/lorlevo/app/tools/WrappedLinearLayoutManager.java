package de.lorlevo.app.tools;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose onLayoutChildren logs an exception instead of letting it propagate.
 */
public class WrappedLinearLayoutManager extends LinearLayoutManager {
    public static final String logTag = HandleFirebaseMessagingService.class.getName();

    public WrappedLinearLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
        // Orientation and the reverse flag go straight to the superclass.
        super(context, orientation, reverseLayout);
    }

    public WrappedLinearLayoutManager(final Context context) {
        // Defaults to a vertical, non-reversed list.
        super(context, VERTICAL, false);
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (final Exception e) {
            Log.e(logTag, e.getMessage(), e);
        }
    }
}
