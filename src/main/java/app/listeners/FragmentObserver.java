package app.listeners;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.analytics.Analytics;
import app.detail.WordDetailsFragment;
import app.detail.WordListFragment;
import app.detail.WordListViewModel;
import app.games.GamesFragment;
import app.main.AppPrefs;
import app.main.UiHelper;

import de.lorlevo.app.MainActivity;
import de.lorlevo.verben.app.pro.R;

import java.util.Objects;

/**
 * The kind picks the reaction: 0 updates the clear menu item, 1 handles a mode or category change,
 * any other value shows or hides word details.
 */
public final class FragmentObserver implements Observer {

	public final MainActivity activity;

	public final int kind;

	public FragmentObserver(MainActivity activity, int kind) {

		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onChanged(Object data) {
		switch(kind) {
			case 0: {
				MenuItem item = activity.clearMenuItem;
				// Only a visible clear item is touched, and it is enabled only while the list
				// model has stored data.
				if((item != null) && item.isVisible()) {
					final boolean enabled = activity.wordListModel.hasStoredData();
					UiHelper.setItemState(activity.clearMenuItem, true, enabled);
				}
				break;
			}
			case 1: {
				Pair pair = (Pair) data;
				WordListViewModel wordListModel = activity.wordListModel;
				// The pair carries the nav item in first and a pick-next flag in second; second is also passed
				// to updateMenuItems below.
				Integer category = (Integer) pair.first;
				Boolean pickRandom = (Boolean) pair.second;
				
				Integer oldCategory = wordListModel.currentCategory;
				Integer newCategory = WordListViewModel.toCategoryId(category);
				// Reloading only on a real change keeps the list and its limit of 15 when the same
				// category is posted again.
				if(!Objects.equals(oldCategory, newCategory)) {
					Analytics.logEvent("open_word_list", "type", newCategory);
					wordListModel.currentCategory = newCategory;
					wordListModel.wordLimit = 15;
					wordListModel.resetWords();
					wordListModel.loadWords();
				}
				// step to the next collection that has a name (1..9), wrapping around to 0
				if((pickRandom != null) && pickRandom && wordListModel.isCategory(0)) {
					Integer collection = wordListModel.getCategory();
					Boolean connected = AppPrefs.connected;
					while(true) {
						if(collection == null) {
							collection = 0;
						}
						// Example: 9 steps to 10, which wraps to 0; 0 is accepted without a name
						// check, so the loop ends within ten steps.
						collection = collection.intValue() + 1;
						if(collection.intValue() > 9) {
							collection = 0;
						}
						if(collection.intValue() <= 0 || AppPrefs.getCollectionName(collection) != null) {
							wordListModel.setCategory(collection, true);
							break;
						}
					}
				}
				// show & setup the type spinner
				activity.updateTypeSpinner();

				// Mode must be non-null, because it is unboxed at the visibility check below.
				final Integer gameMode = activity.navViewModel.getNavItem();
				// Filters come from the game model only in mode 10; otherwise they come from the
				// list's current category, or are null when there is none. The collection filter is a
				// games filter only (the list shows its collection in the type spinner).
				Integer collection = Objects.equals(gameMode, 10) ? activity.gameModel.getCollection() : null;
				activity.updateCollectionFilter(collection);

				Boolean irregular;
				if(Objects.equals(gameMode, 10)) {
					irregular = activity.gameModel.getIrregular();
				} else {
					WordListViewModel listModel = activity.wordListModel;
					Integer current = listModel.currentCategory;
					irregular = (current == null) ? null : listModel.getIrregularFlag(current);
				}
				activity.updateIrregularFilter(irregular);

				Integer level;
				if(Objects.equals(gameMode, 10)) {
					level = activity.gameModel.getLevel();
				} else {
					WordListViewModel listModel = activity.wordListModel;
					Integer current = listModel.currentCategory;
					level = (current == null) ? null : listModel.getLevel(current);
				}
				activity.updateLevelFilter(level);

				String query = Objects.equals(gameMode, 40) ? activity.wordListModel.getQuery() : null;
				activity.updateQueryFilter(query);

				activity.updateSuccessFilter(Objects.equals(gameMode, 10) ? activity.gameModel.getSuccess() : activity.wordListModel.getCurrentSuccess());

				if(gameMode.intValue() == 10) {
					// show widget
					activity.gameScore.setVisibility(View.VISIBLE);
				} else {
					// hide points widget
					activity.gameScore.setVisibility(View.GONE);
				}
				// update the content of text views for points & success
				activity.updateGameScore();
				// update menu item labels
				activity.updateMenuItems((Boolean) pair.second);
				// update the button states
				activity.updateNavButtons();
				// make sure the fragment for the current mode exists
				if(activity.findViewById(R.id.fragment_container) != null) {
					if(Objects.equals(activity.navViewModel.getNavItem(), 10)) {
						GamesFragment gameFragment = (GamesFragment) activity.getSupportFragmentManager().findFragmentByTag(GamesFragment.class.getName());
						// A new fragment is added when the class-name lookup finds none or the one
						// found is not added; the same name is passed as its tag.
						if(gameFragment == null || !gameFragment.isAdded()) {
							FragmentManager fm = activity.getSupportFragmentManager();
							FragmentTransaction transaction = fm.beginTransaction();
							transaction.replace(R.id.fragment_container, new GamesFragment(), GamesFragment.class.getName());
							transaction.commit();
							Log.v(MainActivity.class.getName(), "Games fragment added");
						}
					} else {
						WordListFragment listFragment = (WordListFragment) activity.getSupportFragmentManager().findFragmentByTag(WordListFragment.class.getName());
						if(listFragment == null || !listFragment.isAdded()) {
							FragmentManager fm = activity.getSupportFragmentManager();
							FragmentTransaction transaction = fm.beginTransaction();
							transaction.replace(R.id.fragment_container, new WordListFragment(), WordListFragment.class.getName());
							transaction.commit();
							Log.v(MainActivity.class.getName(), "Word list fragment added");
						}
					}
				}
				break;
			}
			default: {
				final Fragment existingFragment = activity.getSupportFragmentManager().findFragmentByTag(WordDetailsFragment.class.getName());
				// When true, the detail fragment is shown, reusing an existing one; otherwise a
				// detail that is shown gets hidden.
				final boolean useDualScreen = activity.wordViewModel.hasWordId();
				if(useDualScreen) {
					FragmentManager fm = activity.getSupportFragmentManager();
					FragmentTransaction transaction = fm.beginTransaction();
					if(existingFragment != null) {
						// show the existing fragment again
						transaction.show(existingFragment);
					} else {
						transaction.add(R.id.detail_fragment_container, new WordDetailsFragment(), WordDetailsFragment.class.getName());
					}
					transaction.commit();
					if(!activity.isDetailShown()) {
						LinearLayout detailContainer = activity.detailFragmentContainer;
						if(detailContainer != null) {
							detailContainer.setVisibility(View.VISIBLE);
							// Outside wide-landscape split screen, the detail takes the list's
							// place, so the app bar and list are hidden.
							if(!UiHelper.isLargeLandscape(activity) || !AppPrefs.isSplitScreen()) {
								activity.appBarContainer.setVisibility(View.INVISIBLE);
								activity.fragmentContainer.setVisibility(View.GONE);
							}
							// hide the keyboard
							UiHelper.hideKeyboard(activity.searchView);
						}
					}
				} else {
					// hide the detail
					if(activity.isDetailShown()) {
						activity.detailFragmentContainer.setVisibility(View.GONE);
						// in split screen mode, don't touch the app layout
						if(!UiHelper.isLargeLandscape(activity) || !AppPrefs.isSplitScreen()) {
							activity.appBarContainer.setVisibility(View.VISIBLE);
							activity.fragmentContainer.setVisibility(View.VISIBLE);
						}
						// restore the focus on the search field
						if(activity.searchView != null) {
							// Focus returns to the search field only when it is expanded and the
							// list is on category 2.
							if(!activity.searchView.isIconified() && activity.wordListModel.isCategory(2)) {
								activity.showSearchKeyboard();
							}
						}
					}
				}
				break;
			}
		}
	}
}
