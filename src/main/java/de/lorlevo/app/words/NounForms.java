/*
 * Stores a noun's forms in the positional list from Forms and maps each singular, plural and
 * quantity FormsType to a fixed slot.
 */
package de.lorlevo.app.words;

public class NounForms extends Forms {
    /**
     * Slot layout: 0 singular, 1 plural, 2 and 3 their options, 4 quantity, and 5 to 9 the same
     * five as word variants. Because setForms appends past the end, the slots have to be filled in
     * this order.
     */
    private static final int SINGULAR_INDEX = 0;
    private static final int PLURAL_INDEX = 1;
    private static final int SINGULAR_OPTION_INDEX = 2;
    private static final int PLURAL_OPTION_INDEX = 3;
    private static final int QUANTITY_INDEX = 4;
    private static final int SINGULAR_WORD_INDEX = 5;
    private static final int PLURAL_WORD_INDEX = 6;
    private static final int SINGULAR_WORD_OPTION_INDEX = 7;
    private static final int PLURAL_WORD_OPTION_INDEX = 8;
    private static final int QUANTITY_WORD_INDEX = 9;

    /**
     * A type with no slot here returns null, and so does a slot beyond the stored list, through
     * getForms(int).
     */
    @Override
    public String[] getForms(final FormsType index) {
        if (index == FormsType.SINGULAR)
            return getForms(SINGULAR_INDEX);
        if (index == FormsType.SINGULAR_OPTION)
            return getForms(SINGULAR_OPTION_INDEX);
        if (index == FormsType.SINGULAR_WORD)
            return getForms(SINGULAR_WORD_INDEX);
        if (index == FormsType.SINGULAR_WORD_OPTION)
            return getForms(SINGULAR_WORD_OPTION_INDEX);
        if (index == FormsType.PLURAL)
            return getForms(PLURAL_INDEX);
        if (index == FormsType.PLURAL_OPTION)
            return getForms(PLURAL_OPTION_INDEX);
        if (index == FormsType.PLURAL_WORD)
            return getForms(PLURAL_WORD_INDEX);
        if (index == FormsType.PLURAL_WORD_OPTION)
            return getForms(PLURAL_WORD_OPTION_INDEX);
        if (index == FormsType.QUANTITY)
            return getForms(QUANTITY_INDEX);
        if (index == FormsType.QUANTITY_WORD)
            return getForms(QUANTITY_WORD_INDEX);
        return null;
    }

    /**
     * Typed overload that copies through Forms.set.
     */
    public void set(final NounForms orig) {
        super.set(orig);
    }
}
