/*
 * Fills a text spinner with integer level filter codes and maps each code to a string resource
 * label. The constructor adds the codes in the order the dropdown lists them. getItemLabel is the
 * only lookup, so a code added without a matching branch there shows an empty label.
 */
package app.main;

import android.content.Context;

import de.lorlevo.verben.app.pro.R;

public class LevelFilterAdapter extends TextSpinnerAdapter<Integer> {

    public LevelFilterAdapter(Context context) {
        // Passes 0 as the text style and no items; the codes are then added one by one below.
        super(context, 0);

        this.add(0);
        this.add(11);
        this.add(12);
        this.add(21);
        this.add(22);
        this.add(31);
        this.add(32);
        this.add(-12);
        this.add(-21);
        this.add(-22);
        this.add(-31);
        this.add(-32);
    }

    @Override
    public CharSequence getItemLabel(Integer item) {
        // Labels come from AppPrefs.context rather than the adapter's own context, so that static
        // context must be set before the spinner draws. Null or any unlisted code, such as 13,
        // falls through to the empty string.
        if (item != null && item == 0)
            return AppPrefs.context.getText(R.string.filter_level_all);
        else if (item != null && item == 11)
            return AppPrefs.context.getText(R.string.level_a1);
        else if (item != null && item == 12)
            return AppPrefs.context.getText(R.string.level_a2);
        else if (item != null && item == 21)
            return AppPrefs.context.getText(R.string.level_b1);
        else if (item != null && item == 22)
            return AppPrefs.context.getText(R.string.level_b2);
        else if (item != null && item == 31)
            return AppPrefs.context.getText(R.string.level_c1);
        else if (item != null && item == 32)
            return AppPrefs.context.getText(R.string.level_c2);
        else if (item != null && item == -12)
            return AppPrefs.context.getText(R.string.filter_level_a1_a2);
        else if (item != null && item == -21)
            return AppPrefs.context.getText(R.string.filter_level_a1_b1);
        else if (item != null && item == -22)
            return AppPrefs.context.getText(R.string.filter_level_a1_b2);
        else if (item != null && item == -31)
            return AppPrefs.context.getText(R.string.filter_level_a1_c1);
        else if (item != null && item == -32)
            return AppPrefs.context.getText(R.string.filter_level_a1_c2);
        else
            return "";
    }
}
