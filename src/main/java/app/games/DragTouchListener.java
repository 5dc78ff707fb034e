/*
 * Starts an ItemTouchHelper drag of a shift-game answer as soon as a finger touches it, without a
 * long press. Before that it tells the adapter's ScrollUpListener, if one is set, which view is
 * being dragged.
 */
package app.games;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class DragTouchListener implements View.OnTouchListener {
    public final ShiftGameAdapter.ShiftViewHolder holder;
    public final View target;

    public DragTouchListener(ShiftGameAdapter.ShiftViewHolder holder, View target) {
        this.holder = holder;
        this.target = target;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent e) {
        v.performClick();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Tell the listener that dragging of this view starts.
            if (holder.adapter.listener != null)
                holder.adapter.listener.enableScrollUp(target);

            // Start drag here manually.
            ItemTouchHelper touchHelper = holder.adapter.touchHelper;
            touchHelper.startDrag(holder);
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
