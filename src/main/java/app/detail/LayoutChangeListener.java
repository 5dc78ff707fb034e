/*
 * Keeps the adapter's displayMode equal to the grid's column count after each layout pass, and
 * rebinds all rows only when that count changes.
 */
package app.detail;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final WordListAdapter adapter;

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        GridLayoutManager gridLayoutManager = this.adapter.gridLayoutManager;
        // A missing layout manager, or a span count below 1, counts as 1; e.g. span 3 while
        // displayMode is 1 stores 3 and calls notifyDataSetChanged, and a later pass with span 3
        // does nothing.
        int spanCount = gridLayoutManager != null ? Math.max(gridLayoutManager.getSpanCount(), 1) : 1;
        if (spanCount != this.adapter.displayMode) {
            this.adapter.displayMode = spanCount;
            this.adapter.notifyDataSetChanged();
        }
    }

    public LayoutChangeListener(WordListAdapter adapter) {
        this.adapter = adapter;
    }
}
