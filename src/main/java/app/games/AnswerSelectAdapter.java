package app.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import de.lorlevo.app.tools.WrappedStaggeredGridLayoutManager;
import de.lorlevo.verben.app.pro.R;

import app.main.UiHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the answer options of a select game as a staggered grid. Each option's solved state
 * decides which icon sits at the end of its text.
 */
public class AnswerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;
    // Access to the GameFragment.
    public final WeakReference<GameFragment> host;
    /**
     * Column count for the grid that is built when the adapter is attached.
     */
    public final int spanCount;
    // The question with the correct answer.
    public GameKey correctItem;
    // Answers and thus views.
    public List<GameOption> items = new ArrayList<>();
    // Image to show to true option.
    public final VectorDrawableCompat trueIcon;
    public final VectorDrawableCompat falseIcon;

    public AnswerSelectAdapter(final Context context, final int spanCount, final WeakReference<GameFragment> host) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.host = host;
        this.spanCount = spanCount;

        // Both icons are created once here and shared by every row this adapter binds.
        trueIcon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_true_green, null);
        falseIcon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_false_red, null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        // The adapter installs its own vertical staggered grid, so attaching it sets the layout
        // manager and the column count.
        recyclerView.setLayoutManager(new WrappedStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Create a view holder which viewType based layouts.
        switch (viewType) {
            case 0:
            default:
                // First inflate the layout view for the ViewHolder instance from item_game_select_answer.xml.
                ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_game_select_answer, parent, false);
                // Return a new ViewHolder instance.
                return new AnswerViewHolder(layout, R.id.item_game_text);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnswerViewHolder vh = (AnswerViewHolder) holder;
        // Text in the View object at this position with tense and HTML colors
        String text = items.get(position).text;
        vh.textView.setText(UiHelper.fromHtml(UiHelper.formatForms(context, text)));

        // Every solved state sets the drawables explicitly, because a recycled view would
        // otherwise keep the icon of the row it showed before.
        Boolean solved = items.get(position).solved;

        // If solved is false or null, remove the icons.
        if (solved == null || !solved)
            vh.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // If solved is true, show the true icon.
        if (solved != null && solved) {
            vh.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, trueIcon, null);
        }
        if (solved != null && !solved)
            vh.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, falseIcon, null);

        // Store click listener in each view.
        vh.itemView.setOnClickListener(new AnswerClickListener(this, position));
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, and onCreateViewHolder maps every type to the same layout.
        return 0;
    }

    // SubClassing of ViewHolders;
    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView textView;

        public AnswerViewHolder(ViewGroup rootView, int textId) {
            super(rootView);
            this.rootView = rootView;
            textView = rootView.findViewById(textId);
        }
    }
}
