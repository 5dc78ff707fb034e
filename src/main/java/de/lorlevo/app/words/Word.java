/*
 * Abstract base for dictionary entries: an id URI, word and basic forms, a level, and sets of
 * fields, denotations, synonyms and per-language translations. It also holds session values such
 * as score, collection and access time. The add methods create their collections lazily and ignore
 * blank input, and the getters return empty collections instead of null. Definition and
 * translation strings are built on first request and cached; nothing here clears those caches, so
 * later additions are not reflected once a string is cached. Subclasses supply grammar, usages and
 * properties text.
 */
package de.lorlevo.app.words;

import android.content.Context;

import de.lorlevo.verben.app.pro.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.detail.WordRepository;

public abstract class Word {

    public static boolean ltr(Locale locale) {
        return !rtl(locale);
    }

    public static boolean rtl(Locale locale) {
        // Arabic and Persian are written right to left
        return ("ar".equals(locale.getLanguage())
            || "fa".equals(locale.getLanguage()));
    }

    private Set<String> flds;
    private Set<String> syns;
    private Set<String> dnts;

    /**
     * The id alone drives hashCode, and together with the exact class it drives equals.
     */
    private URI id;
    private String srt;
    private SearchType st;
    private String rw;
    private String w;

    private String mn;
    private String bs1, bs2, bs3, bs4;
    /**
     * Maps a language code, as returned by Locale.getLanguage(), to that language's translations
     * in insertion order.
     */
    private Map<String, Set<String>> trns;

    private Set<String> frms;

    private Long tm;

    private transient Integer source;

    private transient Long accessTime;
    private transient Integer collection;
    private Integer l;
    private transient Integer score;

    /**
     * Filled by getDefinitions, getTranslationsLtr and getTranslationsRtl. The two translation
     * caches stay null when nothing matched, so those lookups run again on each call.
     */
    private transient String definitionsCache;
    private transient String rtlCache;
    private transient String ltrCache;

    public Word(URI id) {
        this.id = id;
    }

    /**
     * A separator is added whenever the builder already holds text, so successive calls on one
     * builder join every set with ", ". Unlike appendTranslations, blank entries are not skipped.
     */
    private static void appendDefinitions(StringBuilder sb, Set<String> definitions) {
        if (definitions != null && !definitions.isEmpty()) {
            for (String definition : definitions) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(definition);
            }
        }
    }

    /**
     * Null or blank entries are skipped, so the separator only ever falls between two printed
     * items.
     */
    private void appendTranslations(StringBuilder sb, Set<String> definitions, String separator) {
        if (definitions != null) {
            for (String definition : definitions) {
                if (definition != null && definition.trim().length() > 0) {
                    if (sb.length() > 0) {
                        sb.append(separator);
                    }
                    sb.append(definition);
                }
            }
        }
    }

    public void addDenotation(String denotation) {
        if (denotation == null || denotation.trim().isEmpty()) {
            return;
        }
        if (dnts == null) {
            dnts = new LinkedHashSet<>();
        }
        dnts.add(denotation);
    }

    public void addSynonym(String synonym) {
        if (synonym == null || synonym.trim().isEmpty()) {
            return;
        }
        if (syns == null) {
            syns = new LinkedHashSet<>();
        }
        syns.add(synonym);
    }

    /**
     * Translations are grouped under their language, and the set drops repeated entries within a
     * language.
     */
    public void addTranslation(String language, String translation) {
        if (translation == null || translation.trim().isEmpty()) {
            return;
        }
        if (language == null || language.isEmpty()) {
            return;
        }
        if (trns == null) {
            trns = new LinkedHashMap<>();
        }
        if (!trns.containsKey(language)) {
            trns.put(language, new LinkedHashSet<>());
        }
        trns.get(language).add(translation);
    }

    public abstract String getAmbigGrammar();

    @Override
    public boolean equals(Object o) {
        // A non-Word falls through to Object.equals, which compares identity and so returns false.
        // Words with equal ids but different subclasses are unequal, and hashCode, which uses only
        // the id, stays consistent with that.
        if (o == null) {
            return false;
        } else if (!(o instanceof Word)) {
            return super.equals(o);
        }
        Word w = (Word)o;
        return (w.getId() == null ? getId() == null : w.getId().equals(getId()))
            && (w.getClass().equals(this.getClass()));
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    public Long getAccessTime() {
        return accessTime;
    }

    public String getBasic1() {
        return bs1;
    }

    public String getBasic2() {
        return bs2;
    }

    public String getBasic3() {
        return bs3;
    }

    public String getBasic4() {
        return bs4;
    }

    public abstract String getBasics();

    /**
     * Null basic forms are kept, so the array always has four slots.
     */
    public String[] getBasicForms() {
        final List<String> list = new ArrayList<String>();
        list.add(getBasic1());
        list.add(getBasic2());
        list.add(getBasic3());
        list.add(getBasic4());
        return list.toArray(new String[0]);
    }

    public Integer getCollection() {
        return collection;
    }

    /**
     * Fields come first, followed by ": " and then the denotations and synonyms. For example,
     * fields {law}, denotations {court} and synonyms {trial} give "law: court, trial". With only
     * fields set, no colon is added.
     */
    public String getDefinitions() {
        if (definitionsCache == null) {
            StringBuilder sb1 = new StringBuilder();
            appendDefinitions(sb1, flds);
            StringBuilder sb2 = new StringBuilder();
            appendDefinitions(sb2, dnts);
            appendDefinitions(sb2, syns);
            if (sb1.length() > 0) {
                if (sb2.length() > 0) {
                    sb1.append(": ");
                }
                sb2.insert(0, sb1);
            }
            definitionsCache = sb2.toString();
        }
        return definitionsCache;
    }

    public Set<String> getDenotations() {
        return dnts == null ? Collections.<String>emptySet() : dnts;
    }

    public Set<String> getFields() {
        return flds == null ? Collections.<String>emptySet() : flds;
    }

    public abstract String getGameGrammar(Integer gameOption);

    public abstract String getGrammar();

    public abstract Boolean getIrregular();

    public Set<String> getForms() {
        return frms != null ? frms : Collections.<String>emptySet();
    }

    public URI getId() {
        return id;
    }

    public Integer getLevel() {
        return l;
    }

    /**
     * The tens digit 1, 2 or 3 selects A, B or C, and the units digit selects 1 or 2; any other
     * value, or null, yields null.
     */
    public String getLevel(Context context) {
        String descr = null;
        if (this.l != null) {
            if (this.l.intValue() == 11) {
                descr = context.getString(R.string.level_a1);
            } else if (this.l.intValue() == 12) {
                descr = context.getString(R.string.level_a2);
            } else if (this.l.intValue() == 21) {
                descr = context.getString(R.string.level_b1);
            } else if (this.l.intValue() == 22) {
                descr = context.getString(R.string.level_b2);
            } else if (this.l.intValue() == 31) {
                descr = context.getString(R.string.level_c1);
            } else if (this.l.intValue() == 32) {
                descr = context.getString(R.string.level_c2);
            }
        }
        return descr;
    }

    public String getMain() {
        return mn;
    }

    public String getRootWord() {
        return rw;
    }

    public Integer getScore() {
        return score;
    }

    public SearchType getSearchType() {
        return st;
    }

    public String getSortKey() {
        return srt;
    }

    /**
     * A null source reads as 0.
     */
    public int getSource() {
        return source == null ? 0 : source.intValue();
    }

    public Set<String> getSynonyms() {
        return syns == null ? Collections.<String>emptySet() : syns;
    }

    public Long getTime() {
        return tm;
    }

    public Map<String, Set<String>> getTranslations() {
        return trns != null ? trns : Collections.<String, Set<String>>emptyMap();
    }

    public Set<String> getTranslations(String lang) {
        return trns == null ? Collections.<String>emptySet()
            : (trns.get(lang) == null ? Collections.<String>emptySet()
                : trns.get(lang));
    }

    /**
     * Joins the translations of every left-to-right locale with ", " in the set's iteration order.
     * If none match and no right-to-left translation exists either, it falls back to the English
     * set. Without any translations it returns null.
     */
    public String getTranslationsLtr(Set<Locale> locales) {
        if (ltrCache != null || trns == null) {
            return ltrCache;
        }
        final StringBuilder sb = new StringBuilder();
        if (locales != null && locales.size() > 0) {
            for (final Locale locale : locales) {
                if (ltr(locale)) {
                    appendTranslations(sb, trns.get(locale.getLanguage()), ", ");
                }
            }
        }
        // Calling getTranslationsRtl here also fills rtlCache as a side effect.
        if (sb.length() == 0 && getTranslationsRtl(locales) == null) {
            appendTranslations(sb, trns.get(Locale.ENGLISH.getLanguage()), ", ");
        }
        if (sb.length() == 0) {
            ltrCache = null;
        } else {
            ltrCache = sb.toString();
        }
        return ltrCache;
    }

    public String getTranslationsRtl(Set<Locale> locales) {
        if (rtlCache != null || trns == null) {
            return rtlCache;
        }
        final StringBuilder sb = new StringBuilder();
        if (locales != null && locales.size() > 0) {
            for (final Locale locale : locales) {
                if (rtl(locale)) {
                    // U+060C is the Arabic comma, which serves as the separator for right-to-left
                    // text.
                    appendTranslations(sb, trns.get(locale.getLanguage()) , "\u060C ");
                }
            }
        }
        // No English fall back.
        if (sb.length() == 0) {
            rtlCache = null;
        } else {
            rtlCache = sb.toString();
        }
        return rtlCache;
    }

    public WordType getType() {
        // Any subclass other than Noun reports VERB.
        return this instanceof Noun ? WordType.NOUN : WordType.VERB;
    }

    public abstract String getUsages(Context context);

    public String getWord() {
        return w;
    }

    public abstract String getProperties(Context context);

    public boolean isCategory(Integer category) {
        return WordRepository.sameCategory(this.collection, category);
    }

    public boolean isCollection() {
        return WordRepository.isPositive(this.collection);
    }

    public void setAccessTime(Long accessTime) {
        this.accessTime = accessTime;
    }

    public void setBase1(String basic1) {
        this.bs1 = basic1;
    }

    public void setBase2(String basic2) {
        this.bs2 = basic2;
    }

    public void setBase3(String basic3) {
        this.bs3 = basic3;
    }

    public void setBase4(String basic4) {
        this.bs4 = basic4;
    }

    public void setCollection(Integer collection) {
        this.collection = collection;
    }

    public void setId(URI id) {
        this.id = id;
    }

    public void setLevel(Integer level) {
        this.l = level;
    }

    public void setMain(String main) {
        this.mn = main;
    }

    public void setRootWord(String rootWord) {
        this.rw = rootWord;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSearchType(SearchType searchType) {
        this.st = searchType;
    }

    public void setSorting(String sortKey) {
        this.srt = sortKey;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTime(long time) {
        this.tm = time;
    }

    public void setWord(String word) {
        this.w = word;
    }

    /**
     * Unlike the int overload, this one accepts null, which getSource then reads as 0.
     */
    public void setSource(Integer source) {
        this.source = source;
    }

    public void setTime(Long time) {
        this.tm = time;
    }

    /**
     * Copies references, so sets and the translation map that already exist are shared with the
     * source word, and adding to one changes the other. Caches are not copied and start empty.
     */
    public Word(Word word) {
        this.id = word.id;
        this.srt = word.srt;
        this.st = word.st;
        this.rw = word.rw;
        this.w = word.w;

        this.mn = word.mn;
        this.bs1 = word.bs1;
        this.bs2 = word.bs2;
        this.bs3 = word.bs3;
        this.bs4 = word.bs4;
        this.tm = word.tm;

        this.frms = word.frms;
        this.trns = word.trns;

        this.flds = word.flds;
        this.syns = word.syns;
        this.dnts = word.dnts;

        this.source = word.source;
        this.accessTime = word.accessTime;
        this.collection = word.collection;
        this.l = word.l;
        this.score = word.score;
    }
}
