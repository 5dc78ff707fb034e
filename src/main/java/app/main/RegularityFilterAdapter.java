/*
 * Offers two regularity filter choices: true comes first and is labeled irregular, and false is
 * labeled regular. A null item gets an empty label, and text style 0 is passed up.
 */
package app.main;

import android.content.Context;

import de.lorlevo.verben.app.pro.R;

public class RegularityFilterAdapter extends TextSpinnerAdapter<Boolean> {

    public RegularityFilterAdapter(Context context) {
        super(context, 0);

        this.add(true);
        this.add(false);
    }

    @Override
    public CharSequence getItemLabel(Boolean item) {
        if (item != null && item)
            return AppPrefs.context.getText(R.string.filter_irregular);
        else if (item != null && !item)
            return AppPrefs.context.getText(R.string.filter_regular);
        else
            return "";
    }
}
