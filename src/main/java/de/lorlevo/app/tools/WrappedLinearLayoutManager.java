package de.lorlevo.app.tools;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose x0 logs an exception instead of letting it propagate.
 */
public class WrappedLinearLayoutManager extends LinearLayoutManager {
    public static final String logTag = HandleFirebaseMessagingService.class.getName();

    public WrappedLinearLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
        // The context is not used. Orientation and the reverse flag go straight to the superclass.
        super(orientation, reverseLayout);
    }

    public WrappedLinearLayoutManager(final Context context) {
        // Defaults to a vertical, non-reversed list.
        super(VERTICAL, false);
    }

    @Override
    public void x0(final RecyclerView.t_2 recycler, final RecyclerView.y_2 state) {
        try {
            super.x0(recycler, state);
        } catch (final Exception e) {
            Log.e(logTag, e.getMessage(), e);
        }
    }
}
