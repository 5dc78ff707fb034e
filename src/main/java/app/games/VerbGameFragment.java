/*
 * Multiple-choice game for verb forms. applyWordForms reads the forms type stored in GameStore and
 * turns the six person slots of the forms array into question keys and answer options. Null slots
 * are skipped on both sides, so a type with missing persons gives fewer questions and options.
 * Picking a new type in the drop-down stores it and calls loadQuestion.
 */
package app.games;

import app.main.TextSpinnerAdapter;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.app.words.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Mini game with items and options to select for verb forms.
 *
 */
public class VerbGameFragment extends SelectGameFragment {

    /**
     * list of items to answer
     */
    public List<GameKey> items;

    /**
     * list of multiple choice options
     */
    public List<GameOption> options;

    @Override
    public void applyWordForms(Word word, Forms forms) {
        FormsType formsType = GameStore.getFormsType();
        items = new ArrayList<>();
        // The forms array needs at least six entries, since slots 0 to 5 are read: 0 ich, 1 du, 2
        // third person singular, 3 wir, 4 ihr, 5 plural sie.
        if (forms.getForms(formsType)[0] != null) {
            items.add(new GameKey("<i>ich</i> ...", forms.getForms(formsType)[0]));
        }

        if (forms.getForms(formsType)[1] != null) {
            items.add(new GameKey("<i>du</i> ...", forms.getForms(formsType)[1]));
        }

        // Slot 2 feeds three keys, er, sie singular and es, all expecting the same form.
        if (forms.getForms(formsType)[2] != null) {
            items.add(new GameKey("<i>er</i> ...", forms.getForms(formsType)[2]));
        }

        if (forms.getForms(formsType)[2] != null) {
            items.add(new GameKey("<i>sie</i> <small>Sg.</small> ...", forms.getForms(formsType)[2]));
        }

        if (forms.getForms(formsType)[2] != null) {
            items.add(new GameKey("<i>es</i> ...", forms.getForms(formsType)[2]));
        }

        if (forms.getForms(formsType)[3] != null) {
            items.add(new GameKey("<i>wir</i> ...", forms.getForms(formsType)[3]));
        }

        if (forms.getForms(formsType)[4] != null) {
            items.add(new GameKey("<i>ihr</i> ...", forms.getForms(formsType)[4]));
        }

        if (forms.getForms(formsType)[5] != null) {
            items.add(new GameKey("<i>sie</i> <small>Pl.</small> ...", forms.getForms(formsType)[5]));
        }

        FormsType formsType2 = GameStore.getFormsType();
        options = new ArrayList<>();
        // Each non-null slot adds one option, even when two slots hold the same form; GameOption
        // compares by stripped text, so such options are equal.
        if (forms.getForms(formsType2)[0] != null) {
            options.add(new GameOption(forms.getForms(formsType2)[0]));
        }

        if (forms.getForms(formsType2)[1] != null) {
            options.add(new GameOption(forms.getForms(formsType2)[1]));
        }

        if (forms.getForms(formsType2)[2] != null) {
            options.add(new GameOption(forms.getForms(formsType2)[2]));
        }

        if (forms.getForms(formsType2)[3] != null) {
            options.add(new GameOption(forms.getForms(formsType2)[3]));
        }

        if (forms.getForms(formsType2)[4] != null) {
            options.add(new GameOption(forms.getForms(formsType2)[4]));
        }

        if (forms.getForms(formsType2)[5] != null) {
            options.add(new GameOption(forms.getForms(formsType2)[5]));
        }

        // Six more options come from GameStore.pickRandomForm. With all six slots set, this gives
        // 8 items and 12 options.
        options.add(new GameOption(GameStore.pickRandomForm(forms)));
        options.add(new GameOption(GameStore.pickRandomForm(forms)));
        options.add(new GameOption(GameStore.pickRandomForm(forms)));
        options.add(new GameOption(GameStore.pickRandomForm(forms)));
        options.add(new GameOption(GameStore.pickRandomForm(forms)));
        options.add(new GameOption(GameStore.pickRandomForm(forms)));
    }

    /**
     * @return the answer options
     */
    @Override
    public List<GameOption> getAnswers() {
        return options;
    }

    @Override
    public List<GameKey> getShiftItems() {
        return items;

    }

    @Override
    public TextSpinnerAdapter<?> createAdapter() {
        return new FormTypeAdapter(requireContext());
    }

    @Override
    public Object getSelection() {
        return GameStore.getFormsType();
    }

    @Override
    public void setSelection(Object item) {
        // Anything other than a FormsType is ignored.
        if (item instanceof FormsType) {
            GameStore.setFormsType((FormsType) item);
            loadQuestion();
        }
    }

    @Override
    public int getQuestionCount() {
        return 4;
    }

    @Override
    public int getSpanCount() {
        return 4;
    }

}
