/*
 * Maps each FormsType to a slot of the forms stored by Forms. Tense, mood and imperative types
 * return the slot's array as Forms.getForms(int) gives it, without checking isForms. Infinitive
 * and participle types instead build new arrays from slots 5 and 6, and only when isForms confirms
 * those slots. Any other type, or a missing slot for those types, yields null.
 */
package de.lorlevo.app.words;

public class VerbForms extends Forms
{
    /**
     * Slot numbers 0 to 16, one per stored group of forms; renumbering a constant makes its
     * FormsType read another group.
     */
    private static final int CONDITIONAL_PAST_INDEX = 15;
    private static final int CONDITIONAL_PAST_PERFECT_INDEX = 16;
    private static final int IMPERATIVE_PRESENT_INDEX = 4;
    private static final int INDICATIVE_FUTURE_PERFECT_INDEX = 10;
    private static final int INDICATIVE_PAST_INDEX = 1;
    private static final int INDICATIVE_PAST_PERFECT_INDEX = 8;
    private static final int INDICATIVE_PRESENT_INDEX = 0;
    private static final int INDICATIVE_PRESENT_PERFECT_INDEX = 7;
    private static final int INDICATIVE_SIMPLE_FUTURE_INDEX = 9;
    private static final int INFINITIVES_INDEX = 5;
    private static final int PARTICIPLES_INDEX = 6;
    private static final int SUBJUNCTIVE_FUTURE_PERFECT_INDEX = 14;
    private static final int SUBJUNCTIVE_PAST_INDEX = 3;
    private static final int SUBJUNCTIVE_PAST_PERFECT_INDEX = 12;
    private static final int SUBJUNCTIVE_PRESENT_INDEX = 2;
    private static final int SUBJUNCTIVE_PRESENT_PERFECT_INDEX = 11;
    private static final int SUBJUNCTIVE_SIMPLE_FUTURE_INDEX = 13;

    public VerbForms()
    {
    }

    /**
     * Each branch tests a different FormsType, so their order does not change the result; a null
     * rt falls through to null.
     */
    @Override
    public String[] getForms(final FormsType rt)
    {
        if(rt == FormsType.INDICATIVE_PRESENT)
        {
            return getForms(INDICATIVE_PRESENT_INDEX);
        }
        if(rt == FormsType.INDICATIVE_PAST)
        {
            return getForms(INDICATIVE_PAST_INDEX);
        }
        if(rt == FormsType.INDICATIVE_PRESENT_PERFECT)
        {
            return getForms(INDICATIVE_PRESENT_PERFECT_INDEX);
        }
        if(rt == FormsType.INDICATIVE_PAST_PERFECT)
        {
            return getForms(INDICATIVE_PAST_PERFECT_INDEX);
        }
        if(rt == FormsType.INDICATIVE_SIMPLE_FUTURE)
        {
            return getForms(INDICATIVE_SIMPLE_FUTURE_INDEX);
        }
        if(rt == FormsType.INDICATIVE_FUTURE_PERFECT)
        {
            return getForms(INDICATIVE_FUTURE_PERFECT_INDEX);
        }
        if(rt == FormsType.SUBJUNCTIVE_PRESENT)
        {
            return getForms(SUBJUNCTIVE_PRESENT_INDEX);
        }
        if(rt == FormsType.SUBJUNCTIVE_PAST)
        {
            return getForms(SUBJUNCTIVE_PAST_INDEX);
        }
        if(rt == FormsType.SUBJUNCTIVE_PRESENT_PERFECT)
        {
            return getForms(SUBJUNCTIVE_PRESENT_PERFECT_INDEX);
        }
        if(rt == FormsType.SUBJUNCTIVE_PAST_PERFECT)
        {
            return getForms(SUBJUNCTIVE_PAST_PERFECT_INDEX);
        }
        if(rt == FormsType.SUBJUNCTIVE_SIMPLE_FUTURE)
        {
            return getForms(SUBJUNCTIVE_SIMPLE_FUTURE_INDEX);
        }
        if(rt == FormsType.SUBJUNCTIVE_FUTURE_PERFECT)
        {
            return getForms(SUBJUNCTIVE_FUTURE_PERFECT_INDEX);
        }
        if(rt == FormsType.CONDITIONAL_PAST)
        {
            return getForms(CONDITIONAL_PAST_INDEX);
        }
        if(rt == FormsType.CONDITIONAL_PAST_PERFECT)
        {
            return getForms(CONDITIONAL_PAST_PERFECT_INDEX);
        }
        if(rt == FormsType.IMPERATIVE_PRESENT)
        {
            return getForms(IMPERATIVE_PRESENT_INDEX);
        }
        // INFINITES packs four entries, infinitive positions 0 and 1 then participle positions 0
        // and 1, giving [inf0, inf1, part0, part1]; both slots must exist, else the result is
        // null.
        if(rt == FormsType.INFINITES && isForms(INFINITIVES_INDEX) && isForms(PARTICIPLES_INDEX))
        {
            return new String[]{this.getForms(INFINITIVES_INDEX)[0], this.getForms(INFINITIVES_INDEX)[1], this.getForms(PARTICIPLES_INDEX)[0],
                    this.getForms(PARTICIPLES_INDEX)[1]};
        }
        if(rt == FormsType.INFINITIVE_PRESENT && isForms(INFINITIVES_INDEX))
        {
            return new String[]{this.getForms(INFINITIVES_INDEX)[0], this.getForms(INFINITIVES_INDEX)[1]};
        }
        // The perfect infinitive reads positions 2 and 3, so the infinitive slot must hold at
        // least four entries, while the present one needs only two.
        if(rt == FormsType.INFINITIVE_PERFECT && isForms(INFINITIVES_INDEX))
        {
            return new String[]{this.getForms(INFINITIVES_INDEX)[2], this.getForms(INFINITIVES_INDEX)[3]};
        }
        // The present participle is position 0 of the participle slot and the perfect participle
        // position 1, each wrapped in a one-element array.
        if(rt == FormsType.PARTICIPLE_PRESENT && isForms(PARTICIPLES_INDEX))
        {
            return new String[]{this.getForms(PARTICIPLES_INDEX)[0]};
        }
        if(rt == FormsType.PARTICIPLE_PERFECT && isForms(PARTICIPLES_INDEX))
        {
            return new String[]{this.getForms(PARTICIPLES_INDEX)[1]};
        }
        // Reached for an unhandled type or when an infinitive or participle slot is absent;
        // callers must handle null.
        return null;
    }

    /**
     * Delegates to Forms.set; VerbForms adds no fields of its own to copy.
     */
    public void set(VerbForms vf)
    {
        super.set(vf);
    }
}
