/*
 * Runs WordRepository's local queries against the words of v4.db under Robolectric: text search
 * with its search-type tags, umlaut folding, the level, irregular and success filters, loading
 * words, texts and forms by id, favorite collections and recents kept in preferences, and random
 * word picks. The word types to return come from the "word_types2" preference, which the @Before
 * hook sets to verbs and nouns and filtersSelectWords narrows to nouns. Success filters read
 * scores that GameStore.setWordScore stores, so those scores are set before the queries that
 * depend on them. Favorites and recents are seeded by writing the repository's own preference keys
 * directly.
 */
package app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.games.GameStore;
import app.main.AppPrefs;
import de.lorlevo.app.HostApp;
import de.lorlevo.app.words.Case;
import de.lorlevo.app.words.Conjunction;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.app.words.Genus;
import de.lorlevo.app.words.Noun;
import de.lorlevo.app.words.Preposition;
import de.lorlevo.app.words.Reflexive;
import de.lorlevo.app.words.Texts;
import de.lorlevo.app.words.TextType;
import de.lorlevo.app.words.Verb;
import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;
import database.CursorColumns;

/**
 * The words of v4.db as App opens it (DatabaseHelper copies the asset, CursorColumns.database).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class WordRepositoryTest {

    /**
     * Runs before each test, so every test starts with verbs and nouns selected whatever an
     * earlier test left in the preference.
     */
    @Before
    public void verbsAndNouns() {
        types("verb", "noun");
    }

    /**
     * commit() writes synchronously, so the next repository query already sees the new type set.
     */
    private static void types(String... types) {
        AppPrefs.getPreferences().edit().putStringSet("word_types2", new HashSet<>(Arrays.asList(types))).commit();
    }

    /**
     * Drains the iterator into id strings; with withType the search type follows after a space,
     * e.g. "verb/sprechen EQ", so one assertion checks both which word matched and how.
     */
    private static List<String> ids(Iterator<Word> words, boolean withType) {
        List<String> ids = new ArrayList<>();
        words.forEachRemaining(w -> ids.add(w.getId() + (withType ? " " + w.getSearchType() : "")));
        return ids;
    }

    /**
     * Plain text search: no level, irregular or success filter, at most 15 results.
     */
    private static List<String> search(String text) {
        return ids(WordRepository.searchWordsByText(text, null, null, null, 15), true);
    }

    /**
     * Empty text, so only the filters decide which words come back, listed without search types.
     */
    private static List<String> filtered(Integer level, Boolean irregular, Integer success) {
        return ids(WordRepository.searchWordsByText("", level, irregular, success, 15), false);
    }

    @Test
    public void searchRanksBySearchType() {
        // Matching ignores case: "Sprechen" equals the word sprechen and is tagged EQ.
        assertEquals(List.of("verb/sprechen EQ"), search("Sprechen"));
        // "spricht" is a form of sprechen, not the word itself, so the tag is FEQ.
        assertEquals(List.of("verb/sprechen FEQ"), search("spricht"));
        assertEquals(List.of("verb/sprechen SW"), search("spre"));
        assertEquals(List.of("verb/sprechen TRN"), search("to speak"));
        // "rufen" is found only as the tail of anrufen, which yields REQ rather than EQ or SW.
        assertEquals(List.of("verb/anrufen REQ"), search("rufen"));
        // the word's own beginning ranks before a form's
        assertEquals(List.of("noun/bank SW", "verb/bitten FSW"), search("ba"));
        // No match gives an empty list, not null.
        assertEquals(List.of(), search("xyz"));
        // no text: all words by sort key, up to the limit
        assertEquals(List.of("verb/anrufen ALL", "noun/bank ALL", "verb/bitten ALL"),
                ids(WordRepository.searchWordsByText(" ", null, null, null, 3), true));
    }

    @Test
    public void umlautsFold() {
        // Lowercases and writes ö as oe, so "Hören" becomes "hoeren".
        assertEquals("hoeren", WordRepository.foldUmlauts("Hören"));
        // A query typed in folded spelling still finds the word, and the tag gains an X: EQX for
        // the whole word, SWX for its beginning.
        assertEquals(List.of("verb/hoeren EQX"), search("hoeren"));
        assertEquals(List.of("verb/hoeren SWX"), search("hoe"));
        // "Häuser" is an exact form of haus (FEQ); its folded spelling "haeuser" gives FEQX.
        assertEquals(List.of("noun/haus FEQ"), search("Häuser"));
        assertEquals(List.of("noun/haus FEQX"), search("haeuser"));
    }

    @Test
    public void filtersSelectWords() {
        // A positive level selects exactly that level, here three words.
        assertEquals(List.of("noun/frau", "verb/hoeren", "verb/sprechen"), filtered(12, null, null));
        // a negative level means up to that level
        assertEquals(List.of("verb/gehen", "noun/haus", "verb/machen", "noun/tisch"), filtered(-11, null, null));
        // Level 0 applies no level limit: 11 words, still under the limit of 15.
        assertEquals(11, filtered(0, null, null).size());
        assertEquals(List.of("verb/anrufen", "noun/bank", "verb/bitten", "verb/gehen", "noun/haus", "verb/sprechen"),
                filtered(null, true, null));
        // With text as well, the irregular words are ranked by search type: gehen begins with "ge"
        // and so precedes bitten and sprechen.
        assertEquals(List.of("verb/gehen", "verb/bitten", "verb/sprechen"),
                ids(WordRepository.searchWordsByText("ge", null, true, null, 15), false));
        // Word scores feed the success filter: success 1 then returns only gehen.
        GameStore.setWordScore(URI.create("verb/gehen"), 1);
        GameStore.setWordScore(URI.create("verb/machen"), -1);
        assertEquals(List.of("verb/gehen"), filtered(null, null, 1));
        // Success 0 drops both scored words, gehen at 1 and machen at -1, leaving 11 - 2 = 9.
        assertEquals(9, filtered(null, null, 0).size());
        // With only nouns selected the verbs vanish, leaving four nouns.
        types("noun");
        assertEquals(List.of("noun/bank", "noun/frau", "noun/haus", "noun/tisch"), filtered(null, null, null));
    }

    @Test
    public void wordByIdWithTextsAndAttributes() {
        // With false the word is read from v4.db; WordServerTest passes true to ask the server.
        Verb freuen = (Verb) WordRepository.loadWord(URI.create("verb/sich-freuen"), false);
        // getMain includes the reflexive "sich", getWord does not.
        assertEquals("sich freuen", freuen.getMain());
        assertEquals("freuen", freuen.getWord());
        assertEquals(22, (int) freuen.getLevel());
        assertEquals(2, freuen.getSource());
        // The reflexive and preposition sets are built from the word's rows in the attributes
        // table.
        assertEquals(Set.of(Reflexive.REFLEXIV_AKK), freuen.rfls);
        assertEquals(Set.of(Preposition.AUF_AKK, Preposition.UEBER_AKK), freuen.prpso);
        // Translations are looked up per language code, here Arabic.
        assertTrue(freuen.getTranslations("ar").contains("فرح"));
        Verb sprechen = (Verb) WordRepository.loadWord(URI.create("verb/sprechen"), false);
        assertEquals(Set.of(Conjunction.ALS), sprechen.cnjso);
        assertTrue(sprechen.getIrregular());
        assertEquals(Set.of("reden"), sprechen.getSynonyms());
        Verb bitten = (Verb) WordRepository.loadWord(URI.create("verb/bitten"), false);
        assertEquals(Set.of(Case.AKKUSATIV), bitten.objs);
        assertEquals(Set.of(Preposition.UM), bitten.prps);
        Noun bank = (Noun) WordRepository.loadWord(URI.create("noun/bank"), false);
        assertEquals(Genus.FEMININ, bank.getGenus());
        assertTrue(bank.plrAmbig && bank.getIrregular());
        // The two denotations of bank are its two meanings, numbered texts that loadTexts also
        // returns.
        assertEquals(2, bank.getDenotations().size());
        // An unknown id gives null instead of an exception.
        assertNull(WordRepository.loadWord(URI.create("verb/nichts"), false));

        Texts texts = WordRepository.loadTexts(URI.create("noun/bank"));
        // Source 2 is the one sourceName reports as "database".
        assertEquals(2, texts.getSource());
        // Numbered texts are keyed by their number; "b" holds the second denotation.
        assertEquals("Geldinstitut", texts.getNumberedTexts(TextType.DNT).get("b").get(0).getText());
        // The language keys keep the order in which the texts were read: English before Arabic.
        assertEquals(List.of("en", "ar"), new ArrayList<>(texts.getLanguageTexts(TextType.TRN).keySet()));
    }

    @Test
    public void requiredConjunctionIsLoaded() {
        // v4.db with one more attribute of sprechen (rowid 3): "wie", required (opt null)
        SQLiteDatabase v4 = CursorColumns.database;
        // loadWord reads through CursorColumns.database, so swapping in an empty in-memory
        // database redirects its queries.
        CursorColumns.database = SQLiteDatabase.create(null);
        try {
            // Attaching v4.db keeps its other tables reachable; SQLite resolves an unqualified
            // name to main before attached databases, so the copied attributes table below hides
            // v4.attributes.
            CursorColumns.database.execSQL("attach database '" + v4.getPath() + "' as v4");
            CursorColumns.database.execSQL("create table attributes as select * from v4.attributes");
            // The null fourth column marks the row as required, so WIE is expected in cnjs while
            // ALS stays in cnjso.
            CursorColumns.database.execSQL("insert into attributes values (3, 40, 'WIE', null, 4)");
            Verb sprechen = (Verb) WordRepository.loadWord(URI.create("verb/sprechen"), false);
            assertEquals(Set.of(Conjunction.WIE), sprechen.cnjs);
            assertEquals(Set.of(Conjunction.ALS), sprechen.cnjso);
        } finally {
            // Runs even when an assertion fails, so later tests get v4.db back.
            CursorColumns.database.close();
            CursorColumns.database = v4;
        }
    }

    @Test
    public void formsOfVerbAndNoun() {
        // typeOfForms tells verb from noun by the forms alone.
        Forms anrufen = WordRepository.loadFormsLocal(URI.create("verb/anrufen"));
        assertEquals(WordType.VERB, WordRepository.typeOfForms(anrufen));
        // Forms arrays follow person order: index 0 holds the ich form ("habe angerufen"), index 2
        // the er/sie/es form ("ruft an").
        assertEquals("ruft an", anrufen.getForms(FormsType.INDICATIVE_PRESENT)[2]);
        assertEquals("ruf(e) an", anrufen.getForms(FormsType.IMPERATIVE_PRESENT)[1]);
        assertEquals("habe angerufen", anrufen.getForms(FormsType.INDICATIVE_PRESENT_PERFECT)[0]);
        assertEquals("würden angerufen haben", anrufen.getForms(FormsType.CONDITIONAL_PAST_PERFECT)[5]);
        // The perfect infinitive has two entries, the plain one and the one with zu.
        assertEquals(List.of("angerufen haben", "angerufen zu haben"), Arrays.asList(anrufen.getForms(FormsType.INFINITIVE_PERFECT)));
        // gehen builds its perfect with sein, so the auxiliary is chosen per verb.
        assertEquals("ist gegangen", WordRepository.loadFormsLocal(URI.create("verb/gehen")).getForms(FormsType.INDICATIVE_PRESENT_PERFECT)[2]);
        Forms bank = WordRepository.loadFormsLocal(URI.create("noun/bank"));
        assertEquals(WordType.NOUN, WordRepository.typeOfForms(bank));
        // Plural slots follow case order; index 2 is the dative "Bänken".
        assertEquals("Bänken", bank.getForms(FormsType.PLURAL)[2]);
        // a slot without forms stays empty and later slots keep their place
        assertNull(bank.getForms(FormsType.SINGULAR_OPTION));
        assertEquals("Banken", bank.getForms(FormsType.PLURAL_OPTION)[0]);
        // extractAllKinds gathers the distinct kind markers in a forms array; tisch's singular
        // options carry one.
        assertEquals(Set.of("6"), WordRepository.extractAllKinds(
                WordRepository.loadFormsLocal(URI.create("noun/tisch")).getForms(FormsType.SINGULAR_OPTION)));
        // Unlike loadWord, an unknown id still returns a Forms object, only with isForms() false.
        assertFalse(WordRepository.loadFormsLocal(URI.create("verb/nichts")).isForms());
    }

    @Test
    public void favoritesSetListedCleared() {
        Word machen = WordRepository.loadWord(URI.create("verb/machen"), false);
        Word haus = WordRepository.loadWord(URI.create("noun/haus"), false);
        // setFavorite returns true when the collection number was stored.
        assertTrue(WordRepository.setFavorite(machen, 3));
        assertTrue(WordRepository.setFavorite(haus, 5));
        assertEquals(3, (int) machen.getCollection());
        assertEquals(List.of("verb/machen"), ids(WordRepository.favoriteWords(3, null, null, null, 15, false), false));
        // Collection 0 lists the words of every collection.
        assertEquals(List.of("noun/haus", "verb/machen"), ids(WordRepository.favoriteWords(0, null, null, null, 15, false), false));
        // The third argument is the irregular filter, which keeps haus and drops machen.
        assertEquals(List.of("noun/haus"), ids(WordRepository.favoriteWords(null, null, true, null, 15, false), false));
        // Collection 0 in setFavorite removes the word from its collection, leaving getCollection
        // null.
        assertTrue(WordRepository.setFavorite(machen, 0));
        assertNull(machen.getCollection());
        assertEquals(List.of(), ids(WordRepository.favoriteWords(3, null, null, null, 15, false), false));

        // at most 5000 words are collected; a collected word may still change its collection
        SharedPreferences.Editor editor = WordRepository.preferences().edit();
        // These 4999 entries plus haus make 5000 collected words, which is the limit.
        for (int i = 0; i < 4999; i++) {
            editor.putInt("de.lorlevo.app.favorite_category_verb/v" + i, 1);
        }
        editor.commit();
        // machen was removed above, so adding it would make 5001 and is refused; its category
        // stays empty.
        assertFalse(WordRepository.setFavorite(machen, 2));
        assertNull(WordRepository.favoriteCategory(machen.getId()));
        // haus is already counted, so moving it to collection 2 keeps the count at 5000 and is
        // allowed.
        assertTrue(WordRepository.setFavorite(haus, 2));
    }

    @Test
    public void recentsNewestFirst() {
        // Access times are written straight under the recents keys; the larger time is the more
        // recent access.
        WordRepository.preferences().edit().putLong("de.lorlevo.app.recent_access_time_verb/machen", 1000)
                .putLong("de.lorlevo.app.recent_access_time_noun/haus", 3000)
                .putLong("de.lorlevo.app.recent_access_time_verb/gehen", 2000).commit();
        // Sorted by time, descending: 3000 haus, 2000 gehen, 1000 machen.
        assertEquals(List.of("noun/haus", "verb/gehen", "verb/machen"), WordRepository.listRecentIds());
        List<Word> recents = new ArrayList<>();
        // The first argument caps the count at 2, and each word carries the access time it was
        // listed by.
        WordRepository.iterateRecentWords(2, null, false).forEachRemaining(recents::add);
        assertEquals(2, recents.size());
        assertEquals(3000L, (long) recents.get(0).getAccessTime());
        assertEquals(URI.create("verb/gehen"), recents.get(1).getId());
    }

    @Test
    public void randomWordFitsFilters() {
        // A negative level again means up to that level; only gehen and sprechen are irregular
        // verbs up to level 12, and five draws check the random pick never strays.
        for (int i = 0; i < 5; i++) {
            Word word = WordRepository.queryRandomWord(WordType.VERB, -12, true, null, null);
            assertTrue(word.getId().toString(), Set.of("verb/gehen", "verb/sprechen").contains(word.getId().toString()));
        }
        // With no type given, bitten is the only word at level 31.
        assertEquals(URI.create("verb/bitten"), WordRepository.queryRandomWord(null, 31, null, null, null).getId());
        // No regular noun sits at level 32, so the pick is null.
        assertNull(WordRepository.queryRandomWord(WordType.NOUN, 32, false, null, null));
        GameStore.setWordScore(URI.create("verb/bitten"), 1);
        // After bitten scores 1, success -1 leaves no word at level 31.
        assertNull(WordRepository.queryRandomWord(null, 31, null, -1, null));
        // from a collection
        WordRepository.setFavorite(WordRepository.loadWord(URI.create("noun/tisch"), false), 2);
        // The last argument selects a collection: tisch alone is in collection 2, no verb is, and
        // collection 5 is empty.
        assertEquals(URI.create("noun/tisch"), WordRepository.queryRandomWord(null, null, null, null, 2).getId());
        assertNull(WordRepository.queryRandomWord(WordType.VERB, null, null, null, 2));
        assertNull(WordRepository.queryRandomWord(null, null, null, null, 5));
        // A level without words gives an empty list rather than null.
        assertEquals(Collections.emptyList(), filtered(99, null, null));
    }
}
