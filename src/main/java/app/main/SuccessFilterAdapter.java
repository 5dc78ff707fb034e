/*
 * Offers three success filter values, 1, 0 and -1 in that order, each with a label and an icon.
 */
package app.main;

import android.content.Context;

import de.lorlevo.verben.app.pro.R;

public class SuccessFilterAdapter extends TextSpinnerAdapter<Integer> {

    public SuccessFilterAdapter(Context context) {
        super(context, 0);

        this.add(1);
        this.add(0);
        this.add(-1);
    }

    @Override
    public int getItemIconRes(Integer item) {
        // Only the sign picks the icon: positive gives the success icon, negative the fail icon,
        // and zero the plain one.
        return (item > 0) ? R.drawable.ic_collection_0_success : item < 0 ? R.drawable.ic_collection_0_fail : R.drawable.ic_collection_0;
    }

    @Override
    public CharSequence getItemLabel(Integer item) {
        if (item != null && item == 1)
            return AppPrefs.context.getText(R.string.success_correct);
        else if (item != null && item == 0)
            return AppPrefs.context.getText(R.string.success_untried);
        else if (item != null && item == -1)
            return AppPrefs.context.getText(R.string.success_faulty);
        else
            return "";
    }

    @Override
    public boolean isItemTinted(Integer item) {
        // Returning true makes applyTextAndTint leave these icons untinted, so they keep their own
        // colors.
        return true;
    }

}
