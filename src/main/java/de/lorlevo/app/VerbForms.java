/*
 * Forms specialised for verbs, adding only the numbering of its form groups and typed copy
 * methods. Copying and setting are handed straight to Forms.
 */
package de.lorlevo.app;

@com.google.gson.annotations.Since(1.0)
public class VerbForms extends Forms
{
    // how verb forms are numbered, starting from 0
    // indikativ
    public static final int INDICATIVE_PRESENT = 0;
    /**
     * The numbers do not follow mood: the simple groups take 0 to 6 and the compound tenses 7 to
     * 16, 17 indices in all.
     */
    public static final int INDICATIVE_PAST = 1;
    public static final int INDICATIVE_PRESENT_PERFECT = 7;
    public static final int INDICATIVE_PAST_PERFECT = 8;
    public static final int INDICATIVE_SIMPLE_FUTURE = 9;
    public static final int INDICATIVE_FUTURE_PERFECT = 10;
    // konjunktiv
    public static final int SUBJUNCTIVE_PRESENT = 2;
    public static final int SUBJUNCTIVE_PAST = 3;
    public static final int SUBJUNCTIVE_PRESENT_PERFECT = 11;
    public static final int SUBJUNCTIVE_PAST_PERFECT = 12;
    public static final int SUBJUNCTIVE_SIMPLE_FUTURE = 13;
    public static final int SUBJUNCTIVE_FUTURE_PERFECT = 14;
    // konditional
    public static final int CONDITIONAL_PAST = 15;
    public static final int CONDITIONAL_PAST_PERFECT = 16;
    // imperativ
    public static final int IMPERATIVE_PRESENT = 4;
    // infinitiv
    public static final int INFINITIVES = 5;
    // partizip
    public static final int PARTICIPLES = 6;

    /**
     * Gson uses a no-argument constructor when one exists, so deserialized objects start from the
     * defaults Forms sets.
     */
    public VerbForms()
    {
    }

    /**
     * Copies through the Forms copy constructor; there is nothing verb-specific to copy.
     */
    public VerbForms(final VerbForms forms)
    {
        super(forms);
    }

    /**
     * Narrows Forms.set to VerbForms arguments.
     */
    public void set(final VerbForms forms)
    {
        super.set(forms);
    }
}
