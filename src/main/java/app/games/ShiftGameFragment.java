/*
 * Base for drag-to-match games. Subclasses load word data through applyWordForms and supply
 * GameKey pairs through getShiftItems. showForms turns those pairs into a ShiftGameAdapter,
 * placing each key as a question beside its own value as the answer.
 */
package app.games;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ShiftGameFragment extends GameFragment {
    public ViewGroup root;
    public RecyclerView recyclerView;

    public abstract int getSpanCount();

    public abstract int getQuestionCount();

    @Override
    public final View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_game_shift, container, false);

        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);   // Items of the same width & height.

        setupSpinner((Spinner) root.findViewById(R.id.game_headline));
        return root;
    }

    /**
     * Shows the questions of the given word forms next to the answers to shift.
     */
    @Override
    public void showForms(Word word, Forms forms) {
        applyWordForms(word, forms);

        // Now set the UI.
        ShiftGameAdapter adapter = new ShiftGameAdapter(requireContext(),
                getQuestionCount(), getSpanCount(), new WeakReference<>(this));
        // getQuestionCount becomes the question span and getSpanCount the answer span; their sum
        // is the grid's column count. The adapter reports the start and end of drags to this
        // fragment.
        adapter.listener = this;
        List<GameKey> keys = getShiftItems();
        List<GameKey> shiftItems = new ArrayList<>();
        List<GameOption> answers = new ArrayList<>();

        for (GameKey k : keys) {
            shiftItems.add(k);
            answers.add(k.value);
        }
        adapter.shiftItems = shiftItems;
        adapter.answers = answers;
        adapter.notifyDataSetChanged();
        // Rearranging runs before setAdapter, so the first layout already shows answers out of
        // place. rearrangeAnswers also marks any answer still beside its matching key as solved.
        // It then sets the host view model's nextPending to whether all answers are solved.
        adapter.rearrangeAnswers();
        recyclerView.setAdapter(adapter);
    }

    public abstract void applyWordForms(Word word, Forms forms);

    public abstract List<GameKey> getShiftItems();
}
