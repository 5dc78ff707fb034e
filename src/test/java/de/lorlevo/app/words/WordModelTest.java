/*
 * Robolectric tests of the word model classes, using the application context only to resolve
 * expected strings. They build Verb and Noun objects by hand and check display strings, level
 * names and locale-dependent translations, then VerbForms slots, grouping and removal of Texts,
 * word equality and SearchType order and codes.
 */
package de.lorlevo.app.words;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import de.lorlevo.app.HostApp;
import de.lorlevo.verben.app.pro.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class WordModelTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void verbDisplayStrings() {
        Verb v = new Verb(URI.create("verb/gehen"));
        v.setBase1("geht");
        v.setBase3("ist gegangen");
        v.setBase4("<s>geh</s>");
        // With base2 unset its place shows "-"; a base4 wrapped in <s> gets parentheses each
        // wrapped in <s> too, and a blank base4 is left out.
        assertEquals("geht · - <s>(</s><s>geh</s><s>)</s>  · ist gegangen", v.getBasics());
        v.setBase4(" ");
        assertEquals("geht · - · ist gegangen", v.getBasics());

        v.setReflexive(true);
        v.setAuxiliary(Auxiliary.SEIN);
        v.setAuxiliaryAmbiguous(true);
        v.setIrregular(true);
        v.setIrregularAmbiguous(true);
        v.setSeparable(true);
        // Reflexive adds ", sich"; the ambiguous auxiliary and irregularity go in angle brackets,
        // while the game grammar at index 0 keeps only ", sich".
        assertEquals(", sich <ist, unr.>", v.getGrammar());
        assertEquals(", sich", v.getGameGrammar(0));
        assertEquals(ctx.getString(R.string.verb_irregular) + " · sein · " + ctx.getString(R.string.verb_reflexive)
                + " · " + ctx.getString(R.string.verb_separable), v.getProperties(ctx));

        Verb r = new Verb(URI.create("verb/machen"));
        r.setIrregularAmbiguous(true);
        // Only irregularAmbiguous set, with irregular left false, gives the regular marker in
        // brackets and the regular property.
        assertEquals(" <regelm.>", r.getGrammar());
        assertEquals(ctx.getString(R.string.verb_regular), r.getProperties(ctx));

        v.addReflexive(Reflexive.REFLEXIV_AKK);
        v.addObject(Case.AKKUSATIV);
        v.addPreposition(Preposition.AUF_AKK);
        v.addOptionalReflexive(Reflexive.REFLEXIV_DAT);
        v.addOptionalObject(Case.DATIV);
        v.addOptionalPreposition(Preposition.MIT);
        v.addOptionalConjunction(Conjunction.AUSSER);
        // Required usages come first, reflexive, case, preposition, joined by ", "; optional ones
        // follow in one pair of parentheses, and a word with only an optional conjunction shows
        // just that bracketed part.
        assertEquals("sich+A, " + ctx.getString(R.string.case_accusative) + ", auf+A (sich+D, "
                + ctx.getString(R.string.case_dative) + ", mit+D, außer)", v.getUsages(ctx));
        r.addOptionalConjunction(Conjunction.ALS);
        assertEquals("(als)", r.getUsages(ctx));
    }

    @Test
    public void nounDisplayStrings() {
        Noun n = new Noun(URI.create("noun/haus"));
        n.setBase1("Hauses");
        // A missing plural shows as "-"; base3 is then added after base1 with "/", and the <k>
        // footnote marks stay in the basics.
        assertEquals("Hauses · -", n.getBasics());
        n.setBase3("Haus");
        n.setBase2("Häuser<k>1</k>/Hause<k>2</k>");
        assertEquals("Hauses/Haus · Häuser<k>1</k>/Hause<k>2</k>", n.getBasics());

        n.setGenus(Genus.NEUTRAL);
        assertEquals(", das", n.getGrammar());
        n.setPluralAmbiguous(true);
        n.setGenitiveAmbiguous(true);
        // plural wins, each footnote mark is removed on its own
        assertEquals(", das <Häuser/Hause>", n.getGrammar());
        // The game grammar drops the article but keeps the bracketed plural.
        assertEquals(" <Häuser/Hause>", n.getGameGrammar(0));

        assertEquals(ctx.getString(R.string.noun_neutral), n.getProperties(ctx));
        // getIrregular is null while no ending class is set, false for SR alone, true once SRU is
        // second class, and false again for XF with no second class.
        assertNull(n.getIrregular());
        n.setEnd(NounClass.SR);
        assertFalse(n.getIrregular());
        n.setEnd2(NounClass.SRU);
        assertTrue(n.getIrregular());
        assertEquals(ctx.getString(R.string.noun_neutral) + " · " + ctx.getString(R.string.noun_endings)
                + " -s, -er/-s,¨-er", n.getProperties(ctx));
        n.setEnd(NounClass.XF);
        n.setEnd2(null);
        assertFalse(n.getIrregular());
    }

    @Test
    public void levelCodesAndTranslations() {
        Noun n = new Noun(URI.create("noun/haus"));
        assertNull(n.getLevel(ctx));
        // Tens pick A, B or C and units 1 or 2, so 21 gives level_b1; 13 fits no level and, like
        // an unset level, gives null.
        int[] codes = {11, 12, 21, 22, 31, 32};
        int[] names = {R.string.level_a1, R.string.level_a2, R.string.level_b1, R.string.level_b2,
                R.string.level_c1, R.string.level_c2};
        for (int i = 0; i < codes.length; i++) {
            n.setLevel(codes[i]);
            assertEquals(ctx.getString(names[i]), n.getLevel(ctx));
        }
        n.setLevel(13);
        assertNull(n.getLevel(ctx));

        Noun t = translated();
        LinkedHashSet<Locale> fa = new LinkedHashSet<>(Arrays.asList(Locale.FRENCH, new Locale("fa")));
        // French translations are joined with ", " on the left-to-right side, Persian ones with
        // the Arabic comma U+060C on the right-to-left side.
        assertEquals("maison, logis", t.getTranslationsLtr(fa));
        assertEquals("خانه\u060C منزل", t.getTranslationsRtl(fa));
        // right-to-left found something: no English fallback on the left-to-right side
        assertNull(translated().getTranslationsLtr(new LinkedHashSet<>(Arrays.asList(Locale.ITALIAN, new Locale("fa")))));
        // With only Italian, for which nothing was added, the English translation is used.
        assertEquals("house", translated().getTranslationsLtr(new LinkedHashSet<>(Arrays.asList(Locale.ITALIAN))));
    }

    private static Noun translated() {
        Noun n = new Noun(URI.create("noun/haus"));
        n.addTranslation("en", "house");
        n.addTranslation("fr", "maison");
        n.addTranslation("fr", "logis");
        n.addTranslation("fa", "خانه");
        n.addTranslation("fa", "منزل");
        return n;
    }

    @Test
    public void formsSlots() {
        VerbForms f = new VerbForms();
        assertNull(f.getForms(0));
        String[] present = {"gehe"}, past = {"ging"}, present2 = {"geh"};
        f.setForms(0, present);
        f.setForms(5, past);
        // Forms set at index 5 come back at index 1 and through INDICATIVE_PAST as the very same
        // array, so both indexes reach one slot.
        assertSame(past, f.getForms(1));
        assertSame(past, f.getForms(FormsType.INDICATIVE_PAST));
        // Setting a slot again replaces its array; slots never set stay null.
        f.setForms(0, present2);
        assertArrayEquals(present2, f.getForms(FormsType.INDICATIVE_PRESENT));
        assertNull(f.getForms(2));
        assertNull(f.getForms(FormsType.CONDITIONAL_PAST));
    }

    @Test
    public void numberedTexts() {
        Texts texts = new Texts();
        assertTrue(texts.getNumberedTexts(TextType.DNT).isEmpty());
        Text b = text(TextType.DNT, "b"), ab = text(TextType.DNT, "ab"), z = text(TextType.DNT, "z1");
        texts.addText(z);
        texts.addText(b);
        texts.addText(ab);
        texts.addText(text(TextType.SYN, "a"));
        texts.addText(new Text());
        // Each DNT text is filed under each letter of its numbers: keys come sorted though z1 was
        // added first, ab sits under a and, after b, under b, the digit of z1 gives no key, and
        // the SYN text and empty Text are left out.
        Map<String, List<Text>> m = texts.getNumberedTexts(TextType.DNT);
        assertEquals(Arrays.asList("a", "b", "z"), Arrays.asList(m.keySet().toArray()));
        assertEquals(Arrays.asList(ab), m.get("a"));
        assertEquals(Arrays.asList(b, ab), m.get("b"));
        assertEquals(Arrays.asList(z), m.get("z"));
    }

    @Test
    public void removeTextsKeepsOtherAndUnsetSources() {
        Texts texts = new Texts();
        Text local = text(TextType.DNT, "a"), remote = text(TextType.DNT, "b"), read = text(TextType.SYN, "a");
        local.setSource(2);
        remote.setSource(3);
        texts.addText(local);
        texts.addText(remote);
        texts.addText(read);
        // Only texts of source 2 go; source 3 and a text whose source was never set stay, in
        // order.
        texts.removeTexts(2);
        assertEquals(Arrays.asList(remote, read), texts.getTexts());
    }

    @Test
    public void aCopyOfAWordIsTheSameKey() {
        Noun haus = new Noun(URI.create("noun/haus"));
        // The copy constructor gives an equal word with the same hash, while a Verb with the same
        // URI is a different key.
        Set<Word> words = new HashSet<>(Arrays.asList(haus, new Noun(haus)));
        assertEquals(1, words.size());
        assertTrue(words.contains(new Noun(haus)));
        assertFalse(words.contains(new Verb(URI.create("noun/haus"))));
    }

    private static Text text(TextType type, String numbers) {
        Text t = new Text();
        t.setType(type);
        t.setNumbers(numbers.toCharArray());
        return t;
    }

    @Test
    public void searchTypeOrder() {
        SearchType[] order = SearchType.values();
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i - 1].getSortValue() < order[i].getSortValue());
        }
        // The cast selects the Integer overload of valueOf: code 21 maps to FEQX, while 22 and
        // null give null.
        assertEquals(SearchType.FEQX, SearchType.valueOf(Integer.valueOf(21)));
        assertNull(SearchType.valueOf(Integer.valueOf(22)));
        assertNull(SearchType.valueOf((Integer) null));
    }
}
