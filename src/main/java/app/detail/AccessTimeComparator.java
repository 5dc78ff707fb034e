/*
 * Orders words by access time for the recents list; sortWords in WordListViewModel uses the shared
 * INSTANCE for category 1.
 */
package app.detail;

import de.lorlevo.app.words.Word;

import java.util.Comparator;

public final class AccessTimeComparator implements Comparator {
    public static final AccessTimeComparator INSTANCE = new AccessTimeComparator();

    @Override
    public final int compare(Object first, Object second) {
        Word word1 = (Word) first;
        // Both arguments are cast to Word. Boolean.compare puts false before true, so a word with
        // a time sorts ahead of one without, and two missing times compare equal.
        Word word2 = (Word) second;
        // Most recent access time first; words without a time come last.
        return word1.getAccessTime() != null && word2.getAccessTime() != null ? word2.getAccessTime().compareTo(word1.getAccessTime()) : Boolean.compare(word1.getAccessTime() == null, word2.getAccessTime() == null);
    }

}
