/*
 * Sorts words alphabetically by sort key with German collation rules; sortWords uses it for the
 * favorites list.
 */
package app.detail;

import de.lorlevo.app.words.Word;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class SortKeyComparator implements Comparator {
    public static final SortKeyComparator INSTANCE = new SortKeyComparator();

    @Override
    public final int compare(Object first, Object second) {
        Word word1 = (Word) first;
        Word word2 = (Word) second;
        // A German Collator is fetched on every call. If either key is null the pair counts as
        // equal and keeps its order.
        return word1.getSortKey() != null && word2.getSortKey() != null ? Collator.getInstance(Locale.GERMAN).compare(word1.getSortKey(), word2.getSortKey()) : 0;
    }
}
