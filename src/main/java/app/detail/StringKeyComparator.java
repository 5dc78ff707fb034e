package app.detail;

import java.util.Comparator;

/**
 * Comparator for two string keys. Compare is done based on his access time
 */
public final class StringKeyComparator implements Comparator {

  /**
   * Static instance of comparator
   */
  public static final StringKeyComparator INSTANCE = new StringKeyComparator();

  /**
   * Any key that is not a String throws ClassCastException.
   */
  @Override public final int compare(Object o1, Object o2) {
    String k1 = (String)o1, k2 = (String)o2;
    long time2 = WordRepository.recentAccessTimeOf(k2);
    long time1 = WordRepository.recentAccessTimeOf(k1);
    // Arguments are swapped, so the newest access time sorts first. Long.compare avoids the
    // overflow a subtraction could cause.
    return Long.compare(time2, time1); // Values with new dates first
  }
}
