/*
 * A verb entry: adds verb-specific flags to Word and renders them as a one-line property summary
 * and a principal-parts line in HTML. The Since annotation makes Gson leave the class out when it
 * is configured for a version below 1.0.
 */
package de.lorlevo.app;

import android.content.Context;

import de.lorlevo.verben.app.pro.R;

@com.google.gson.annotations.Since(1.0)
public class Verb extends Word
{

    /**
     * The flags are boxed so they can be null; getProperties treats a null flag as false.
     */
    public String mAuxiliary;
    public Boolean mIrregular;
    public Boolean mReflexive;
    public Boolean mSeparable;
    public Integer mReflexiveCase;
    /**
     * Copy constructor: Word's part is copied by super, and the five verb fields are taken over by
     * reference.
     */
    public Verb(final Verb verb)
    {
        super(verb);
        mAuxiliary = verb.mAuxiliary;
        mIrregular = verb.mIrregular;
        mSeparable = verb.mSeparable;
        mReflexive = verb.mReflexive;
        mReflexiveCase = verb.mReflexiveCase;
    }

    @Override
    public String getProperties(Context context)
    {
        StringBuilder sb = new StringBuilder();
        // Exactly one of the two labels is added: true prints irregular, while false or null
        // prints regular.
        if (mIrregular != null && mIrregular)
        {
            sb.append(context.getString(R.string.word_irregular));
        }
        if (mIrregular == null || !mIrregular)
        {
            sb.append(context.getString(R.string.word_regular));
        }
        if (mAuxiliary != null)
        {
            // The " · " separator is added only when something precedes it; irregular, auxiliary
            // "sein" and separable give "<irregular> · sein · <separable>".
            if (sb.length() > 0)
                sb.append(" \u00b7 ");
            sb.append(mAuxiliary);
        }
        if (mReflexive != null && mReflexive)
        {
            if (sb.length() > 0)
                sb.append(" \u00b7 ");
            sb.append(context.getString(R.string.word_reflexive));
        }
        if (mSeparable != null && mSeparable)
        {
            if (sb.length() > 0)
                sb.append(" \u00b7 ");
            sb.append(context.getString(R.string.word_separable));
        }
        return sb.toString();
    }

    @Override
    public String getBasicsHtml()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(mBasic1Html);
        sb.append(" - ");
        sb.append(mBasic2Html);
        // The fourth form appears in brackets only if it has non-blank text; parts a, b, d, c give
        // "a - b (d)  - c", with two spaces before the last dash.
        if (mBasic4Html != null && mBasic4Html.trim().length() > 0)
        {
            sb.append(" (");
            sb.append(mBasic4Html);
            sb.append(") ");
        }
        sb.append(" - ");
        sb.append(mBasic3Html);

        return sb.toString();
    }
}
