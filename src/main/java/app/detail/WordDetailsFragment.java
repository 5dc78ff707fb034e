/*
 * Hosts the word details screen: a toolbar with the word menu above a two-page pager of forms and
 * texts. onCreateView must run first, since it fetches the four view models and views that
 * updateTitleAndIcon and setScore use. Current-word changes and menu clicks go through
 * MenuClickListener, which calls back into updateTitleAndIcon and setScore. The chosen tab index
 * is saved in the preference "details_type" and restored on the next opening.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.games.GameStore;
import app.games.GamesViewModel;
import app.main.AppPrefs;
import app.main.UiHelper;
import de.lorlevo.app.observers.FragmentObserver;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

public class WordDetailsFragment extends Fragment {

	public static final int INITIAL_STATE = 0;

	public View rootView;

	public Toolbar toolbar;
	public TabLayout tabLayout;
	public ViewPager viewPager;

	public WordListViewModel wordListViewModel;
	public WordViewModel wordViewModel;
	public NavViewModel navViewModel;
	public GamesViewModel gamesViewModel;

	public Menu menu;
	public MenuItem collectionsItem;

	@SuppressLint("RestrictedApi")
	@Override public View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_details, container, false);

		// Scoping to the activity shares these instances with the child pages, which fetch theirs
		// from requireActivity() too, so updates made here reach them.
		wordListViewModel = new ViewModelProvider(requireActivity()).get(WordListViewModel.class);
		wordViewModel = new ViewModelProvider(requireActivity()).get(WordViewModel.class);
		gamesViewModel = new ViewModelProvider(requireActivity()).get(GamesViewModel.class);
		navViewModel = new ViewModelProvider(requireActivity()).get(NavViewModel.class);

		// Used here only as an observer: each new current word rewrites the toolbar title and
		// collection icon.
		wordViewModel.currentWord.observe(getViewLifecycleOwner(), new MenuClickListener(this, 0));
		wordViewModel.collection.observe(getViewLifecycleOwner(), new FragmentObserver(this));

		toolbar = rootView.findViewById(R.id.word_toolbar);
		toolbar.setPopupTheme(R.style.AppTheme_PopupOverlay);
		toolbar.inflateMenu(R.menu.word_menu);
		toolbar.setOnMenuItemClickListener(new MenuClickListener(this, 1));
		toolbar.setNavigationOnClickListener(new NavClickListener(this));

		menu = toolbar.getMenu();
		UiHelper.showOptionalIcons(menu);
		UiHelper.enableGroupDividers(menu);

		UiHelper.updateCollectionItems(menu);

		// May be null when the menu lacks this item; updateTitleAndIcon checks for that.
		collectionsItem = menu.findItem(R.id.collections_word_menu_item);

		viewPager = rootView.findViewById(R.id.word_forms_pager);

		tabLayout = rootView.findViewById(R.id.word_forms_tab_layout);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.addTab(tabLayout.newTab());

		// The forms page comes first and the texts page second.
		viewPager.setAdapter(
			new FragmentStatePagerAdapter(this.getChildFragmentManager(), 1) {
				@Override
				public int getCount() {
					return 2;
				}

				@Override
				public CharSequence getPageTitle(int position) {
					return getString(position == 0 ? R.string.details_forms : R.string.details_texts);
				}

				@Override
				public Fragment getItem(int position) {
					return position == 0 ? new ListFormsFragment() : new WordTextsFragment();
				}
				 })
			;

		// The stored index is used only when below the tab count: 1 with two tabs opens texts,
		// while a stored 3 leaves the pager on its first page.
		if (AppPrefs.getIntPref("details_type",
					INITIAL_STATE
			) <
			tabLayout.getTabCount()) {
			viewPager.setCurrentItem(
				AppPrefs.getIntPref("details_type",
					INITIAL_STATE
				));
		}
		TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager) {
			// Remembers the selected tab for the next opening
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
				// The index is read back from the tab layout after the page change and saved with
				// apply(), which the next onCreateView reads.
				int position = WordDetailsFragment.this.tabLayout.getSelectedTabPosition();
				AppPrefs.getPreferences().edit().putInt("details_type", position).apply();
			}
		 };
			tabLayout.addOnTabSelectedListener(tabSelectedListener);

		return rootView;
	}

	public final void updateTitleAndIcon() {
		// Without a word id nothing changes; the icon shows uncollected when the word's collection
		// matches category 0, otherwise collected.
		if (!wordViewModel.hasWordId()) return;

		toolbar.setTitle(UiHelper.fromHtml(wordViewModel.getWord().getMain()));

		if (collectionsItem != null)
			collectionsItem.setIcon(WordRepository.sameCategory(wordViewModel.getWord().getCollection(), 0) ?

				VectorDrawableCompat.create(AppPrefs.context.getResources(), R.drawable.ic_uncollected_white, null) :
				VectorDrawableCompat.create(AppPrefs.context.getResources(), R.drawable.ic_collected_white, null)
			);
	}

	public final void setScore(Integer nextScore) {
		// Scores mean null untried, above 0 correct, 0 or below faulty. Asking for the state the
		// word already has returns early, e.g. 1 on score 2 or -1 on score 0. Input 1 stores 1, -1
		// stores -1, and 0 or any other value stores null.
		if (nextScore == null) return;
		if (!wordViewModel.hasWordId()) return;
		Word word = wordViewModel.getWord();
		if (nextScore == 1 && word.getScore() != null && word.getScore() > 0 ||
			nextScore == 0 && word.getScore() == null ||
			nextScore == -1 && word.getScore() != null && word.getScore() <= 0) {
			return;
		}

		Integer nS = null;
		if (nextScore == 1) nS = 1;
		if (nextScore == -1) nS = -1;

		word.setScore(nS);
		// The new score goes through GameStore first, then the same Word object goes to the list,
		// games and word view models.
		GameStore.setWordScore(word.getId(), nS);
		wordListViewModel.updateWord(word);
		gamesViewModel.updateWord(word);
		wordViewModel.updateWordScore(word);
	}

}
