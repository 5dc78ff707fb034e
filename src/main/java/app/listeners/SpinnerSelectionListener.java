/*
 * Forwards selections from the main activity's filter spinners to the matching activity handler,
 * chosen by kind: 0 is collection, 1 query, 2 level, 3 irregular, and any other value success.
 * Each handler receives the item currently selected in the spinner field of the activity, not the
 * position argument. That item is cast to the type of its filter.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import de.lorlevo.app.MainActivity;

import app.main.ItemSelectedListeners;
import app.main.OnItemSelectedCallback;

public final class SpinnerSelectionListener implements OnItemSelectedCallback {

	public final MainActivity activity;

	public final int kind;

	public SpinnerSelectionListener(MainActivity activity, int kind) {

		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// When nothing is selected, this listener and the spinner are handed to
		// ItemSelectedListeners instead of calling any activity handler.
		ItemSelectedListeners.setOnItemSelectedListener(this, parent);
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		switch(kind) {
			case 0: {
				// The cast must match the item type of the spinner's adapter; any other item type
				// throws ClassCastException here.
				activity.onCollectionSelected((Integer) activity.collectionFilterSpinner.getSelectedItem());
				break;
			}
			case 1: {
				activity.onQuerySelected((String) activity.queryFilterSpinner.getSelectedItem());
				break;
			}
			case 2: {
				activity.onLevelSelected((Integer) activity.levelFilterSpinner.getSelectedItem());
				break;
			}
			case 3: {
				activity.onIrregularSelected((Boolean) activity.irregularFilterSpinner.getSelectedItem());
				break;
			}
			default: {
				// Any kind outside 0 to 3 reaches this branch and reads the success spinner.
				activity.onSuccessSelected((Integer) activity.successFilterSpinner.getSelectedItem());
				break;
			}
		}
	}
}
