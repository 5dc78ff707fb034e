/*
 * Ranks kinds of search match by a numeric sort value, which also serves as the code a type is
 * looked up by.
 */
package de.lorlevo.app.words;

public enum SearchType {
    EQ(10), EQX(11), FEQ(20), FEQX(21), SW(30), SWX(31), REQ(40), REQX(41), FSW(50), FSWX(51), RSW(60), RSWX(61), TRN(90), ALL(100), NF(999);

    private final int sortValue;

    SearchType(final int sortValue) {
        this.sortValue = sortValue;
    }

    public int getSortValue() {
        return this.sortValue;
    }

    public static SearchType valueOf(final Integer val) {
        if (val == null)
            return null;
        return valueOf((int) val);
    }

    /**
     * Scans every constant; a value without a match, such as 12, returns null, and a null Integer
     * also returns null.
     */
    public static SearchType valueOf(final int val) {
        for (final SearchType x : values()) {
            if (x.getSortValue() == val)
                return x;
        }
        return null;
    }
}
