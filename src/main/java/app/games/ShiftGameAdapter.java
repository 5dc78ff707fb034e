package app.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import de.lorlevo.app.tools.WrappedGridLayoutManager;
import de.lorlevo.verben.app.pro.R;

import app.main.UiHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Interleaves keys and answers. Position 2i shows shiftItems[i] and position 2i+1 shows
 * answers[i], so both lists must always have the same size. Answers are dragged onto each other to
 * swap them.
 */
public class ShiftGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;
    // Column spans of the questions and of the answers.
    public final int questionSpan;
    /**
     * questionSpan plus answerSpan is the grid width, so each key and its answer fill exactly one
     * row.
     */
    public final int answerSpan;
    // Access to the GameFragment.
    public final WeakReference<GameFragment> host;
    // Data to be presented as two single-line collections.
    public List<GameKey> shiftItems = new ArrayList<>();
    public List<GameOption> answers = new ArrayList<>();
    // Touch helper to drag the answers.
    public ItemTouchHelper touchHelper;
    // Image to show to true option.
    public final VectorDrawableCompat trueIcon;
    public final VectorDrawableCompat falseIcon;
    public final VectorDrawableCompat shiftIcon;
    // Listener informed when dragging starts and ends.
    public ScrollUpListener listener;

    public ShiftGameAdapter(Context context, int questionSpan, int answerSpan, final WeakReference<GameFragment> host) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.questionSpan = questionSpan;
        this.answerSpan = answerSpan;
        this.host = host;

        trueIcon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_true_green, null);
        falseIcon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_false_red, null);
        shiftIcon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_shift_grey, null);
    }

    public static GameOption getAnswer(ShiftGameAdapter adapter, int position) {
        // Maps an odd answer position to its list index. For example, position 5 gives (5 - 1) / 2
        // = 2.
        return adapter.answers.get((position - 1) / 2);
    }

    @Override
    public int getItemCount() {
        return shiftItems.size() + answers.size();
    }

    /*
     * Shift items have even, answers have odd positions.
     * Shift items are of TYPE_QUESTION (which is 0),
     * Answers are of TYPE_ANSWER (which is 1).
     */
    @Override
    public int getItemViewType(int position) {
        return position % 2 == 1 ? ShiftViewHolder.TYPE_ANSWER : ShiftViewHolder.TYPE_QUESTION;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        GridLayoutManager lm = new WrappedGridLayoutManager(context, questionSpan + answerSpan, GridLayoutManager.VERTICAL, false);

        lm.setSpanSizeLookup(new ShiftSpanSizeLookup());
        recyclerView.setLayoutManager(lm);

        // touchHelper exists only after the adapter is attached. DragTouchListener relies on it to
        // start a drag.
        final ShiftDragCallback dragCallback = new ShiftDragCallback();

        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The next question's adapter attaches its own helper, so this one lets go of the list.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        touchHelper.attachToRecyclerView(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a view holder which viewType based layouts.
        switch (viewType) {
            case ShiftViewHolder.TYPE_QUESTION:
                return new ShiftViewHolder((TextView) inflater
                        .inflate(R.layout.item_game_shift_question, parent, false), ShiftViewHolder.TYPE_QUESTION);
            case ShiftViewHolder.TYPE_ANSWER:
            default:
                // First inflate the layout view for the ViewHolder instance from item_game_shift_answer.xml.
                ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_game_shift_answer, parent, false);
                // Return a new ViewHolder instance.
                return new ShiftViewHolder(layout, ShiftViewHolder.TYPE_ANSWER, R.id.item_game_text);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShiftViewHolder vh = (ShiftViewHolder) holder;
        int viewType = vh.getItemViewType();

        // Bind Shift item or Answer. Start answers at first position.
        if (viewType == ShiftViewHolder.TYPE_QUESTION) vh.bindText(shiftItems.get(position / 2).name);
        if (viewType == ShiftViewHolder.TYPE_ANSWER) {
            vh.bindText(answers.get((position - 1) / 2).text);
            // An unsolved answer shows the shift icon at its start. A correct answer drops it. A
            // wrong answer keeps it and adds the false icon.
            Boolean solved = answers.get((position - 1) / 2).solved;
            // If solved is false or null, show only the shift icon.
            if (solved == null || !solved)
                vh.textView.setCompoundDrawablesWithIntrinsicBounds(shiftIcon, null, null, null);
            // If solved is true
            if (solved != null && solved)
                vh.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, trueIcon, null);
            // If solved is false show an icon
            if (solved != null && !solved)
                vh.textView.setCompoundDrawablesWithIntrinsicBounds(shiftIcon, null, falseIcon, null);
        }
    }

    /**
     * Moves each unsolved answer away from its key. A swap partner must be unsolved, and neither
     * answer may match the other's key, so a swap never places an answer on a key it matches.
     */
    public final void rearrangeAnswers() {
        // Loop through all shift quiz items. Swap the solution with an unsolved item random item.
        for (int i = 0; i < shiftItems.size(); i++) {
            if (!isSolved(i)) {
                // A list of candidate numbers. Loop through a list of non-matching items and
                // choose one randomly.
                List<Integer> candidateIndexes = new ArrayList<>();

                for (int j = 0; j < shiftItems.size(); j++)
                // Dissimilar items and non-selected are candidates to swap with.
                    if (j != i && !isSolved(j) && !shiftItems.get(i).matches(answers.get(j))
                            && !shiftItems.get(j).matches(answers.get(i)))
                        candidateIndexes.add(j);

                // With no candidate the pair stays as it is. If it still matches, the final loop
                // marks it solved.
                if (candidateIndexes.size() > 0) {
                    int randItem = candidateIndexes.get(new Random().nextInt(candidateIndexes.size()));
                    // Answers have odd number
                    swapAnswers(i * 2 + 1, randItem * 2 + 1);
                }
            }
        }

        // If only two left, check if the last item needs a rearrangement.
        List<Integer> candidateIndexes = new ArrayList<>();
        for (int i = 0; i < shiftItems.size(); i++) {
            if (!answers.get(i).isSolved() && !shiftItems.get(i).matches(answers.get(i)))
                // Dissimilar items are unsolved...
                candidateIndexes.add(i);
        }

        // When exactly two unsolved, non-matching pairs remain, their answers are swapped with
        // each other.
        boolean finalCheckNeeded = candidateIndexes.size() == 2
                && !shiftItems.get(candidateIndexes.get(0))
                .matches(answers.get(candidateIndexes.get(0)));
        if (finalCheckNeeded) {
            swapAnswers(candidateIndexes.get(0) * 2 + 1, candidateIndexes.get(1) * 2 + 1);
        }

        /*
         * Finally, loop again to check if answers have been matched.
         * Required since matched items might already have been swapped.
         */
        if (host.get() != null) {
            GameFragment fragment = host.get();
            boolean allItemsAnswered = true;
            for (int shiftIndex = 0; shiftIndex < shiftItems.size(); shiftIndex++) {
                GameKey shiftItem = shiftItems.get(shiftIndex);
                if (!shiftItem.isEmpty()) {
                    GameOption answerItem = answers.get(shiftIndex);
                    if (!answerItem.isSolved() && shiftItem.matches(answerItem)) {
                        answerItem.solved = true;
                        // Tell the adapter again to repaint this in the new color.
                        notifyItemChanged(shiftIndex * 2);
                        notifyItemChanged(shiftIndex * 2 + 1);
                    }
                    // Check if all solved --> next button
                    allItemsAnswered = allItemsAnswered && answerItem.isSolved();
                }
            }

            // Without a view model the all-answered result is not passed on.
            if (fragment.viewModel != null)
                fragment.viewModel.nextPending.setValue(allItemsAnswered);
        }
    }

    /**
     * True if this item has been solved, i.e. swapped correctly or cannot be swapped any further.
     *
     * @param index The item index in the answers array.
     * @return False, if this item needs to be swapped to a candidate one.
     */
    public final boolean isSolved(final int index) {
        // Null means not yet checked and gives false. An answer marked false that no longer
        // matches its key counts as solved, so rearrangeAnswers leaves it in place.
        return answers.get(index).solved != null && (answers.get(index).solved
                || (!answers.get(index).solved && !shiftItems.get(index).matches(answers.get(index))));
    }

    /**
     * Takes adapter positions, which must be odd answer positions, not list indexes. The list is
     * copied and then replaced.
     */
    public final void swapAnswers(final int p1, final int p2) {
        // Convert positions to indexes.
        int index1 = (p1 - 1) / 2;
        int index2 = (p2 - 1) / 2;

        // Swap items.
        List<GameOption> newAnswers = new ArrayList<>(answers);

        Collections.swap(newAnswers, index1, index2);
        answers = newAnswers;

        // Two moves are needed to keep keys on even positions. For p1 = 1 and p2 = 5, moving 1 to
        // 5 shifts the old item at 5 to 4, and moving 4 to 1 puts it where the first answer was.
        // For p1 = 5 and p2 = 1, the second move is 2 to 5.
        if (p1 < p2) {
            notifyItemMoved(p1, p2);
            notifyItemMoved(p2 - 1, p1);
        } else {
            notifyItemMoved(p1, p2);
            notifyItemMoved(p2 + 1, p1);
        }
    }

    /**
     * One holder class serves both view types. Only answer holders get the drag touch listener.
     */
    public class ShiftViewHolder extends RecyclerView.ViewHolder {
        public static final int TYPE_QUESTION = 0;
        public static final int TYPE_ANSWER = 1;
        public View rootView;
        public TextView textView;
        // The adapter holding this view holder, used by the touch listener.
        final ShiftGameAdapter adapter = ShiftGameAdapter.this;

        public ShiftViewHolder(ViewGroup rootView, int viewType, int textId) {
            super(rootView);
            this.rootView = rootView;
            textView = rootView.findViewById(textId);
            if (viewType == TYPE_ANSWER) {
                // Setting a click listener also makes the view clickable, and DragTouchListener
                // calls performClick on it.
                rootView.setOnClickListener(EmptyClickListener.INSTANCE);
                rootView.setOnTouchListener(new DragTouchListener(this, rootView));
            }
        }

        // Shows the styled text or hides the view if there is none.
        public void bindText(String text) {
            if (text != null && !text.isEmpty()) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(UiHelper.fromHtml(UiHelper.formatForms(context, text)));
            } else {
                textView.setVisibility(View.GONE);
                textView.setText(null);
            }
        }

        /**
         * Used when the inflated root is the TextView itself. rootView stays null for these
         * holders.
         */
        public ShiftViewHolder(TextView textView, int viewType) {
            super(textView);
            this.textView = textView;
            if (viewType == TYPE_ANSWER) {
                textView.setOnClickListener(EmptyClickListener.INSTANCE);
                textView.setOnTouchListener(new DragTouchListener(this, textView));
            }
        }
    }

    /**
     * Tell the Adapter our column size.
     */
    public class ShiftSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            int itemType = getItemViewType(position);
            if (itemType == ShiftViewHolder.TYPE_QUESTION) return questionSpan;
            if (itemType == ShiftViewHolder.TYPE_ANSWER) return answerSpan;
            // getItemViewType returns only the two types above, so this fallback is never reached.
            return 1;
        }
    }

    /**
     * A callback for ItemTouchHelper checking a dragged answer when it is dropped.
     */

    public class ShiftDragCallback
            extends ItemTouchHelper.Callback {

        /**
         * dragFrom is the position where a drag started and dragTo is the latest target. Both are
         * cleared in clearView after each drop.
         */
        public Integer dragFrom = null;
        public Integer dragTo = null;

        public ShiftDragCallback() {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();

            // Only an answer can be dragged, and only while the key in its row is not empty.
            // Swiping is always off.
            if (viewHolder.getItemViewType() == ShiftViewHolder.TYPE_ANSWER && !shiftItems.get((position - 1) / 2).isEmpty())
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.START | ItemTouchHelper.END, 0);
            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Only answers can be swapped with each other.
            if (target.getItemViewType() != ShiftViewHolder.TYPE_ANSWER)
                return false;
            // Remember where the drag started and where the item is now.
            if (dragFrom == null)
                dragFrom = viewHolder.getAdapterPosition();
            dragTo = target.getAdapterPosition();
            // Answers swap live while dragging, so the lists already hold the new order when
            // clearView runs.
            swapAnswers(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            View itemView = viewHolder.itemView;
            // Restores the elevation stored under the touch helper's tag and clears the drag
            // offset, so the view sits flat in the grid again.
            Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                ViewCompat.setElevation(itemView, (Float) tag);
            }
            itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
            itemView.setTranslationX(0.0f);
            itemView.setTranslationY(0.0f);

            if (listener != null)
                listener.disableScrollUp(null);

            // Uses the holder's position after all live swaps, so this is the answer where it was
            // dropped.
            GameOption movableItem = getAnswer(ShiftGameAdapter.this, viewHolder.getAdapterPosition());
            // The order of items in the Answers collection has changed.
            // Test against the new item order. Do nothing if the item was dropped onto
            // an empty drop zone.
            if (!movableItem.isSolved()) {
                if (shiftItems.get((viewHolder.getAdapterPosition() - 1) / 2).isEmpty()) {
                    // Dropped onto an empty drop zone: nothing to score.
                } else if (shiftItems.get((viewHolder.getAdapterPosition() - 1) / 2).matches(movableItem)) {
                    // A correct attempt
                    movableItem.solved = true;
                    // Tell the adapter again to repaint this in the new color.
                    notifyItemChanged(viewHolder.getAdapterPosition());
                    if (host.get() != null) {
                        host.get().scoreAnswer(1);
                    }
                } else if (dragFrom != null && dragTo != null && dragFrom != dragTo) {
                    // So an item has been moved and dropped somewhere but not matching.
                    movableItem.solved = false;
                    // Tell the adapter again to repaint this in a different color.
                    notifyItemChanged(viewHolder.getAdapterPosition());
                    if (host.get() != null) {
                        host.get().scoreAnswer(-1);
                    }
                }
            }

            // Rearranges after every drop, then resets the drag positions for the next drag.
            rearrangeAnswers();
            dragFrom = dragTo = null;
        }
    }

}
