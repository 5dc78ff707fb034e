/*
 * Keeps the search field in step with the word list's stored query as the field gains or loses
 * focus, and moves navigation to the search item when the field is focused.
 */
package app.listeners;

import android.view.View;

import de.lorlevo.app.MainActivity;

import app.detail.WordListViewModel;

public final class SearchFocusListener implements View.OnFocusChangeListener {

	public final MainActivity activity;

	public SearchFocusListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// On every focus change the field is reset to the stored query; passing false means it is
		// not submitted.
		activity.searchView.setQuery(activity.wordListModel.getQuery(), false);
		// Gaining focus while away from item 40 switches to it; on a single pane the open word is
		// cleared first.
		if(hasFocus && !activity.navViewModel.isNavItem(40)) {
			if(activity.isSinglePane()) {
				activity.wordViewModel.clearWord();
			}
			activity.navViewModel.setNavItem(40, false);
		}
		if(hasFocus) {
			activity.showSearchKeyboard();
		}
		// Losing focus passes the current query to addQuery.
		if(!hasFocus) {
			WordListViewModel wordModel = activity.wordListModel;
			if(wordModel != null) {
				wordModel.addQuery(wordModel.getQuery());
			}
		}
	}
}
