/*
 * Orders strings with a German Collator after lower-casing both, so letter case does not change
 * the order. Both arguments must be Strings, or the cast throws.
 */
package app.games;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * A comparator to sort strings on German rules.
 */
public final class GermanStringComparator implements Comparator {
    public static final GermanStringComparator INSTANCE = new GermanStringComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        Collator collator = Collator.getInstance(Locale.GERMAN);
        return collator.compare(((String) o1).toLowerCase(), ((String) o2).toLowerCase());
    }
}
