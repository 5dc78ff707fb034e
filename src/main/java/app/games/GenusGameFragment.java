/*
 * Multiple-choice game asking for the article of a noun. applyWordForms builds one question from
 * the noun's genus and four fixed answer options, and the getters hand these lists on. The
 * drop-down is a headline with no real choice, so a selection changes nothing.
 */
package app.games;

import app.main.TextSpinnerAdapter;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.Genus;
import de.lorlevo.app.words.Noun;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Mini game with items and options to select for Genus of german nouns.
 *
 */
public class GenusGameFragment extends SelectGameFragment {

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
        items = new ArrayList<>();
        options = new ArrayList<>();
        // The cast throws ClassCastException unless the word is a Noun; loadQuestion only shows a
        // word after matchesWordType passes.
        Noun noun = (Noun) word;

        // Each expected answer uses the same markup as one of the options below, so a noun with
        // genus FEMININ expects the "die" option; a null or unlisted genus expects "ohne".
        if (noun.getGenus() == Genus.FEMININ) {
            items.add(new GameKey("... " + noun.getMain(), "<q><b>die</b></q>"));
        } else if (noun.getGenus() == Genus.NEUTRAL) {
            items.add(new GameKey("... " + noun.getMain(), "<q><b>das</b></q>"));
        } else if (noun.getGenus() == Genus.MASKULIN) {
            items.add(new GameKey("... " + noun.getMain(), "<q><b>der</b></q>"));
        } else {
            items.add(new GameKey("... " + noun.getMain(), "<i>ohne</i>"));
        }

        // The order der, die, das, ohne is the same for every noun.
        options.add(new GameOption("<q><b>der</b></q>"));
        options.add(new GameOption("<q><b>die</b></q>"));
        options.add(new GameOption("<q><b>das</b></q>"));
        options.add(new GameOption("<i>ohne</i>"));
    }

    @Override
    public List<GameOption> getAnswers() {
        return options;
    }

    @Override
    public List<GameKey> getShiftItems() {
        return items;
    }

    @Override
    public TextSpinnerAdapter<Object> createAdapter() {
        return new TextSpinnerAdapter<Object>(requireContext(),
                R.style.GameHeadline, 0) {
            @Override
            public CharSequence getItemLabel(Object item) {
                // Every item gets the same headline text, so the drop-down only serves as a title.
                return getContext().getString(R.string.game_select_article_headline);
            }
        };
    }

    @Override
    public Object getSelection() {
        return 0;
    }

    @Override
    public void setSelection(Object item) {
    }

    @Override
    public int getQuestionCount() {
        // Both counts read options, so applyWordForms must have run first; after it each is 4.
        return options.size();
    }

    @Override
    public int getSpanCount() {
        return options.size();
    }

}
