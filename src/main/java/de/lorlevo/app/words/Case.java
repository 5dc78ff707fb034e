/*
 * Lists the four German grammatical cases and maps each to a localized label read from the app's
 * string resources.
 */
package de.lorlevo.app.words;

import android.content.Context;

import de.lorlevo.verben.app.pro.R;

public enum Case {
    NOMINATIV, GENITIV, DATIV, AKKUSATIV;

    public String getUsage(Context context) {
        // With no context there is nothing to look a resource up in, so an empty label is returned
        // instead of throwing.
        if (context == null)
            return "";
        switch (this) {
            case NOMINATIV:
                return context.getString(R.string.case_nominative);
            case GENITIV:
                return context.getString(R.string.case_genitive);
            case DATIV:
                return context.getString(R.string.case_dative);
            case AKKUSATIV:
                return context.getString(R.string.case_accusative);
            default:
                return "";
        }
    }
}
