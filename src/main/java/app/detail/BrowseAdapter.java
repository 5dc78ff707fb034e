/*
 * Feeds a toolbar spinner with a single entry whose label is always the browse navigation text,
 * with no primary or secondary icon.
 */
package app.detail;

import android.content.Context;

import app.main.AppPrefs;
import app.main.TextSpinnerAdapter;

import de.lorlevo.verben.app.pro.R;

public class BrowseAdapter extends TextSpinnerAdapter<Integer> {

    public BrowseAdapter(Context context) {
        super(context, R.style.ToolbarTitle, new Integer[0]);
        // The single item 0 is a placeholder, because getItemLabel ignores the value it is given.
        add(0);
    }

    @Override
    public CharSequence getItemLabel(Integer item) {
        return AppPrefs.context.getText(R.string.nav_item_browse);
    }

    @Override
    public int getItemIconRes(Integer item) {
        return 0;
    }

    @Override
    public int getItemSecondaryIconRes(Integer item) {
        return 0;
    }
}
