/*
 * Extends the support-library text preference so its summary can show the current text. The first
 * summary read is kept as a format pattern, and every read fills it with g_3 via String.format.
 * Setting a text first cleans and shortens it, then pushes the reformatted summary back to the
 * superclass.
 */
package de.lorlevo.app;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.util.AttributeSet;

public class PreviewEditTextPreference extends EditTextPreference
{
    /**
     * Null until f() runs once; after that it holds the unformatted summary, used as the pattern
     * with one format argument.
     */
    CharSequence originalSummary;

    public PreviewEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreviewEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public PreviewEditTextPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PreviewEditTextPreference(Context context)
    {
        super(context);
    }

    @Override
    public final void e()
    {
        super.e();
    }

    @Override
    public final void a(String text)
    {
        if (text != null)
        {
            // Line breaks and tabs are removed, then the text is cut to 15 characters; "ab\ncd"
            // becomes "abcd", and a 20-character text keeps its first 15.
            text = text.replace("\n", "");
            text = text.replace("\r", "");
            text = text.replace("\t", "");
        }
        if (text != null && text.length() > 15)
            text = text.substring(0, 15);
        super.a(text);

        // Before f() has captured the pattern there is nothing to reformat.
        if (originalSummary == null)
            return;

        super.a((CharSequence) formatSummary(originalSummary));
    }

    @Override
    public final CharSequence f()
    {
        // The pattern is captured from the superclass only once, so summaries later set through
        // super.a are formatted results, not new patterns.
        if (originalSummary == null)
        {
            originalSummary = super.f();
        }
        return formatSummary(originalSummary);
    }

    private String formatSummary(final CharSequence originalSummary)
    {
        if (originalSummary == null)
            return null;
        String formatText = originalSummary.toString();
        // g_3 is the format argument; when it is null an empty string is passed so a "%s" pattern
        // still formats.
        if (g_3 != null)
            formatText = String.format(formatText, g_3);
        else
            formatText = String.format(formatText, "");
        // A result that is blank after trimming becomes null; the pattern "%s" with no value
        // yields "" and so null.
        return formatText.trim().length() != 0 ? formatText : null;
    }
}
