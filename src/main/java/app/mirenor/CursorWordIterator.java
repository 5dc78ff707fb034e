/*
 * Turns the rows of a word query cursor into Noun or Verb objects one at a time and fills each
 * with texts and verb attributes from two further queries keyed by the row id. The constructor and
 * next both call loadNext, which scans forward from the cursor's current row until a word passes
 * the score filter and is not yet in the shared ids set. That word is held in nextWord until next
 * hands it out. The ids set also acts as the stop rule: once it holds limit entries, no more rows
 * are read. The cursor is closed as soon as no further word can be produced.
 */
package app.mirenor;

import android.database.Cursor;

import de.lorlevo.app.words.Auxiliary;
import de.lorlevo.app.words.Case;
import de.lorlevo.app.words.Conjunction;
import de.lorlevo.app.words.Genus;
import de.lorlevo.app.words.Noun;
import de.lorlevo.app.words.NounClass;
import de.lorlevo.app.words.Preposition;
import de.lorlevo.app.words.Reflexive;
import de.lorlevo.app.words.SearchType;
import de.lorlevo.app.words.Verb;
import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;

import java.io.Closeable;
import java.net.URI;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import app.games.GameStore;

import app.detail.WordRepository;

import database.CursorColumns;

public class CursorWordIterator implements Iterator<Word>, Closeable {

    /**
     * Positioned on the row that produced nextWord; next moves it one row on before loadNext
     * resumes the scan.
     */
    public final Cursor cursor;
    /**
     * Supplied by the caller and filled here with each accepted id, so ids already present,
     * including any the caller added beforehand, are skipped and count toward limit.
     */
    public final Set<URI> ids;
    public final Integer minScore;
    /**
     * Compared with ids.size(), not with this iterator's own count. With limit 50 and 48 ids
     * already present, at most two more words follow: 48 < 50 loads one, 49 < 50 loads another,
     * and 50 < 50 stops.
     */
    public final int limit;
    public Word nextWord = null;

    public CursorWordIterator(Cursor cursor, Set<URI> ids, Integer minScore, int limit) {
        this.cursor = cursor;
        this.limit = limit;
        this.ids = ids;
        this.minScore = minScore;
        // An empty result closes the cursor at once and leaves nextWord null, so hasNext is false
        // from the start.
        if (cursor.moveToFirst()) {
            loadNext();
        } else {
            cursor.close();
        }
    }

    /**
     * Expects the cursor on an unread row. Columns are read as follows: 0 row id, 1 word URI, 2
     * search type, 3 to 7 main and base forms, 8 time, 9 level, 10 sorting, 11 to 17 verb flags
     * and auxiliary, and 18 to 22 noun genus, endings and ambiguity flags.
     */
    public final void loadNext() {
        // When the limit is already reached, the scan is skipped entirely, nextWord stays null,
        // and the cursor is closed below.
        if (ids.size() < limit) {
            do {
                // The row id links this row to its entries in the texts and attributes tables
                // queried further down.
                int rowid = cursor.getInt(0);
                // Any URI not typed as a noun becomes a Verb, which decides which of the
                // type-specific column blocks below is read.
                Word word = WordRepository.wordTypeOf(URI.create(cursor.getString(1))) == WordType.NOUN ?
                        new Noun(URI.create(cursor.getString(1))) : new Verb(URI.create(cursor.getString(1)));
                word.setSearchType(SearchType.valueOf(CursorColumns.getInteger(cursor, 2)));
                word.setMain(cursor.getString(3));
                word.setBase1(cursor.getString(4));
                word.setBase2(cursor.getString(5));
                word.setBase3(cursor.getString(6));
                word.setBase4(cursor.getString(7));
                word.setTime(cursor.getInt(8));
                word.setLevel(CursorColumns.getInteger(cursor, 9));
                word.setSorting(cursor.getString(10));
                if (word instanceof Verb) {
                    ((Verb) word).setIrregular(CursorColumns.getBoolean(cursor, 11));
                    ((Verb) word).setIrregularAmbiguous(CursorColumns.getBoolean(cursor, 12));
                    ((Verb) word).setAuxiliary(CursorColumns.getEnum(cursor, 13, Auxiliary.class));
                    ((Verb) word).setAuxiliaryAmbiguous(CursorColumns.getBoolean(cursor, 14));
                    ((Verb) word).setSeparable(CursorColumns.getBoolean(cursor, 15));
                    ((Verb) word).setReflexive(CursorColumns.getBoolean(cursor, 16));
                    ((Verb) word).setUnpersonal(CursorColumns.getBoolean(cursor, 17));
                }
                if (word instanceof Noun) {
                    ((Noun) word).setGenus(CursorColumns.getEnum(cursor, 18, Genus.class));
                    ((Noun) word).setEnd(CursorColumns.getEnum(cursor, 19, NounClass.class));
                    ((Noun) word).setEnd2(CursorColumns.getEnum(cursor, 20, NounClass.class));
                    ((Noun) word).setPluralAmbiguous(CursorColumns.getBoolean(cursor, 21));
                    ((Noun) word).setGenitiveAmbiguous(CursorColumns.getBoolean(cursor, 22));
                }
                word.setSource(2);
                word.setCollection(WordRepository.favoriteCategory(word.getId()));
                word.setAccessTime(WordRepository.recentAccessTime(word.getId()));
                word.setScore(GameStore.getWordScore(word.getId()));
                // The row is fully converted before this test, but the two extra queries run only
                // for words that pass. An id already collected drops the row here.
                if (GameStore.matchesScoreFilter(word.getScore(), minScore)
                        && !ids.contains(word.getId())) {

                    // Only text types 10, 30, 40, 60 and 70 are fetched, in position order, so the
                    // caps below keep the earliest entries.
                    String sql = "select type, language, text from texts where texts.rowid = " + rowid
                            + " and type in (10, 30, 40, 60, 70) order by position";
                    Cursor texts = CursorColumns.database.rawQuery(sql, null);
                    if (texts.moveToFirst()) {
                        do {
                            // 10 word, 30 root word, 40 translation, 60 synonym, 70 denotation
                            switch (texts.getInt(0)) {
                                case 10:
                                    word.setWord(texts.getString(2));
                                    break;
                                case 30:
                                    word.setRootWord(texts.getString(2));
                                    break;
                                case 40:
                                    // At most 10 translations per language are kept; further rows
                                    // for that language are ignored.
                                    if (word.getTranslations(texts.getString(1)).size() < 10) {
                                        word.addTranslation(texts.getString(1), texts.getString(2));
                                    }
                                    break;
                                case 60:
                                    // Synonyms are capped at five and denotations (below) at two,
                                    // counted over the whole word.
                                    if (word.getSynonyms().size() < 5) {
                                        word.addSynonym(texts.getString(2));
                                    }
                                    break;
                                case 70:
                                    if (word.getDenotations().size() < 2) {
                                        word.addDenotation(texts.getString(2));
                                    }
                                    break;
                                default:
                            }

                        } while (texts.moveToNext());

                    }
                    texts.close();
                    sql = "select type, attribute, opt from attributes where attributes.rowid = " + rowid
                            + " order by position";
                    Cursor attributes = CursorColumns.database.rawQuery(sql, null);
                    if (attributes.moveToFirst()) {
                        do {
                            // Attribute rows are still read for nouns but have no effect.
                            if (word instanceof Verb) {
                                int type = attributes.getInt(0);
                                // A null opt column counts as required; any positive value marks
                                // the attribute optional.
                                boolean opt = !attributes.isNull(2) && attributes.getInt(2) > 0;
                                // 10 object case, 20 reflexive, 30 preposition, 40 conjunction
                                switch (type) {
                                    case 10:
                                        Case aCase = CursorColumns.getEnum(attributes, 1, Case.class);
                                        if (opt) {
                                            ((Verb) word).addOptionalObject(aCase);
                                        } else {
                                            ((Verb) word).addObject(aCase);
                                        }
                                        break;
                                    case 20:
                                        Reflexive reflexive = CursorColumns.getEnum(attributes, 1, Reflexive.class);
                                        if (opt) {
                                            ((Verb) word).addOptionalReflexive(reflexive);
                                        } else {
                                            ((Verb) word).addReflexive(reflexive);
                                        }
                                        break;
                                    case 30:
                                        Preposition preposition = CursorColumns.getEnum(attributes, 1, Preposition.class);
                                        if (opt) {
                                            ((Verb) word).addOptionalPreposition(preposition);
                                        } else {
                                            ((Verb) word).addPreposition(preposition);
                                        }
                                        break;
                                    case 40:
                                        Conjunction conjunction = CursorColumns.getEnum(attributes, 1, Conjunction.class);
                                        if (opt) {
                                            ((Verb) word).addOptionalConjunction(conjunction);
                                        } else {
                                            ((Verb) word).addConjunction(conjunction);
                                        }
                                        break;
                                    default:
                                }
                            }
                        } while (attributes.moveToNext());

                    }
                    attributes.close();
                    // The id is recorded before breaking, so later rows with the same id and the
                    // next limit check both take this word into account.
                    this.nextWord = word;
                    ids.add(word.getId());
                    break;
                }
            } while (this.cursor.moveToNext());
        }
        // Reached when the scan passed the last row without accepting a word or the limit
        // prevented it. Nothing more will be read, so the cursor is released.
        if (this.nextWord == null) {
            cursor.close();
        }
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public boolean hasNext() {
        return nextWord != null;
    }

    @Override
    public Word next() {
        // The held word is returned only after its successor has been loaded, so hasNext already
        // reflects whether another word follows.
        Word nextWord = this.nextWord;
        if (nextWord == null) {
            throw new NoSuchElementException();
        }
        this.nextWord = null;
        // The cursor still points at the returned word's row, so it must move one row on before
        // loadNext resumes; past the last row it is closed instead.
        if (cursor.moveToNext()) {
            loadNext();
        } else {
            cursor.close();
        }
        return nextWord;
    }
}
