/*
 * LiveData observer that refreshes parts of the main activity whenever the observed data changes,
 * ignoring the value itself. Kind 0 redraws the game score. Any other kind refreshes the type
 * spinner, the navigation buttons and the menu items.
 */
package app.listeners;

import androidx.lifecycle.Observer;

import de.lorlevo.app.MainActivity;

public final class MainActivityObserver implements Observer {

	public final MainActivity activity;

	public final int kind;

	public MainActivityObserver(MainActivity activity, int kind) {

		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onChanged(Object data) {
		switch(kind) {
			case 0: {
				activity.updateGameScore();
				break;
			}
			default: {
				activity.updateTypeSpinner();
				activity.updateNavButtons();
				activity.updateMenuItems(false);
				break;
			}
		}
	}
}
