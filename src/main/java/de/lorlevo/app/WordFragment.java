/*
 * Shows one word: a toolbar with title, favorite icon and actions, and a pager of six form groups
 * linked to tabs. Word, forms and the selected mode live in WordViewModel and are observed here;
 * the mode decides the pager page, is written by tab selection and read back by the mode observer.
 * Favoriting goes through WordListViewModel, and the favorite icon depends on the word's category,
 * with icons for categories 1 to 9 cached per fragment.
 */
package de.lorlevo.app;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.lorlevo.verben.app.pro.R;

public class WordFragment extends Fragment
{
    private static final String TAG = WordFragment.class.getName();
    WordViewModel wordViewModel;
    WordListViewModel wordListViewModel;
    private View rootView;
    private Menu menu;
    private MenuItem favoriteMenuItem;
    private Drawable unfavoredIcon;

    /**
     * Slot i caches the icon for category i+1 and is filled on first use by getFavoredImage.
     */
    private Drawable[] favoredIcons = new Drawable[9];
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager formsPager;
    private FormsPagerAdapter formsAdapter;

    @Override
    @SuppressLint("RestrictedApi")
    public final View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_word, container, false);

        wordListViewModel = ViewModelProviders.of(m()).get(WordListViewModel.class);
        wordViewModel = ViewModelProviders.of(m()).get(WordViewModel.class);
        // The observers are bound to this fragment's lifecycle and stop with it.
        wordViewModel.formsLiveData.a(this, this::onFormsChanged);
        wordViewModel.wordLiveData.a(this, this::onWordChanged);
        wordViewModel.modeLiveData.a(this, this::onPageSelected);

        // Built once per view; favored variants are made later per category.
        unfavoredIcon = VectorDrawableCompat.create(l().getResources(), R.drawable.ic_unfavored_white, null);

        toolbar = rootView.findViewById(R.id.word_toolbar);
        toolbar.setPopupTheme(R.style.AppTheme_PopupOverlay);
        // The menu is inflated into the toolbar itself, not the activity's options menu, so clicks
        // arrive through the listener set next.
        toolbar.getMenuInflater().inflate(R.menu.word_menu, toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        menu = toolbar.getMenu();
        favoriteMenuItem = menu.findItem(R.id.favor_word_menu_item);

        tabLayout = rootView.findViewById(R.id.word_forms_tab_layout);

        // Six tabs in this order; their count sets the pager's page count, so tab position and
        // page index match.
        tabLayout.a(tabLayout.a().a(R.string.verb_forms_group_overview));
        tabLayout.a(tabLayout.a().a(R.string.verb_forms_group_indicative));
        tabLayout.a(tabLayout.a().a(R.string.verb_forms_group_subjunctive));
        tabLayout.a(tabLayout.a().a(R.string.verb_forms_group_imperative));
        tabLayout.a(tabLayout.a().a(R.string.verb_forms_group_infinite));
        tabLayout.a(tabLayout.a().a(R.string.verb_forms_group_more));

        // Set up the ViewPager with the sections adapter.
        formsPager = rootView.findViewById(R.id.word_forms_pager);
        // The adapter gets the word held at this moment; forms arrive later through
        // onFormsChanged.
        formsAdapter = new FormsPagerAdapter(o(), tabLayout.getTabCount(), wordViewModel.word);
        formsPager.setAdapter(formsAdapter);
        // Pager swipes move the tab indicator; tab selection writes the mode, and the mode
        // observer moves the pager, closing the loop.
        formsPager.a(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.a(new TabLayout.c()
        {
            @Override
            public final void a(final TabLayout.Tab tab)
            {
                wordViewModel.setMode(tab.e);
            }
        });

        // A default is set only when no mode is stored yet, so a mode kept by the view model
        // survives recreating the view.
        if (wordViewModel.modeLiveData.a() == null)
        {
            wordViewModel.setMode(0);
        }

        return rootView;
    }

    /**
     * Expects the Pair to hold the loaded flag first and the forms second; other types fail in the
     * casts.
     */
    private void onFormsChanged(final Pair data)
    {
        FormsPagerAdapter adapter = formsAdapter;
        Forms forms = (Forms) data.second;
        boolean formsLoaded = (Boolean) data.first;
        // Both values are set on the adapter before it is notified, so redrawn pages see the new
        // data.
        adapter.forms = forms;
        adapter.formsLoaded = formsLoaded;
        // notify the pager and its observers that the data changed
        synchronized (adapter)
        {
            if (adapter.b != null)
            {
                adapter.b.onChanged();
            }
        }
        adapter.a.notifyChanged();
    }

    private void onWordChanged(final Word word)
    {
        updateFavoriteMenu();
    }

    private void onPageSelected(final Integer mode)
    {
        formsPager.setCurrentItem(mode);
    }

    private boolean onMenuItemSelected(final MenuItem item)
    {
        if (item.getItemId() == R.id.favor_word_menu_item)
        {
            // On success only the icon and title are refreshed.
            final boolean success = wordListViewModel.setFavorite(wordViewModel.word, true);
            if (success)
            {
                updateFavoriteMenu();
            }
            else
            {
                // On failure a Snackbar with an action is shown; the action runs onSnackbarAction.
                Snackbar snackbar = Snackbar.a(rootView, a(new Object[]{Integer.valueOf(500)}));
                snackbar.a(this::onSnackbarAction);
                snackbar.b();
            }
        }
        // The checks are separate ifs, but each item has its own id, so at most one branch runs.
        if (item.getItemId() == R.id.download_pdf_word_menu_item)
        {
            WordStore.downloadPdf(l(), wordViewModel.getWordId(), wordViewModel.getWordClass());
        }
        if (item.getItemId() == R.id.open_web_word_menu_item)
        {
            WordStore.openWeb(l(), wordViewModel.getWordId(), wordViewModel.getWordClass());
        }
        if (item.getItemId() == R.id.worksheets_web_word_menu_item)
        {
            WordStore.openWorksheets(l(), wordViewModel.getWordId(), wordViewModel.getWordClass());
        }

        if (item.getItemId() == R.id.refresh_word_menu_item)
        {
            wordViewModel.refreshForms();
        }

        // Every click is reported as handled, including ids that match none of the branches.
        return true;
    }

    private void onNavigationClicked(final View view)
    {
        // The navigation button only clears the word in the view model; no fragment transaction
        // happens here.
        wordViewModel.clearWord();
    }

    private void updateFavoriteMenu()
    {
        // Without a word there is nothing to title, and the menu keeps its previous state.
        if (!wordViewModel.hasWord())
        {
            return;
        }

        toolbar.setTitle(WordTitles.titleFor(wordViewModel.word.getMain()));

        if (wordViewModel.word.isFavored())
        {
            // Favored words get a category icon and the title for looping through favorites;
            // others get the plain icon and the add title.
            favoriteMenuItem.setIcon(getFavoredImage(l(), wordViewModel.word.getCategoryValue()));
            favoriteMenuItem.setTitle(R.string.word_menu_loop_favorites);
        }
        else
        {
            favoriteMenuItem.setIcon(unfavoredIcon);
            favoriteMenuItem.setTitle(R.string.word_menu_add_favorites);
        }
    }

    /**
     * A null or 0 category counts as 1; categories 1 to 9 are built once and cached, while higher
     * values are built on every call. Category 3 fills favoredIcons[2] on first use; category 12
     * reaches the builder, which matches no branch and returns null.
     */
    private Drawable getFavoredImage(Context context, Integer category)
    {
        if (context == null)
        {
            return null;
        }
        if (category == null || category == 0)
        {
            category = 1;
        }
        if (category <= favoredIcons.length)
        {
            if (favoredIcons[category - 1] == null)
            {
                favoredIcons[category - 1] = getFavoredImage(context, category, null);
            }
            return favoredIcons[category - 1];
        }
        else
        {
            return getFavoredImage(context, category, null);
        }
    }

    /**
     * Returns icon unchanged when context is null or no branch from 1 to 9 matches; callers pass
     * null, so those cases give null.
     */
    private Drawable getFavoredImage(Context context, Integer category, Drawable icon)
    {
        if (context == null)
        {
            return icon;
        }
        if (category == null || category == 0)
        {
            category = 1;
        }
        if (category == 1)
        {
            icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_favored_white_1, null);
        }
        else if (category == 2)
        {
            icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_favored_white_2, null);
        }
        else if (category == 3)
        {
            icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_favored_white_3, null);
        }
        else if (category == 4)
        {
            icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_favored_white_4, null);
        }
        else if (category == 5)
        {
            icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_favored_white_5, null);
        }
        else if (category == 6)
        {
            icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_favored_white_6, null);
        }
        else if (category == 7)
        {
            icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_favored_white_7, null);
        }
        else if (category == 8)
        {
            icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_favored_white_8, null);
        }
        else if (category == 9)
        {
            icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_favored_white_9, null);
        }
        return icon;
    }

    private void onSnackbarAction(final View view)
    {
        // Runs from the failure Snackbar's action and sets the list view model's type to 0.
        wordListViewModel.setType(0);
    }
}
