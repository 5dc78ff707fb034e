package de.lorlevo.app.tools;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public class PreviewEditTextPreference extends EditTextPreference {
    public CharSequence rawSummary;

    public PreviewEditTextPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public PreviewEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreviewEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewEditTextPreference(Context context) {
        super(context);
    }

    /**
     * Line breaks and tabs are removed and the result cut to 15 characters before it reaches
     * super.setText. For example, "ab\ncd" becomes "abcd", and a 20-character text keeps its first 15.
     * Null stays null.
     */
    @Override
    public void setText(final String text) {
        String value = null;
        if (text != null) {
            value = text;
            value = value.replace("\n", "");
            value = value.replace("\r", "");
            value = value.replace("\t", "");
        }
        if (value != null && value.length() > 15) {
            value = value.substring(0, 15);
        }
        super.setText(value);

        // Without a captured summary pattern, there is nothing to refresh.
        if (rawSummary == null) {
            return;
        }
        setSummary(formatSummary(rawSummary));
    }

    // Fills the current text into the summary pattern; blank results become null.
    public final String formatSummary(final CharSequence summary) {
        if (summary == null) {
            return null;
        }
        final String text = summary.toString();
        final String value = getText();
        String formatted;
        if (value != null) {
            // The summary is a format pattern. With "%s" and no text, the result is "", which is
            // returned as null.
            formatted = String.format(text, value);
        } else {
            formatted = String.format(text, "");
        }
        if (formatted.trim().length() == 0) {
            return null;
        }
        return formatted;
    }

    @Override
    public CharSequence getSummary() {
        // The superclass summary is captured once and kept as the pattern, so later calls never
        // format an already formatted string.
        if (rawSummary == null) {
            rawSummary = super.getSummary();
        }
        return formatSummary(rawSummary);
    }
}
