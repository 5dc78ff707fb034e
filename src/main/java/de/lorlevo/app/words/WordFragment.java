/*
 * Builds the word detail screen: a toolbar with favorite, link and refresh actions, and six tabs
 * backed by a pager of word-form pages. Word state lives in two view models fetched when the view
 * is created, and the fragment registers callbacks on their word result, word-changed and
 * tab-position values. Tab taps go into the view model through selectTab, and the view model's tab
 * position drives the pager, so tabs and pager stay in step. updateFavorIcon sets the title and
 * the favorite icon and label from the current word's category.
 */
package de.lorlevo.app.words;

import a.a.a.a.a_2;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import b.k.a.d_2;
import b.t.a0;
import b.u.a.a.h;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import core.app.common.util.ContextUtils;
import core.app.common.words.WordFormsPagerAdapter;
import core.app.common.words.FavoritesViewModel;
import core.app.common.words.WordStorage;
import core.app.common.words.WordViewModel;

import de.lorlevo.verben.app.pro.R;

public class WordFragment extends d_2 {

    public View rootView;
    public Toolbar toolbar;
    public Menu menu;
    public MenuItem favorMenuItem;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public WordFormsPagerAdapter pagerAdapter;
    public FavoritesViewModel favoritesViewModel;
    public WordViewModel wordViewModel;

    /**
     * One lazily filled slot per category index 0 to 9: slot 0 holds the unfavored icon, slots 1
     * to 9 the matching numbered favored icons.
     */
    public Drawable[] iconCache = new Drawable[10];


    @Override
    @SuppressLint("RestrictedApi")
    public View a(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; rootView is also the anchor for the
        // Snackbar shown when adding a favorite fails.
        rootView = inflater.inflate(R.layout.fragment_word, container, false);

        favoritesViewModel = a_2.a(e()).a(FavoritesViewModel.class);
        wordViewModel = a_2.a(e()).a(WordViewModel.class);
        wordViewModel.getWordResult().a(this, result -> {
            pagerAdapter.d(); // Notify PagerAdapter that the update has occurred
        });
        // When the word changes, the toolbar title and favorite icon are refreshed; a new tab
        // position moves the pager, which is the only place the pager is moved in response to tab
        // taps.
        wordViewModel.getWordChanged().a(this, id -> updateFavorIcon());
        wordViewModel.getTabPosition().a(this, pos -> viewPager.setCurrentItem(pos));

        toolbar = rootView.findViewById(R.id.word_toolbar);
        toolbar.setPopupTheme(R.style.AppTheme_PopupOverlay);
        toolbar.b(R.menu.word_menu);
        toolbar.setOnMenuItemClickListener(item -> {
            // Don't proceed if no word is available
            if (wordViewModel.getWord() == null) {
                return true;
            }

            // The items are tested with separate ifs, but since an item has one id at most one
            // branch runs; every path returns true, so the click counts as handled.
            if (item.getItemId() == R.id.favor_word_menu_item) {
                // A false result from toggleFavorite shows the favorites-maximum message, with an
                // action that opens the favorites through showFavorites(0, true).
                if (favoritesViewModel.toggleFavorite(wordViewModel.getCurrentWord(), true)) {
                    updateFavorIcon();
                } else {
                    final Snackbar snack = Snackbar.a(rootView,
                            a(R.string.alert_favorites_maximum_reached, 500),
                            Snackbar.LENGTH_LONG);
                    snack.a(R.string.alert_go_to_favorites, v -> favoritesViewModel.showFavorites(0, true));
                    snack.h();
                }
            }
            if (item.getItemId() == R.id.download_pdf_word_menu_item) {
                WordStorage.downloadPdf(wordViewModel.getWord());
            }
            if (item.getItemId() == R.id.open_web_word_menu_item) {
                WordStorage.openWeb(wordViewModel.getWord());
            }
            if (item.getItemId() == R.id.worksheets_web_word_menu_item) {
                WordStorage.openWorksheetsWeb(wordViewModel.getWord());
            }
            if (item.getItemId() == R.id.examples_web_word_menu_item) {
                WordStorage.openExamplesWeb(wordViewModel.getWord());
            }
            if (item.getItemId() == R.id.refresh_word_menu_item) {
                wordViewModel.reloadWord();
            }
            return true;
        });
        toolbar.setNavigationOnClickListener(view -> wordViewModel.goBack());
        menu = toolbar.getMenu();
        favorMenuItem = menu.findItem(R.id.favor_word_menu_item);

        tabLayout = rootView.findViewById(R.id.word_forms_tab_layout);
        // The tabs must exist before the adapter is built, because getTabCount() then gives the
        // adapter six pages; their order fixes each group's position, e.g. position 2 is the
        // subjunctive group.
        tabLayout.a(tabLayout.d().a(R.string.verb_forms_group_overview));
        tabLayout.a(tabLayout.d().a(R.string.verb_forms_group_indicative));
        tabLayout.a(tabLayout.d().a(R.string.verb_forms_group_subjunctive));
        tabLayout.a(tabLayout.d().a(R.string.verb_forms_group_imperative));
        tabLayout.a(tabLayout.d().a(R.string.verb_forms_group_infinite));
        tabLayout.a(tabLayout.d().a(R.string.verb_forms_group_more));

        // Create an adapter that knows which fragment should be shown on each page
        viewPager = rootView.findViewById(R.id.word_forms_pager);
        pagerAdapter = new WordFormsPagerAdapter(j(), (tabLayout.getTabCount()), wordViewModel.getCurrentWord());
        viewPager.setAdapter(pagerAdapter);

        // Setup the TabLayout to use the ViewPager
        viewPager.a(new TabLayout.h(tabLayout));
        tabLayout.a(new TabLayout.d_2() {
            @Override
            public void b(TabLayout.g tab) {
                // Only forwards tab.d to selectTab; the pager is then moved by the tab-position
                // callback registered above, not directly here.
                wordViewModel.selectTab(tab.d);
            }

            @Override
            public void a(TabLayout.g tab) { /* Not used */ }

            @Override
            public void c(TabLayout.g tab) { /* Not used */ }
        });

        // When the tab position's a() yields null, tab 0 is selected, and through the callback the
        // pager shows the overview page.
        if (wordViewModel.getTabPosition().a() == null) {
            wordViewModel.selectTab(0);
        }

        return rootView;
    }

    /**
     * Returns at once while the word is not loaded, so callbacks that arrive earlier leave the
     * title and icon unchanged.
     */
    public final void updateFavorIcon() {

        if (!wordViewModel.isLoaded()) {
            return;
        }

        // Update word title in toolbar
        toolbar.setTitle(a0.e(wordViewModel.getCurrentWord().getMain()));

        // Update favor icon, loading each category icon once into the cache
        Integer category = wordViewModel.getCurrentWord().getCategory();
        // A category that WordStorage rejects falls back to 0, which shows the unfavored icon.
        if (!WordStorage.isValidCategory(category)) {
            category = 0;
        }
        Drawable favorIcon = null;
        // Each icon is fetched once: a word in category 3 stores the drawable for
        // ic_favored_white_3 in iconCache[3] on the first call, and later calls reuse it.
        if (category <= iconCache.length) {
            if (iconCache[category] == null) {
                if (WordStorage.isEqual(category, 0)) {
                    favorIcon = h.a(ContextUtils.context.getResources(), R.drawable.ic_unfavored_white, null);
                } else if (WordStorage.isEqual(category, 1)) {
                    favorIcon = h.a(ContextUtils.context.getResources(), R.drawable.ic_favored_white_1, null);
                } else if (WordStorage.isEqual(category, 2)) {
                    favorIcon = h.a(ContextUtils.context.getResources(), R.drawable.ic_favored_white_2, null);
                } else if (WordStorage.isEqual(category, 3)) {
                    favorIcon = h.a(ContextUtils.context.getResources(), R.drawable.ic_favored_white_3, null);
                } else if (WordStorage.isEqual(category, 4)) {
                    favorIcon = h.a(ContextUtils.context.getResources(), R.drawable.ic_favored_white_4, null);
                } else if (WordStorage.isEqual(category, 5)) {
                    favorIcon = h.a(ContextUtils.context.getResources(), R.drawable.ic_favored_white_5, null);
                } else if (WordStorage.isEqual(category, 6)) {
                    favorIcon = h.a(ContextUtils.context.getResources(), R.drawable.ic_favored_white_6, null);
                } else if (WordStorage.isEqual(category, 7)) {
                    favorIcon = h.a(ContextUtils.context.getResources(), R.drawable.ic_favored_white_7, null);
                } else if (WordStorage.isEqual(category, 8)) {
                    favorIcon = h.a(ContextUtils.context.getResources(), R.drawable.ic_favored_white_8, null);
                } else if (WordStorage.isEqual(category, 9)) {
                    favorIcon = h.a(ContextUtils.context.getResources(), R.drawable.ic_favored_white_9, null);
                }
                iconCache[category] = favorIcon;
            }
            favorIcon = iconCache[category];
        }
        favorMenuItem.setIcon(favorIcon);

        if (wordViewModel.getCurrentWord().isCategory()) {
            // Hint at looping through the favorite categories
            favorMenuItem.setTitle(R.string.word_menu_loop_favorites);
        } else {
            // Offer adding the word to the favorites
            favorMenuItem.setTitle(R.string.word_menu_add_favorites);
        }
    }
}
