/*
 * Builds the conjugation questions for the current word from the forms type stored in GameStore,
 * and lets the drop-down change that type. applyWordForms fills items, which getShiftItems hands
 * back, so items stays null until applyWordForms has run. Picking a new type stores it and calls
 * loadQuestion, which shows nothing until a word with matching forms is selected.
 */
package app.games;

import app.main.TextSpinnerAdapter;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.app.words.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Mini game with the conjugated forms of a verb.
 *
 */
public class ConjugationGameFragment extends ShiftGameFragment {

    /**
     * list of items to answer
     */
    public List<GameKey> items;

    @Override
    public void applyWordForms(Word word, Forms forms) {
        // The type is read from GameStore on every call, so the questions follow the last
        // drop-down choice.
        FormsType formsType = GameStore.getFormsType();
        items = new ArrayList<>();
        // Imperative uses slots 1, 3 and 4 of the forms array and gives five keys; every other
        // type uses slots 0 to 4 and gives seven. Both need an array of at least five entries.
        if (formsType == FormsType.IMPERATIVE_PRESENT) {
            items.add(new GameKey("<i>du</i>", forms.getForms(formsType)[1]));
            items.add(new GameKey("<i>wir/sie</i>", forms.getForms(formsType)[3]));
            items.add(new GameKey("<i>ihr</i>", forms.getForms(formsType)[4]));
            // Keys with a null label take their value from GameStore.pickRandomForm.
            items.add(new GameKey(null, GameStore.pickRandomForm(forms)));
            items.add(new GameKey(null, GameStore.pickRandomForm(forms)));

        } else {
            items.add(new GameKey("<i>ich</i>", forms.getForms(formsType)[0]));
            items.add(new GameKey("<i>du</i>", forms.getForms(formsType)[1]));
            items.add(new GameKey("<i>er/sie/es</i>", forms.getForms(formsType)[2]));
            items.add(new GameKey("<i>wir/sie</i>", forms.getForms(formsType)[3]));
            items.add(new GameKey("<i>ihr</i>", forms.getForms(formsType)[4]));
            items.add(new GameKey(null, GameStore.pickRandomForm(forms)));
            items.add(new GameKey(null, GameStore.pickRandomForm(forms)));
        }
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
        // Items that are not a FormsType are ignored, so nothing is stored or reloaded.
        if (item instanceof FormsType) {
            GameStore.setFormsType((FormsType) item);
            loadQuestion();
        }
    }

    @Override
    public int getQuestionCount() {
        return 7;
    }


    @Override
    public int getSpanCount() {
        return 3;
    }

}
