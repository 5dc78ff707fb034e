package app.games;

import android.view.View;

/**
 * On click listener which handles the selection of an answer and
 * notifies the fragment about the result (correct or incorrect answer).
 * and Marks the item as correct or incorrect for visual feedback.
 *
 */
public final class AnswerClickListener implements View.OnClickListener {

    public final AnswerSelectAdapter adapter;
    public final int pos;

    public AnswerClickListener(AnswerSelectAdapter adapter, int pos) {
        this.adapter = adapter;
        this.pos = pos;
    }

    @Override
    public final void onClick(View v) {
        // host.get() may return null, so each use checks it again.
        if (adapter.host.get() != null) {
            GamesViewModel viewModel = adapter.host.get().viewModel;
            // Taps are ignored while the next question is pending, so two options cannot both
            // score.
            if (viewModel != null && viewModel.isPending()) {
                // prevent double tap on multiple options
                return;
            }
        }

        GameOption item = adapter.items.get(pos);
        // Each option is answered once; a non-null solved state means it has already been tapped.
        if (item.solved != null) {
            // nothing to do on solved items when the user taps on them
            return;
        }

        // check here if the selection was correct
        if (adapter.correctItem == null || adapter.correctItem.isEmpty()) {
            // no correct item -- incorrect answer
            item.solved = false;
            adapter.notifyItemChanged(pos);
            if (adapter.host.get() != null) {
                adapter.host.get().scoreAnswer(-1);
            }
            return;
        }

        // A correct tap adds a point and schedules the next question. A wrong tap costs a point
        // and leaves the other options tappable.
        if (adapter.correctItem.matches(item)) {
            item.solved = true;
            adapter.notifyItemChanged(pos);
            if (adapter.host.get() != null) {
                adapter.host.get().scoreAnswer(1);

                // schedule next question display
                GamesViewModel viewModel = adapter.host.get().viewModel;
                if (viewModel != null) {
                    // The next question is scheduled only when the host and its view model are
                    // present.
                    viewModel.nextPending.setValue(true);
                }
            }
        } else {
            item.solved = false;
            adapter.notifyItemChanged(pos);
            if (adapter.host.get() != null) {
                adapter.host.get().scoreAnswer(-1);
            }
        }
    }

}
