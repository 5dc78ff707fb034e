/*
 * Drop-down adapter over five verb forms types in a fixed order, styled with GameHeadline, with a
 * grey down-arrow icon and a localized label for each type.
 */
package app.games;

import android.content.Context;

import app.main.AppPrefs;
import app.main.TextSpinnerAdapter;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.verben.app.pro.R;

/**
 * A drop down to select forms types.
 *
 */
public class FormTypeAdapter extends TextSpinnerAdapter {

    public FormTypeAdapter(Context context) {
        super(context, R.style.GameHeadline, new FormsType[]{
                FormsType.INDICATIVE_PRESENT,
                FormsType.INDICATIVE_PAST,
                FormsType.SUBJUNCTIVE_PRESENT,
                FormsType.SUBJUNCTIVE_PAST,
                FormsType.IMPERATIVE_PRESENT
        });
    }

    @Override
    public int getArrowIconRes() {
        return R.drawable.ic_menu_down_grey;
    }

    @Override
    public CharSequence getItemLabel(Object item) {
        // The cast throws ClassCastException for a non-null item that is not a FormsType; null
        // passes the cast and ends at the empty label.
        FormsType formsType = (FormsType) item;
        if (formsType != null && formsType == FormsType.INDICATIVE_PRESENT) {
            // Labels come from AppPrefs.context, not from the context passed to the
            // constructor.
            return AppPrefs.context.getString(R.string.verb_form_simple_present);
        } else if (formsType != null && formsType == FormsType.INDICATIVE_PAST) {
            return AppPrefs.context.getString(R.string.verb_form_simple_past);
        } else if (formsType != null && formsType == FormsType.SUBJUNCTIVE_PRESENT) {
            return AppPrefs.context.getString(R.string.verb_form_subjunctive_present);
        } else if (formsType != null && formsType == FormsType.SUBJUNCTIVE_PAST) {
            return AppPrefs.context.getString(R.string.verb_form_subjunctive_past);
        } else if (formsType != null && formsType == FormsType.IMPERATIVE_PRESENT) {
            return AppPrefs.context.getString(R.string.verb_form_imperative);
        }
        // Null and any type outside the five cases above get an empty label.
        return "";
    }
}
