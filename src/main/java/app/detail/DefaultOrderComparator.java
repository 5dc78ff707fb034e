/*
 * Reports every pair as equal, so the stable Collections.sort in sortWords keeps the map's
 * iteration order for unknown categories.
 */
package app.detail;

import java.util.Comparator;

public final class DefaultOrderComparator implements Comparator {
    public static final DefaultOrderComparator INSTANCE = new DefaultOrderComparator();

    @Override
    public final int compare(Object first, Object second) {
        return 0;
    }
}
