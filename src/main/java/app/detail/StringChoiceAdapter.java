/*
 * Spinner adapter listing a preset choice first, then the remaining choices in their given order,
 * each label wrapped in double quotes.
 */
package app.detail;

import android.content.Context;

import app.main.TextSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StringChoiceAdapter extends TextSpinnerAdapter {

    public StringChoiceAdapter(Context context, String definedChoice, List<String> choices) {
        super(context, 0);
        add(definedChoice);
        ArrayList<String> itemLabels = new ArrayList<>(choices);
        // remove drops the first equal entry, so a preset contained once in choices is not listed
        // twice.
        itemLabels.remove(definedChoice);
        addAll(itemLabels);
    }

    @Override
    public CharSequence getItemLabel(Object optionsItem) {
        return "\"" + optionsItem + "\"";
    }
}
