/*
 * Single-entry spinner adapter whose one item shows the recents label from the app context, with
 * no main or secondary icon.
 */
package app.detail;

import android.content.Context;

import app.main.AppPrefs;
import app.main.TextSpinnerAdapter;
import de.lorlevo.verben.app.pro.R;

public class RecentsAdapter extends TextSpinnerAdapter {

    public RecentsAdapter(Context context) {
        super(context, R.style.ToolbarTitle, new Integer[0]);
        // getItemLabel ignores its argument, so the value of this one item does not change what is
        // shown.
        add(0);
    }

    @Override
    public CharSequence getItemLabel(Object optionsItem) {
        return AppPrefs.context.getText(R.string.nav_item_recents);
    }

    @Override
    public int getItemIconRes(Object optionsItem) {
        return 0;
    }

    @Override
    public int getItemSecondaryIconRes(Object optionsItem) {
        return 0;
    }
}
