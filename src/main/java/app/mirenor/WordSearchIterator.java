/*
 * Loads words one by one from a stream of URIs and keeps those that pass the app's word-type
 * selection and the optional search, level, irregularity and score filters. Each loaded word gets
 * a search type describing how it matched the search text, and words matching more loosely than
 * the requested type are dropped. hasNext and next share findNext through the needsFetch flag, and
 * returned counts the words handed out against limit. A URI that yields no word ends the whole
 * sequence. A word that is neither Verb nor Noun makes hasNext or next throw.
 */
package app.mirenor;

import de.lorlevo.app.words.Noun;
import de.lorlevo.app.words.SearchType;
import de.lorlevo.app.words.Verb;
import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;

import java.net.URI;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;

import app.games.GameStore;

import app.main.AppPrefs;

import app.detail.WordRepository;

public class WordSearchIterator implements Iterator<Word> {

    public final String searchText;
    public final Integer level;
    public final Integer limit;
    public final Set<Locale> locales;
    /**
     * Incremented only by next, so words dropped by the filters do not count toward limit.
     */
    public int returned;
    /**
     * The requested search type, used as the loosest match allowed; it stays null with the short
     * constructor.
     */
    public final SearchType searchType;
    public final boolean includeDetails;
    /**
     * Consumed lazily: each findNext pulls URIs until one word passes, so a single hasNext can
     * load many words.
     */
    public final Iterator<URI> uris;
    public final Integer minScore;
    public final Boolean irregular;

    public Word nextWord;
    /**
     * True when nextWord is stale and findNext must run before hasNext or next can answer.
     */
    public boolean needsFetch = true;

    public WordSearchIterator(Iterator<URI> uris, Integer level, Boolean irregular, Integer minScore, Integer limit, boolean includeDetails) {
        // Variant without search text, requested search type or locales; all other filters work as
        // in the full constructor.
        this (uris, null, null, level, irregular, null, minScore, limit, includeDetails);
    }

    public WordSearchIterator(Iterator<URI> uris, String searchText, SearchType searchType, Integer level, Boolean irregular, Set<Locale> locales,
                              Integer minScore, Integer limit, boolean includeDetails) {
        this.uris = uris;
        this.searchText = searchText;
        this.level = level;
        this.limit = limit;
        this.searchType = searchType;
        this.locales = locales;
        this.includeDetails = includeDetails;
        this.minScore = minScore;
        this.irregular = irregular;
        this.returned = 0;
    }

    /**
     * Clears nextWord first, so reaching the limit, running out of URIs or getting a missing word
     * all leave hasNext false.
     */
    public final void findNext() {
        needsFetch = false;
        nextWord = null;
        // stop when limit reached
        if (limit != null && returned >= limit) {
            // With limit 20, this returns once next has handed out 20 words, even if more URIs
            // remain.
            return;
        }
        while (uris.hasNext()) {
            Word word = WordRepository.loadWord(uris.next(), includeDetails);
            // a missing word ends the iteration
            if (word == null) {
                break;
            }
            // determine search type
            SearchType searchType =
                    WordRepository.isNotBlank(searchText) && word.getWord() != null
                            && word.getWord().toLowerCase().equals(searchText.toLowerCase()) ?
                            SearchType.EQ :
                            WordRepository.isNotBlank(searchText) && word.getWord() != null
                                    && WordRepository.foldUmlauts(word.getWord()).equals(WordRepository.foldUmlauts(searchText)) ?
                                    SearchType.EQX :
                                    WordRepository.isNotBlank(searchText) && word.getForms().contains(searchText.toLowerCase())
                                            ? SearchType.FEQ :
                                            WordRepository.isNotBlank(searchText) && word.getForms().contains(WordRepository.foldUmlauts(searchText))
                                                    ? SearchType.FEQX :
                                                    WordRepository.isNotBlank(searchText) && word.getWord() != null
                                                            && word.getWord().toLowerCase().startsWith(searchText.toLowerCase()) ?
                                                            SearchType.SW :
                                                            WordRepository.isNotBlank(searchText) && word.getWord() != null
                                                                    && WordRepository.foldUmlauts(word.getWord()).startsWith(WordRepository.foldUmlauts(searchText)) ?
                                                                    SearchType.SWX :
                                                                    WordRepository.isNotBlank(searchText) && word.getRootWord() != null
                                                                            && word.getRootWord().toLowerCase().equals(searchText.toLowerCase()) ?
                                                                            SearchType.REQ :
                                                                            WordRepository.isNotBlank(searchText) && word.getRootWord() != null
                                                                                    && WordRepository.foldUmlauts(word.getRootWord()).equals(WordRepository.foldUmlauts(searchText)) ?
                                                                                    SearchType.REQX :
                                                                                    formPrefixMatch(word, searchText).or(() ->
                                                                                            WordRepository.isNotBlank(searchText) && word.getRootWord() != null
                                                                                                    && word.getRootWord().toLowerCase().startsWith(searchText.toLowerCase()) ?
                                                                                                    Optional.of(SearchType.RSW) :
                                                                                                    (WordRepository.isNotBlank(searchText) && word.getRootWord() != null
                                                                                                            && WordRepository.foldUmlauts(word.getRootWord()).startsWith(WordRepository.foldUmlauts(searchText)) ?
                                                                                                            Optional.of(SearchType.RSWX) :
                                                                                                            Optional.<SearchType>empty()
                                                                                                    ))
                                                                                            .or(() -> WordRepository.isNotBlank(searchText) && locales != null && !locales.isEmpty() ?
                                                                                                    translationMatch(word, searchText) :
                                                                                                    Optional.<SearchType>empty()
                                                                                            ).orElse(null);
            // The chained conditions above keep the first test that holds: word equal (EQ, then
            // umlaut-folded EQX), a form equal (FEQ, FEQX), word prefix (SW, SWX), root word equal
            // (REQ, REQX), form prefix (FSW, FSWX), root prefix (RSW, RSWX), and finally a
            // translation hit (TRN) when locales are given. With no hit the type is null. For
            // example, search text "Hau" against the word "Haus", with no form equal to "hau",
            // gives SW.
            word.setSearchType(searchType);
            // skip unless word type is selected in the app
            WordType wordtype;
            // The type comes from the runtime class; any other class throws here instead of being
            // skipped.
            if (word instanceof Verb) {
                wordtype = WordType.VERB;
            } else if (word instanceof Noun) {
                wordtype = WordType.NOUN;
            } else {
                throw new IllegalArgumentException("" + word);
            }
            // Words of types not selected in the settings are passed over, and the loop goes on
            // with the next URI.
            if (!AppPrefs.getSelectedWordTypes().contains(wordtype)) {
                continue;
            }
            // skip if search text given but no search type set
            if (WordRepository.isNotBlank(searchText) && !WordRepository.hasSearchType(this.searchType)) {
                // With search text present, this drops every word whenever no search type was
                // requested.
                continue;
            }
            // skip if no match to search word
            if (WordRepository.isNotBlank(searchText) &&
                    !WordRepository.hasSearchType(searchType)) {
                continue;
            }
            // skip if less selective than the requested search type
            if (WordRepository.hasSearchType(this.searchType) && WordRepository.hasSearchType(searchType) &&
                    searchType.getSortValue() > this.searchType.getSortValue()) {
                // A found type with a larger sort value than the requested one is a looser match
                // and is dropped.
                continue;
            }
            // skip unless filters fit
            if (level != null && (word.getLevel() == null || (level != 0 ?
                    (level >= 0 ? !word.getLevel().equals(level) :
                            word.getLevel() > -level) : false))) {
                // A null level disables this filter, and a word without a level is always dropped.
                // A level of 0 keeps any word with a level, a positive level requires an equal
                // level, and a negative level keeps levels up to its absolute value. For example,
                // -3 keeps levels 1 to 3, while 2 keeps only level 2.
                continue;
            }
            // skip unless filters fit
            if (irregular != null &&
                    WordRepository.isTrue(word.getIrregular()) != WordRepository.isTrue(irregular)) {
                // Both sides pass through isTrue, so the word's flag must agree with the requested
                // one.
                continue;
            }
            // skip unless filters fit
            if (!GameStore.matchesScoreFilter(word.getScore(), minScore)) {
                continue;
            }
            // Only here is nextWord set; leaving the loop any other way ends the iteration.
            nextWord = word;
            break;
        }
    }

    /**
     * Walks the forms in order and returns at the first form that matches. Within each form, the
     * plain lower-case prefix is tested before the umlaut-folded one.
     */
    private Optional<SearchType> formPrefixMatch(Word word, String searchText) {
        if (WordRepository.isNotBlank(searchText)) {
            for (String form : word.getForms()) {
                if (form != null && form.toLowerCase().startsWith(searchText.toLowerCase())) {
                    return Optional.of(SearchType.FSW);
                }
                if (form != null && WordRepository.foldUmlauts(form).startsWith(WordRepository.foldUmlauts(searchText))) {
                    return Optional.of(SearchType.FSWX);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Looks up translations by each locale's language code, and the first language whose entry
     * holds the lower-cased search text gives TRN. locales must be non-null; the caller's
     * condition checks this before calling.
     */
    private Optional<SearchType> translationMatch(Word word, String searchText) {
        for (Locale locale : locales) {
            if (word.getTranslations().get(locale.getLanguage()) != null && word.getTranslations().get(locale.getLanguage())
                    .contains(searchText.toLowerCase())) {
                return Optional.of(SearchType.TRN);
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean hasNext() {
        if (needsFetch) {
            findNext();
        }
        return this.nextWord != null;
    }

    @Override
    public Word next() {
        if (needsFetch) {
            findNext();
        }
        if (nextWord == null) {
            throw new NoSuchElementException();
        }
        needsFetch = true;
        // Counted at hand-out time, so a word found by hasNext but never taken does not use up the
        // limit.
        returned++;
        return nextWord;
    }

    @Override
    public String toString() {
        return super.toString() + " " + searchText + " " + searchType + " " + level + " "
                + irregular + " " + minScore;
    }
}
