package app.games;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

import app.main.UiHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Base class for games where the user picks one option from a grid. Subclasses supply the keys,
 * the options and the column and option counts.
 */
public abstract class SelectGameFragment extends GameFragment {
    public ViewGroup root;
    public RecyclerView recyclerView;
    public TextView questionText;

    public abstract int getSpanCount();

    public abstract int getQuestionCount();

    @Override
    public final View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_game_select, container, false);

        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);   // Items of various sizes. Multiline Text etc.

        setupSpinner((Spinner) root.findViewById(R.id.game_headline));
        questionText = root.findViewById(R.id.game_question);
        return root;
    }

    /**
     * Shows a question of the given word forms together with a list of answers to select from.
     */
    @Override
    public void showForms(Word word, Forms forms) {
        applyWordForms(word, forms);

        // Now set the UI.
        AnswerSelectAdapter adapter = new AnswerSelectAdapter(requireContext(), getSpanCount(), new WeakReference<>(this));

        // Choose an answer out of those to shift around as "correct".
        List<GameKey> shiftItems = getShiftItems();
        // An empty key list gives no correct answer. The question label is then empty.
        GameKey correctAnswer = shiftItems.size() == 0 ? null : shiftItems.get(new Random().nextInt(shiftItems.size()));

        // All available answers.
        List<GameOption> answers = getAnswers();

        // Avoid duplicate entries and put the backbone item first.
        Set<GameOption> masterSet = new LinkedHashSet<>();
        // Make the correct answer (if any) the first (but not the lonely) item.
        if (correctAnswer != null && correctAnswer.value != null
                && !(this instanceof GenusGameFragment))
            masterSet.add(correctAnswer.value);

        // Shuffle the possible answers list and add these to the backbone item.
        // No shuffle for article games.
        List<GameOption> shuffledAnswers = new ArrayList<>(answers);
        // Genus games keep their answer order in both shuffle steps.
        boolean shuffle = !(this instanceof GenusGameFragment);
        if (shuffle)
            Collections.shuffle(shuffledAnswers);
        masterSet.addAll(shuffledAnswers);

        //.. and limit
        List<GameOption> finalAnswers = new ArrayList<>(masterSet);
        // For example, with getQuestionCount() 4 and 7 distinct options, the first 4 are kept. For
        // non-genus games the correct answer is always one of them.
        finalAnswers = finalAnswers.subList(0, Math.min(getQuestionCount(), finalAnswers.size()));

        // Shuffle the final list. No shuffle for noun games.
        if (shuffle)
            Collections.shuffle(finalAnswers);

        // Now set the UI.
        adapter.correctItem = correctAnswer;
        // Copies out of the subList view, so the adapter does not hold a window onto the list
        // built here.
        adapter.items = new ArrayList<>(finalAnswers);
        adapter.notifyDataSetChanged();
        // Each call builds a new adapter, and setting it attaches it, which installs the grid
        // layout.
        recyclerView.setAdapter(adapter);

        String correctWordLabel = correctAnswer == null ? "" : correctAnswer.name;
        UiHelper.setSpannedOrHide(questionText, UiHelper.fromHtml(UiHelper.formatForms(requireContext(), correctWordLabel)));
    }

    public abstract void applyWordForms(Word word, Forms forms);

    /**
     * Possible answers. Each entry shall contain an option (text), a user's
     * answer and a state like
     * null - not yet verified
     * true - correctly answered
     * false - false answer.
     */
    public abstract List<GameOption> getAnswers();

    public abstract List<GameKey> getShiftItems();
}
