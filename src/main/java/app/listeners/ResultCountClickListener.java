/*
 * Click listener that switches the main activity to a navigation item. Kind 0 opens item 20 and
 * any other kind opens item 40, the item the search field switches to when it gains focus.
 */
package app.listeners;

import android.view.View;

import de.lorlevo.app.MainActivity;

public final class ResultCountClickListener implements View.OnClickListener {

	public final MainActivity activity;

	public final int kind;

	public ResultCountClickListener(MainActivity activity, int kind) {

		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch(kind) {
			case 0: {
				activity.openNavItem(20);
				break;
			}
			default: {
				activity.openNavItem(40);
				break;
			}
		}
	}
}
