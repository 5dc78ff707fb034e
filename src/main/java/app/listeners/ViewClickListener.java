package app.listeners;

import android.content.Intent;
import android.view.View;

import de.lorlevo.app.MainActivity;

import app.main.PayActivity;

public final class ViewClickListener implements View.OnClickListener {

	public final MainActivity activity;

	public final int kind;

	public ViewClickListener(MainActivity activity, int kind) {

		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Kinds 0 and 1 open the games and recents nav items, 2 the pro screen; 3-7 are the close
		// images of the collection, query, level, irregular and success filter rows, which clear
		// their filter and hide the row.
		switch(kind) {
			case 0: {
				activity.openNavItem(10);
				break;
			}
			case 1: {
				activity.openNavItem(30);
				break;
			}
			case 2: {
				activity.startActivity(new Intent(activity, PayActivity.class));
				break;
			}
			case 3: {
				activity.onCollectionSelected(null);
				activity.updateCollectionFilter(null);
				break;
			}
			case 4: {
				activity.onQuerySelected(null);
				activity.updateQueryFilter(null);
				break;
			}
			case 5: {
				activity.onLevelSelected(null);
				activity.updateLevelFilter(null);
				break;
			}
			case 6: {
				activity.onIrregularSelected(null);
				activity.updateIrregularFilter(null);
				break;
			}
			default: {
				activity.onSuccessSelected(null);
				activity.updateSuccessFilter(null);
				break;
			}
		}
	}
}
