/*
 * Search record for one word: keeps its id, its main title from WordStore and a set of its basic
 * forms. It answers exact, prefix and substring queries on the title and exact queries on the
 * forms.
 */
package de.lorlevo.app;

import java.util.HashSet;
import java.util.Set;

public class WordIndex
{
    private final String mId;
    private Set<String> mForms;
    private String mMain;

    public WordIndex(final Word word)
    {
        mId = word.getId();
        mMain = WordStore.getMainTitle(word);
        mForms = new HashSet<>();

        mForms.add(word.mBasic1);
        mForms.add(word.mBasic2);
        // Only the text after the first space of the third form is kept, so "hat gemacht" gives
        // "gemacht"; with no space indexOf returns -1 and the whole string is kept.
        mForms.add(word.mBasic3.substring(word.mBasic3.indexOf(" ") + 1));
        mForms.add(word.mBasic4);

        // remove possible null or empty entries
        mForms.remove(null);
        // Null and empty forms are dropped, so an empty query never matches through them.
        mForms.remove("");
    }

    public String getId()
    {
        return mId;
    }

    /**
     * Overloads equals with a String parameter instead of overriding Object.equals; the match
     * ignores case.
     */
    public boolean equals(String search)
    {
        return mMain != null && mMain.equalsIgnoreCase(search);
    }

    public boolean formsEquals(String search)
    {
        // Only the query is lowercased; stored forms are compared as they are.
        search = search.toLowerCase();
        return mForms.contains(search);
    }

    public boolean startsWith(String search)
    {
        // The query is lowercased but the title is not, so prefix and substring matches succeed
        // only against lowercase title text.
        return mMain != null && mMain.startsWith(search.toLowerCase());
    }

    public boolean contains(String search)
    {
        return mMain != null && mMain.contains(search.toLowerCase());
    }
}
