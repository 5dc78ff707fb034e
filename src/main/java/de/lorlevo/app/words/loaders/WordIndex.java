/*
 * Holds one word's searchable data (id, main text, up to four basic forms and a copy of its
 * translations) and answers match queries against it. Queries lower-case the entry but not the
 * stored text.
 */
package de.lorlevo.app.words.loaders;

import core.app.common.words.Word;
import core.app.common.words.WordStorage;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WordIndex {

    public URI mId;
    public String mMain;
    public Set<String> mForms;
    public HashMap<Locale, String> mTranslations;

    public WordIndex(Word word) {
        mId = word.getId();
        mMain = WordStorage.getMainText(word);
        mForms = new HashSet<>();
        mForms.add(word.mBasic1);
        mForms.add(word.mBasic2);
        // Keeps only the text after the first space, e.g. "hat gemacht" gives "gemacht"; with no
        // space, indexOf returns -1 and the whole string is kept.
        mForms.add(word.mBasic3.substring(word.mBasic3.indexOf(" ") + 1));
        mForms.add(word.mBasic4);
        // Null and empty forms are dropped so that formsEquals and getKeys see only real forms;
        // duplicate forms collapse in the set.
        mForms.remove(null);
        mForms.remove("");
        if (word.mTranslations != null) {
            mTranslations = new HashMap<>(word.mTranslations);
        }
    }

    public boolean contains(String entry) {
        return mMain != null && mMain.contains(entry.toLowerCase());
    }

    public boolean equals(String entry) {
        // Overloads rather than overrides Object.equals; the entry "freuen" also matches the main
        // text "sich freuen".
        return mMain != null && (mMain.equalsIgnoreCase(entry) || mMain.equalsIgnoreCase("sich " + entry));
    }

    public URI getId() {
        return mId;
    }

    public boolean formsEquals(String entry) {
        return mForms.contains(entry.toLowerCase());
    }

    public boolean translationEquals(String entry, Set<Locale> languages) {
        if (mTranslations != null) {
            for (Map.Entry<Locale, String> kv : mTranslations.entrySet()) {
                if (languages.contains(kv.getKey())
                        && ", " .concat(kv.getValue().toLowerCase()).concat(",").contains(", " .concat(entry.toLowerCase()).concat(","))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean startsWith(String entry) {
        return mMain != null && (mMain.startsWith(entry.toLowerCase()) || mMain.startsWith("sich " + entry.toLowerCase()));
    }

    public Set<String> getKeys() {
        Set<String> keys = new HashSet<>();
        if (mMain != null && mMain.length() > 0) {
            keys.add(mMain.substring(0, 1));
        }
        for (String basic : mForms) {
            if (basic != null && basic.length() > 0) {
                keys.add(basic.substring(0, 1));
            }
        }
        return keys;
    }
}
