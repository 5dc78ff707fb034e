/*
 * Orders browse results by match kind first. Two translation matches are then ordered by how early
 * the search term appears in their translations and by level. German sort-key order decides the
 * rest.
 */
package app.detail;

import de.lorlevo.app.words.SearchType;
import de.lorlevo.app.words.Word;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class WordSearchComparator implements Comparator<Word> {
    public final String searchTerm;
    public final Set<Locale> locales;

    public WordSearchComparator(String searchTerm, Set<Locale> locales) {
        this.searchTerm = searchTerm;
        this.locales = locales;
    }

    @Override
    public final int compare(Word word1, Word word2) {
        // A missing search type counts as 999 in the subtraction.
        int result = (word1.getSearchType() == null ? 999 : word1.getSearchType().getSortValue()) - (word2.getSearchType() == null ? 999 : word2.getSearchType().getSortValue());
        if (result != 0) {
            return result;
        }
        // Each word scores the smallest index of an exact match of the term in any selected
        // locale's translation list, or 999 if there is none. For example, index 0 against index 2
        // gives -2, so the first word comes first.
        if (searchTerm != null && word1.getSearchType() == SearchType.TRN && word2.getSearchType() == SearchType.TRN) {
            int idx1 = 999;
            int idx2 = 999;
            for (Locale locale : locales) {
                if (word1.getTranslations() != null && word1.getTranslations().get(locale.getLanguage()) != null) {
                    List<String> trn = new ArrayList<>(word1.getTranslations().get(locale.getLanguage()));
                    int idx = trn.indexOf(searchTerm);
                    if (idx >= 0 && idx < idx1) {
                        idx1 = idx;
                    }
                }
                if (word2.getTranslations() != null && word2.getTranslations().get(locale.getLanguage()) != null) {
                    List<String> trn2 = new ArrayList<>(word2.getTranslations().get(locale.getLanguage()));
                    int idx2_ = trn2.indexOf(searchTerm);
                    if (idx2_ >= 0 && idx2_ < idx2) {
                        idx2 = idx2_;
                    }
                }
            }
            int byOccurence = idx1 - idx2;
            if (byOccurence != 0) {
                return byOccurence;
            }
            // Words without a level go after words with one; otherwise the lower level comes
            // first.
            if (word1.getLevel() == null && word2.getLevel() != null) {
                return 1;
            }
            if (word2.getLevel() == null && word1.getLevel() != null) {
                return -1;
            }
            if (word1.getLevel() != null && word2.getLevel() != null && word1.getLevel() != word2.getLevel()) {
                return word1.getLevel() - word2.getLevel();
            }
        }
        // If either sort key is null, the pair stays equal.
        if (word1.getSortKey() != null && word2.getSortKey() != null) {
            return Collator.getInstance(Locale.GERMAN).compare(word1.getSortKey(), word2.getSortKey());
        }
        return 0;
    }

}
