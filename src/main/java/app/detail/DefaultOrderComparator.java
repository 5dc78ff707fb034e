package app.detail;

import de.lorlevo.app.words.Word;

import java.util.Comparator;

/**
 * Reports every pair of words as equal, so a stable sort keeps their existing order.
 */
public final class DefaultOrderComparator implements Comparator {
    public static final DefaultOrderComparator INSTANCE = new DefaultOrderComparator();

    @Override
    public final int compare(Object first, Object second) {
        Word word1 = (Word) first;
        Word word2 = (Word) second;
        int category = WordListViewModel2.DEFAULT_CATEGORY;
        return 0;
    }
}
