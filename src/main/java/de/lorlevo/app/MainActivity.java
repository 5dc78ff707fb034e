/*
 * Runs the app's main screen: a toolbar with a type spinner and a search view, a row of nav
 * buttons, filter chips that each pair a spinner with a close image, a navigation drawer, and
 * containers for the list and detail fragments. Taps, spinner picks, menu items, typed search text
 * and incoming intents become calls on four ViewModels (navigation, word list, word, games), whose
 * LiveData is observed from onCreate. onCreate must run first to build views and models, and
 * onCreateOptionsMenu creates the search view that intent handling needs. In the games nav item,
 * filter changes go to the games model. Elsewhere they are saved per list category and make the
 * word list reset and reload.
 */
package de.lorlevo.app;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.main.AppPrefs;
import app.main.LocaleActivity;
import app.main.PayActivity;
import app.main.CategoryHelper;
import app.main.SearchExpander;
import app.games.CollectionFilterAdapter;
import app.main.CollectionAdapter;
import app.main.LevelFilterAdapter;
import app.main.WirelessSettingsOpener;
import app.main.NotificationHelper;
import app.main.BrowseOpener;
import app.main.RegularityFilterAdapter;
import app.main.SuccessFilterAdapter;
import app.main.UiHelper;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;
import app.games.GameStore;
import app.games.GamesViewModel;
import app.listeners.CloseDialogListener;
import app.listeners.DeferredAction;
import app.listeners.DismissDialogListener;
import app.listeners.FeedbackDialogClickListener;
import app.listeners.FragmentObserver;
import app.listeners.MainActivityObserver;
import app.listeners.ResultCountClickListener;
import app.listeners.ReviewDialogClickListener;
import app.listeners.SearchFocusListener;
import app.listeners.SpinnerSelectionListener;
import app.listeners.ViewClickListener;
import app.listeners.WordListPrefs;
import app.analytics.Analytics;
import app.detail.BrowseAdapter;
import app.detail.StringChoiceAdapter;
import app.detail.RecentsAdapter;
import app.detail.WordListAdapter;
import app.detail.WordListFragment;
import app.detail.NavViewModel;
import app.detail.WordListViewModel;
import app.detail.WordRepository;
import app.detail.WordViewModel;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The interfaces it implements let shared helper classes expand the search, open wireless settings
 * or jump to the browse item without knowing this activity's internals.
 */
public class MainActivity extends LocaleActivity implements NavigationView.OnNavigationItemSelectedListener, SearchExpander, WirelessSettingsOpener, BrowseOpener {
    /**
     * isDetailShown reads this container's visibility, so Back clears the current word only while
     * it is visible.
     */
    public LinearLayout detailFragmentContainer;
    public FrameLayout fragmentContainer;
    public AppBarLayout appBarContainer;
    /**
     * Stays null until onCreateOptionsMenu runs; updateMenuItems checks it before it toggles the
     * search item in the browse nav item.
     */
    public Menu menu;
    public MenuItem searchMenuItem;
    public MenuItem clearMenuItem;
    public MenuItem collectionFilterMenuItem;
    public SearchView searchView;
    public Spinner typeSpinner;
    public DrawerLayout drawerLayout;
    public ViewGroup queryFilterLayout;
    public Spinner queryFilterSpinner;
    public ViewGroup levelFilterLayout;
    public Spinner levelFilterSpinner;
    public ViewGroup irregularFilterLayout;
    public Spinner irregularFilterSpinner;
    public ViewGroup successFilterLayout;
    public Spinner successFilterSpinner;
    public ViewGroup collectionFilterLayout;
    public Spinner collectionFilterSpinner;
    public TextView gameScore;
    public Button gamesButton;
    public Button collectionsButton;
    public Button recentsButton;
    public Button browseButton;
    public NavViewModel navViewModel;
    public WordListViewModel wordListModel;
    public WordViewModel wordViewModel;
    public GamesViewModel gameModel;

    /**
     * Holds the pending delayed search started by onQueryTextChange. performSearch cancels it and
     * sets it back to null, so at most one delayed search waits at any time.
     */
    public Handler searchHandler;

    /**
     * Opens the store page for this app's own package. It prefers an installed activity from the
     * com.android.vending package that can handle the market URI, and falls back to the web store
     * page when none matches.
     */
    public void rateApp() {
        String packageName = getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        PackageManager pm = getPackageManager();
        boolean storeOpened = false;
        // queryIntentActivities lists every activity able to view the market URI. Only the first
        // match from the store package is used, then the loop stops.
        for (ResolveInfo ri : pm.queryIntentActivities(rateIntent, 0)) {
            if (ri.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ComponentName comp = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
                // Binding the intent to that component keeps a chooser from appearing. The flags
                // start it as a new task, reset that task if needed and clear activities above it.
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                rateIntent.setComponent(comp);
                startActivity(rateIntent);
                storeOpened = true;
                break;
            }
        }
        // Covers devices with no activity from the store package, where the https page is opened
        // in whatever handles web links.
        if (!storeOpened) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void openWirelessSettings() {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    @Override
    public void openBrowse() {
        // The same nav item number that updateNavButtons ties to the browse button. The false
        // argument is passed through to the nav model as it is.
        navViewModel.setNavItem(40, false);
    }

    @Override
    public void expandSearch() {
        searchMenuItem.expandActionView();
    }

    /**
     * Back closes in steps: an open drawer first, then a visible detail pane by clearing the
     * current word, and only then the normal dispatcher behaviour.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (isDetailShown()) {
            wordViewModel.clearWord();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Times setContentView and the theme switch and writes the elapsed milliseconds to the
        // verbose log.
        long ms = System.currentTimeMillis();
        setContentView(R.layout.activity_main);
        setTheme(R.style.AppTheme_NoPlaceholderUi);
        Log.v("de.lorlevo.app.MainActivity", "MainActivity.init: " + (System.currentTimeMillis() - ms) + " ms");

        // Preferences are loaded before anything below reads them, such as the review counter and
        // the nav button visibility later on.
        AppPrefs.loadPreferences();

        CategoryHelper.isNotTestLab(this);

        queryFilterLayout = findViewById(R.id.query_filter_layout);
        queryFilterSpinner = findViewById(R.id.query_filter_spinner);
        ImageView queryFilterCloseImage = findViewById(R.id.query_filter_close_image);

        collectionFilterLayout = findViewById(R.id.collection_filter_layout);
        collectionFilterSpinner = findViewById(R.id.collection_filter_spinner);
        ImageView collectionFilterCloseImage = findViewById(R.id.collection_filter_close_image);

        levelFilterLayout = findViewById(R.id.level_filter_layout);
        levelFilterSpinner = findViewById(R.id.level_filter_spinner);
        ImageView levelFilterCloseImage = findViewById(R.id.level_filter_close_image);

        irregularFilterLayout = findViewById(R.id.irregular_filter_layout);
        irregularFilterSpinner = findViewById(R.id.irregular_filter_spinner);
        ImageView irregularFilterCloseImage = findViewById(R.id.irregular_filter_close_image);

        successFilterLayout = findViewById(R.id.success_filter_layout);
        successFilterSpinner = findViewById(R.id.success_filter_spinner);
        ImageView successFilterCloseImage = findViewById(R.id.success_filter_close_image);

        gameScore = findViewById(R.id.game_score);

        // The same listener classes serve all the filter spinners and close images, each with its
        // own int argument, so every widget gets a distinct index.
        collectionFilterSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));
        collectionFilterCloseImage.setOnClickListener(new ViewClickListener(this, 3));
        queryFilterSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));
        queryFilterCloseImage.setOnClickListener(new ViewClickListener(this, 4));
        levelFilterSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 2));
        levelFilterCloseImage.setOnClickListener(new ViewClickListener(this, 5));
        irregularFilterSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 3));
        irregularFilterCloseImage.setOnClickListener(new ViewClickListener(this, 6));
        successFilterSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 4));
        successFilterCloseImage.setOnClickListener(new ViewClickListener(this, 7));

        appBarContainer = findViewById(R.id.app_bar_container);
        fragmentContainer = findViewById(R.id.fragment_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        typeSpinner = findViewById(R.id.spinner);

        setSupportActionBar(toolbar);
        // The title is cleared so that the type spinner, not a text title, fills the toolbar.
        getSupportActionBar().setTitle(null);

        gamesButton = findViewById(R.id.nav_item_games);
        // Each nav button gets its icon as the top compound drawable. styleNavButton later tints
        // exactly this drawable, index 1 of getCompoundDrawables.
        gamesButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.ic_games_grey, null), null, null);
        gamesButton.setOnClickListener(new ViewClickListener(this, 0));

        collectionsButton = findViewById(R.id.nav_item_collections);
        collectionsButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.ic_collections_grey, null), null, null);
        collectionsButton.setOnClickListener(new ResultCountClickListener(this, 0));

        recentsButton = findViewById(R.id.nav_item_recents);
        recentsButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.ic_recents_grey, null), null, null);
        recentsButton.setOnClickListener(new ViewClickListener(this, 1));

        browseButton = findViewById(R.id.nav_item_browse);
        browseButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.ic_browse_grey, null), null, null);
        browseButton.setOnClickListener(new ResultCountClickListener(this, 1));

        ImageView proView = findViewById(R.id.nav_item_pro);
        // The pro entry is hidden, but it still gets a click listener.
        proView.setVisibility(View.GONE);
        proView.setOnClickListener(new ViewClickListener(this, 2));

        detailFragmentContainer = findViewById(R.id.detail_fragment_container);

        // All four models come from a provider bound to this activity, so they outlive
        // configuration changes and are the same instances that fragments get when they ask the
        // activity's provider.
        navViewModel = new ViewModelProvider(this).get(NavViewModel.class);
        wordListModel = new ViewModelProvider(this).get(WordListViewModel.class);
        wordViewModel = new ViewModelProvider(this).get(WordViewModel.class);
        gameModel = new ViewModelProvider(this).get(GamesViewModel.class);
        // Observers are bound to this activity's lifecycle, so they only get updates while it is
        // at least started and are removed when it is destroyed.
        wordListModel.wordsResult.observe(this, new FragmentObserver(this, 0));
        gameModel.score.observe(this, new MainActivityObserver(this, 0));
        navViewModel.navItemLiveData.observe(this, new FragmentObserver(this, 1));
        wordListModel.categoryData.observe(this, new MainActivityObserver(this, 1));
        wordViewModel.currentWord.observe(this, new FragmentObserver(this, 2));
        // updateTypeSpinner swaps this spinner's adapter and selection whenever the nav item
        // changes, and a spinner can then report a selection by itself. The equality checks below
        // keep that from resetting the category or the game type, and from logging a new game
        // event.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // In the collections nav item the spinner items are categories. A new category is
                // set only when WordRepository says it is not the same as the current one.
                if (navViewModel.isNavItem(20)) {
                    Integer category = (Integer) parent.getItemAtPosition(position);
                    Integer currentCategory = wordListModel.getCategory();
                    if (!WordRepository.sameCategory(currentCategory, category)) {
                        wordListModel.setCategory(category, true);
                    }
                }
                // In the games nav item the spinner items are game types. A changed type is saved
                // to the game preferences, logged as an open_game event and then published through
                // gameType.
                if (navViewModel.isNavItem(10)) {
                    Integer type = (Integer) parent.getItemAtPosition(position);
                    if (!Objects.equals(Integer.valueOf(gameModel.getType()), type)) {
                        GamesViewModel games = gameModel;
                        int typeValue = type;
                        // only store and publish the type if it differs from the current one
                        if (games.gameType.getValue() == null || games.gameType.getValue().intValue() != typeValue) {
                            GameStore.getPrefs().edit().putInt("de.lorlevo.app.games.type", typeValue).apply();
                            Analytics.logEvent("open_game", "type", typeValue);
                            games.gameType.setValue(typeValue);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        drawerLayout = findViewById(R.id.activity_main);
        // The toggle links the toolbar's home button to the drawer, and syncState draws the
        // indicator to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.nav_menu_open, R.string.nav_menu_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the drawer menu icons in their own colours and stops the default
        // grey tint.
        navigationView.setItemIconTintList(null);
        Menu navMenu = navigationView.getMenu();
        // Both upgrade entries are hidden, though onNavigationItemSelected still handles them.
        navMenu.findItem(R.id.nav_menu_pro).setVisible(false);
        navMenu.findItem(R.id.nav_menu_top).setVisible(false);

        // The header's version label is looked up and set each time the drawer opens, and the null
        // check skips it if the header view has no such label.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                final TextView version = navigationView.findViewById(R.id.nav_header_version);
                if (version != null) {
                    version.setText("v4.1.161 verbs pro");
                }
            }
        });

        // review dialog
        AppPrefs.getPreferences().edit().putInt("launch_count", AppPrefs.getIntPref("launch_count", 0) + 1).apply();
        if (!AppPrefs.getBooleanPref("dont_ask_for_review") && AppPrefs.getIntPref("launch_count", 0) % 25 == 0) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setMessage(getString(R.string.review_feeling));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.review_yes), new ReviewDialogClickListener(this, 1));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.review_bad), new FeedbackDialogClickListener(this, 1));
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu2) {
        menu = menu2;

        getMenuInflater().inflate(R.menu.menu, menu2);

        // The icons and group dividers are set up right after inflation, before any items are
        // looked up or changed.
        UiHelper.showOptionalIcons(menu2);
        UiHelper.enableGroupDividers(menu2);

        searchMenuItem = menu.findItem(R.id.search_menu_item);
        searchView = (SearchView) searchMenuItem.getActionView();
        clearMenuItem = menu.findItem(R.id.clear_menu_item);
        collectionFilterMenuItem = menu.findItem(R.id.collection_filter_menu_item);
        // Each of the nine collection filter items shows only when that collection has a name, and
        // takes its title from the collection's label.
        menu.findItem(R.id.collection_filter_1_menu_item).setVisible(AppPrefs.hasCollectionName(1));
        menu.findItem(R.id.collection_filter_1_menu_item).setTitle(AppPrefs.getCollectionLabel(1));
        menu.findItem(R.id.collection_filter_2_menu_item).setVisible(AppPrefs.hasCollectionName(2));
        menu.findItem(R.id.collection_filter_2_menu_item).setTitle(AppPrefs.getCollectionLabel(2));
        menu.findItem(R.id.collection_filter_3_menu_item).setVisible(AppPrefs.hasCollectionName(3));
        menu.findItem(R.id.collection_filter_3_menu_item).setTitle(AppPrefs.getCollectionLabel(3));
        menu.findItem(R.id.collection_filter_4_menu_item).setVisible(AppPrefs.hasCollectionName(4));
        menu.findItem(R.id.collection_filter_4_menu_item).setTitle(AppPrefs.getCollectionLabel(4));
        menu.findItem(R.id.collection_filter_5_menu_item).setVisible(AppPrefs.hasCollectionName(5));
        menu.findItem(R.id.collection_filter_5_menu_item).setTitle(AppPrefs.getCollectionLabel(5));
        menu.findItem(R.id.collection_filter_6_menu_item).setVisible(AppPrefs.hasCollectionName(6));
        menu.findItem(R.id.collection_filter_6_menu_item).setTitle(AppPrefs.getCollectionLabel(6));
        menu.findItem(R.id.collection_filter_7_menu_item).setVisible(AppPrefs.hasCollectionName(7));
        menu.findItem(R.id.collection_filter_7_menu_item).setTitle(AppPrefs.getCollectionLabel(7));
        menu.findItem(R.id.collection_filter_8_menu_item).setVisible(AppPrefs.hasCollectionName(8));
        menu.findItem(R.id.collection_filter_8_menu_item).setTitle(AppPrefs.getCollectionLabel(8));
        menu.findItem(R.id.collection_filter_9_menu_item).setVisible(AppPrefs.hasCollectionName(9));
        menu.findItem(R.id.collection_filter_9_menu_item).setTitle(AppPrefs.getCollectionLabel(9));

        // post runs the deferred action on a later pass of the main thread's queue, after the
        // search view has been attached.
        searchView.post(new DeferredAction(this));
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        // Linking the searchable info makes a submit go through the platform search system for
        // this activity, which is how ACTION_SEARCH intents reach handleIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryRefinementEnabled(true);
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                UiHelper.hideKeyboard(searchView);
                performSearch(query, true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                if (searchHandler != null) {
                    searchHandler.removeCallbacksAndMessages(null);
                }
                searchHandler = new Handler();
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        performSearch(query, false);
                    }
                }, 100L);
                return true;
            }
        });

        // Called with false so the search item is never toggled here; only the item states and
        // collapsing apply.
        updateMenuItems(false);

        // handleIntent is called here because searchView only exists from this point; an earlier
        // onPostResume call leaves the intent to this one.
        handleIntent(getIntent());

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent, so the handleIntent call in
        // onPostResume sees it and not the old intent, which may already be marked as used.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The checks are separate ifs, not else-ifs, and the UiHelper filter lookups give null for
     * items that are not filters of their kind. So each item takes only its own branch and then
     * falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.refresh_menu_item) {
            // Refresh first drops the current words and then loads them again.
            wordListModel.resetWords();
            wordListModel.loadWords();
        }
        if (id == R.id.clear_menu_item) {
            // Category 1 asks before clearing the recent words and category 0 asks before clearing
            // the collection. Any other category makes the clear item do nothing.
            if (wordListModel.isCategory(1)) {
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(getString(R.string.alert_clear_resents));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_cancel), DismissDialogListener.INSTANCE);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_clear), new ReviewDialogClickListener(this, 0));
                dialog.show();
            }
            if (wordListModel.isCategory(0)) {
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(getString(R.string.alert_clear_collection));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_cancel), CloseDialogListener.INSTANCE);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_clear), new FeedbackDialogClickListener(this, 0));
                dialog.show();
            }
        }
        if (id == R.id.settings_menu_item) {
            AppPrefs.openSettings(this);
        }
        Integer collectionFilter = UiHelper.getCollectionFilter(item);
        // Each filter choice is first applied to the right model and then shown as a chip with a
        // spinner, so the chip always shows the value just picked.
        if (collectionFilter != null) {
            onCollectionSelected(collectionFilter);
            updateCollectionFilter(collectionFilter);
        }
        Integer levelFilter = UiHelper.getLevelFilter(item);
        if (levelFilter != null) {
            onLevelSelected(levelFilter);
            updateLevelFilter(levelFilter);
        }
        Boolean irregularFilter = UiHelper.getIrregularFilter(item);
        if (irregularFilter != null) {
            onIrregularSelected(irregularFilter);
            updateIrregularFilter(irregularFilter);
        }
        Integer successFilter = UiHelper.getCorrectnessFilter(item);
        if (successFilter != null) {
            onSuccessSelected(successFilter);
            updateSuccessFilter(successFilter);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Both upgrade items lead to the pro screen, which offers the pro and top listings.
        if (item.getItemId() == R.id.nav_menu_pro || item.getItemId() == R.id.nav_menu_top) {
            startActivity(new Intent(this, PayActivity.class));
        }
        // The drawer closes for every item, whether or not it opened the pro screen.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Handles the current intent on every resume. A new search or notification intent that
        // arrives while the activity runs is handled here once onNewIntent has stored it.
        handleIntent(getIntent());

        // When the system settings hold the firebase.test.lab key, a hint is shown as a long
        // toast.
        if (Settings.System.getString(getContentResolver(), "firebase.test.lab") != null) {
            UiHelper.showToast(this, getString(R.string.firebase_test_lab_hint), Toast.LENGTH_LONG);
        }

        long ms = System.currentTimeMillis();
        // The analytics instance may still be null. When it exists, data collection is switched on
        // or off from the user's google_analytics preference on each resume.
        FirebaseAnalytics firebaseAnalytics = Analytics.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(AppPrefs.getBooleanPref("google_analytics"));
        }
        Log.v("de.lorlevo.app.MainActivity", "Trackings.init: " + (System.currentTimeMillis() - ms) + " ms");

        // Reads the current theme, locale, translation locales and notification preferences and
        // compares them with the values AppPrefs keeps, which is how a change made on the settings
        // screen is noticed when this activity resumes.
        final Boolean wordOfTheDayNotification = AppPrefs.getBooleanPref("word_of_the_day_notification");
        final Boolean darkTheme = AppPrefs.getDarkThemePref();
        final Locale locale = AppPrefs.getAppLocale();
        final Set<Locale> translationLocales = AppPrefs.getTranslationLocales();
        if (AppPrefs.differs(AppPrefs.darkTheme, darkTheme)
                || AppPrefs.differs(AppPrefs.currentLocale, locale)
                || AppPrefs.differs(AppPrefs.translationLocales, translationLocales)
                || AppPrefs.differs(AppPrefs.wordOfTheDayNotification, wordOfTheDayNotification)) {
            // A new configured context is built from the application context before the restart,
            // so the recreated activity uses the new locale and theme.
            AppPrefs.context = AppPrefs.applyLocaleAndTheme(App.appContext);
            if (AppPrefs.differs(AppPrefs.wordOfTheDayNotification, wordOfTheDayNotification)) {
                NotificationHelper.updateWordOfTheDaySubscription();
            }
            // Restarts with the same intent. When handleIntent has already marked it as used, the
            // search or notification is not handled again after the restart.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public final void handleIntent(Intent intent) {
        // The "used" extra marks an intent as handled. handleIntent runs from both
        // onCreateOptionsMenu and onPostResume, so without this flag the same search or
        // notification would be processed twice. Before searchView exists nothing is handled.
        if (searchView == null || intent != null && intent.getBooleanExtra("used", false)) {
            return;
        }

        // The ternary yields "word_of_day_channel" only when the extras exist and contain open_id,
        // so this branch runs exactly for intents that carry an open_id extra.
        if (intent != null && "word_of_day_channel".equals(intent.getExtras() != null
                && intent.getExtras().containsKey("open_id")
                ? "word_of_day_channel"
                : "news_channel")) {
            // URI.create throws on a null or badly formed id. The exception is logged and the rest
            // of the intent is still handled.
            try {
                URI wordId = URI.create(intent.getStringExtra("open_id"));
                new WordViewModel.WordLoadTask(wordViewModel, wordId).execute();
            } catch (Exception e) {
                Log.e("de.lorlevo.app.MainActivity", e.getMessage(), e);
            }
        }

        // Search and share handling need searchView, which exists only after onCreateOptionsMenu.
        if (searchView != null && intent != null
                && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            // The text is put into the search view without submitting it, and performSearch with
            // false then also passes the query to the word list model.
            searchView.setQuery(query, false);
            performSearch(query, false);
            // The words of a new query load in the background, so the best match is picked once
            // they are loaded.
            wordListModel.wordsResult.observe(this, new Observer<Pair<Boolean, List<Word>>>() {
                @Override
                public void onChanged(Pair<Boolean, List<Word>> result) {
                    if (!result.first) {
                        return;
                    }
                    wordListModel.wordsResult.removeObserver(this);
                    final WordListFragment fragment = (WordListFragment) getSupportFragmentManager().findFragmentByTag(WordListFragment.class.getName());
                    // A best match is opened only when the list fragment exists, shows category 2
                    // and has a non-empty query.
                    if (fragment != null && fragment.wordListViewModel.isCategory(2)) {
                        WordListViewModel listModel = fragment.wordListViewModel;
                        if (listModel.getQuery() != null && listModel.getQuery().length() > 0) {
                            WordListAdapter adapter = fragment.adapter;
                            if (adapter != null) {
                                List<Word> words = adapter.words;
                                Word word;
                                // pick the only result, or the first one if it ranks clearly better than the second
                                if (words != null && words.size() == 1) {
                                    word = adapter.words.get(0);
                                } else if (adapter.words != null && adapter.words.size() >= 2
                                        && adapter.words.get(0).getSearchType() != null
                                        && adapter.words.get(1).getSearchType() != null
                                        && adapter.words.get(0).getSearchType().getSortValue()
                                        < adapter.words.get(1).getSearchType().getSortValue()) {
                                    word = adapter.words.get(0);
                                } else {
                                    word = null;
                                }
                                if (word != null) {
                                    fragment.wordViewModel.onWordLoaded(word);
                                    // The picked word is also stored in the map of loaded words
                                    // for the current category, under its id.
                                    Map<URI, Word> loadedWords = fragment.wordListViewModel.getWordsFor(fragment.wordListViewModel.currentCategory);
                                    if (loadedWords != null) {
                                        loadedWords.put(word.getId(), word);
                                    }
                                }
                            }
                        }
                    }
                }
            });
            UiHelper.hideKeyboard(searchView);
        }

        if (searchView != null && intent != null
                && Intent.ACTION_SEND.equals(intent.getAction())
                && "text/plain".equals(intent.getType())) {
            // Shared plain text fills the search field and runs a search. With no EXTRA_TEXT, the
            // empty string makes performSearch clear the query.
            String sharedText = "";
            if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                // Every character other than a letter or space is dropped before trimming. For
                // example, "go, went!" becomes "go went".
                sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
                        .replaceAll("[^\\p{L} ]", "").trim();
            }
            searchMenuItem.expandActionView();
            searchView.setQuery(sharedText, false);
            performSearch(sharedText, false);
        }

        // Any intent that reached this point is marked as used, whether or not one of the branches
        // above handled it.
        if (intent != null) {
            intent.putExtra("used", true);
        }
    }

    /**
     * Cancels any pending delayed search, so a submit or an intent search replaces a search that
     * is still waiting. Then it trims the query: "  go " becomes "go", and a null or all-blank
     * query becomes null, which clears the query filter and hides its chip.
     */
    public final void performSearch(String query, boolean skipModelUpdate) {
        Handler handler = this.searchHandler;
        String trimmed = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.searchHandler = null;
        if (query != null && !query.trim().isEmpty()) {
            trimmed = query.trim();
        }
        if (!skipModelUpdate) {
            wordListModel.updateQuery(trimmed);
        }
        onQuerySelected(trimmed);
        updateQueryFilter(trimmed);
    }

    /**
     * A null collection hides the chip. Otherwise a new adapter is set and the spinner moves to
     * the value's position in it. The three update filter methods below follow the same pattern.
     */
    public final void updateCollectionFilter(Integer collection) {
        if (collection == null) {
            collectionFilterLayout.setVisibility(View.GONE);
        } else {
            ArrayAdapter<Integer> adapter = new CollectionAdapter(this);
            collectionFilterSpinner.setAdapter(adapter);
            collectionFilterSpinner.setSelection(adapter.getPosition(collection));
            collectionFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The score shows only in the games nav item, and the "" + score part turns the int into text.
     */
    public final void updateGameScore() {
        if (navViewModel.getNavItem().intValue() == 10) {
            gameScore.setVisibility(View.VISIBLE);
            int score = gameModel.getScore();
            gameScore.setText("" + score);
        } else {
            gameScore.setVisibility(View.GONE);
        }
    }

    public final void updateIrregularFilter(Boolean irregular) {
        if (irregular == null) {
            irregularFilterLayout.setVisibility(View.GONE);
        } else {
            ArrayAdapter<Boolean> adapter = new RegularityFilterAdapter(this);
            irregularFilterSpinner.setAdapter(adapter);
            irregularFilterSpinner.setSelection(adapter.getPosition(irregular));
            irregularFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void updateLevelFilter(Integer level) {
        if (level == null) {
            levelFilterLayout.setVisibility(View.GONE);
        } else {
            ArrayAdapter<Integer> adapter = new LevelFilterAdapter(this);
            levelFilterSpinner.setAdapter(adapter);
            levelFilterSpinner.setSelection(adapter.getPosition(level));
            levelFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the clear, search and collection filter menu items for the current nav item through
     * UiHelper's two boolean flags. Every item except browse also collapses an open search.
     */
    public final void updateMenuItems(Boolean toggleSearch) {
        if (navViewModel.isNavItem(10)) {
            UiHelper.setItemState(clearMenuItem, false, false);
            UiHelper.setItemState(searchMenuItem, false, false);
            UiHelper.setItemState(collectionFilterMenuItem, true, true);
            if (searchMenuItem != null) {
                searchMenuItem.collapseActionView();
            }
        }
        if (navViewModel.isNavItem(20)) {
            // The clear item's second flag follows whether the word list has stored data, so an
            // empty list gets the other state.
            UiHelper.setItemState(clearMenuItem, true, wordListModel.hasStoredData());
            UiHelper.setItemState(searchMenuItem, true, true);
            UiHelper.setItemState(collectionFilterMenuItem, false, false);
            if (searchMenuItem != null) {
                searchMenuItem.collapseActionView();
            }
        }
        if (navViewModel.isNavItem(30)) {
            UiHelper.setItemState(clearMenuItem, true, wordListModel.hasStoredData());
            UiHelper.setItemState(searchMenuItem, true, true);
            UiHelper.setItemState(collectionFilterMenuItem, false, false);
            if (searchMenuItem != null) {
                searchMenuItem.collapseActionView();
            }
        }
        if (navViewModel.isNavItem(40)) {
            UiHelper.setItemState(clearMenuItem, false, false);
            UiHelper.setItemState(searchMenuItem, true, true);
            UiHelper.setItemState(collectionFilterMenuItem, false, false);
            // In browse, a true toggleSearch flips the search: an expanded search view collapses
            // and a collapsed one expands. A null or false toggleSearch leaves it as it is.
            if (menu != null) {
                if (toggleSearch != null && toggleSearch && !searchView.isIconified()) {
                    searchMenuItem.collapseActionView();
                } else if (toggleSearch != null && toggleSearch) {
                    searchMenuItem.expandActionView();
                }
            }
        }
    }

    /**
     * Marks the button of the current nav item as selected. The games button is hidden when the
     * games2 preference is false.
     */
    public final void updateNavButtons() {
        Integer navItem = navViewModel.getNavItem();
        boolean gamesSelected = Objects.equals(navItem, Integer.valueOf(10));
        boolean gamesEnabled;
        try {
            gamesEnabled = AppPrefs.getPreferences().getBoolean("games2", true);
        } catch (NullPointerException e) {
            Log.e("de.lorlevo.app.MainActivity", e.getMessage(), e);
            gamesEnabled = false;
        }
        styleNavButton(gamesButton, gamesSelected, gamesEnabled);
        styleNavButton(collectionsButton, Objects.equals(navItem, Integer.valueOf(20)), true);
        styleNavButton(recentsButton, Objects.equals(navItem, Integer.valueOf(30)), true);
        styleNavButton(browseButton, Objects.equals(navItem, Integer.valueOf(40)), true);
        Integer category = wordListModel.getCategory();
        if (collectionsButton != null) {
            // The collections button shows the current category's collection name. A null or blank
            // name falls back to the default label.
            String name = AppPrefs.getCollectionName(category);
            String label = name == null || name.trim().length() == 0
                    ? getText(R.string.nav_item_collections).toString() : name;
            collectionsButton.setText(label);
        }
    }

    /**
     * The query chip's adapter is built from the current query and the model's last queries, so
     * the spinner can offer earlier searches.
     */
    public final void updateQueryFilter(String query) {
        if (query == null) {
            queryFilterLayout.setVisibility(View.GONE);
        } else {
            ArrayAdapter<String> adapter = new StringChoiceAdapter(this, query, wordListModel.lastQueries);
            queryFilterSpinner.setAdapter(adapter);
            queryFilterSpinner.setSelection(adapter.getPosition(query));
            queryFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the toolbar spinner's adapter for the current nav item: game types, collection
     * categories, or the recents and browse adapters.
     */
    public final void updateTypeSpinner() {
        Integer navItem = navViewModel.getNavItem();
        // deepEquals boxes 10 and compares it with equals, so it works the same as the
        // Objects.equals checks below.
        boolean isGames = Objects.deepEquals(navItem, 10);
        if (isGames) {
            Integer type = gameModel.getType();
            ArrayAdapter<Integer> adapter = new CollectionFilterAdapter(this, 0);
            typeSpinner.setAdapter(adapter);
            int position = adapter.getPosition(type);
            typeSpinner.setSelection(position);
        }
        if (Objects.equals(navItem, Integer.valueOf(20))) {
            Integer category = wordListModel.getCategory();
            ArrayAdapter<Integer> adapter = new CollectionFilterAdapter(this, 1);
            typeSpinner.setAdapter(adapter);
            // An invalid category selects the position of category 0.
            int position = adapter.getPosition(WordRepository.isValidCategory(category) ? category.intValue() : 0);
            typeSpinner.setSelection(position);
        }
        if (Objects.equals(navItem, Integer.valueOf(30))) {
            RecentsAdapter recentsAdapter = new RecentsAdapter(this);
            typeSpinner.setAdapter(recentsAdapter);
        }
        if (Objects.equals(navItem, Integer.valueOf(40))) {
            BrowseAdapter browseAdapter = new BrowseAdapter(this);
            typeSpinner.setAdapter(browseAdapter);
        }
    }

    public final void updateSuccessFilter(Integer success) {
        if (success == null) {
            successFilterLayout.setVisibility(View.GONE);
        } else {
            ArrayAdapter<Integer> adapter = new SuccessFilterAdapter(this);
            successFilterSpinner.setAdapter(adapter);
            successFilterSpinner.setSelection(adapter.getPosition(success));
            successFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void sendFeedbackMail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Starts a send intent addressed to the contact mail string with the app name as subject,
        // shown through a chooser titled "Send mail...".
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{getString(R.string.nav_menu_contact_mail)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    public final boolean isDetailShown() {
        return detailFragmentContainer != null && detailFragmentContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Single pane unless the device is large and in landscape and split screen is turned on in the
     * preferences.
     */
    public final boolean isSinglePane() {
        return !UiHelper.isLargeLandscape(this) || !AppPrefs.isSplitScreen();
    }

    /**
     * The second argument is true only when the requested item is already current and there is no
     * word shown in single pane. In single pane, opening any nav item then clears the word.
     */
    public final void openNavItem(int navItem) {
        navViewModel.setNavItem(navItem, !(wordViewModel.hasWordId() && isSinglePane()) && navViewModel.isNavItem(navItem));
        if (isSinglePane()) {
            wordViewModel.clearWord();
        }
    }

    public final void showSearchKeyboard() {
        if (wordListModel != null) {
            if (searchView != null) {
                // setIconified(false) expands the search view. Selecting all the text makes the
                // next keystroke replace the old query, and SHOW_IMPLICIT asks for the keyboard
                // without forcing it.
                searchView.setIconified(false);
                EditText text = searchView.findViewById(R.id.search_src_text);
                if (text != null) {
                    text.selectAll();
                    InputMethodManager inputMethodManager = (InputMethodManager) UiHelper.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        }
    }

    /**
     * Only the games model takes a collection filter. In the other nav items this call does
     * nothing.
     */
    public final void onCollectionSelected(Integer collection) {
        if (navViewModel.isNavItem(10)) {
            gameModel.setCollection(collection);
        }
    }

    /**
     * Games pass the value to the games model. For word lists a changed value is logged when not
     * null, stored under the current category's key (0, 1 or 2), with "" for null, and then the
     * list reloads.
     */
    public final void onIrregularSelected(Boolean irregular) {
        if (navViewModel.isNavItem(10)) {
            gameModel.setIrregular(irregular);
        } else {
            WordListViewModel model = this.wordListModel;
            Integer listType = model.currentCategory;
            if (!Objects.equals(model.getIrregularFlag(listType), irregular)) {
                if (irregular != null) {
                    Analytics.logEvent("filter", "irregular", irregular);
                }
                // A null category or one other than 0, 1 or 2 stores nothing, but the list is
                // still reset and reloaded.
                if (listType != null) {
                    String value;
                    if (irregular != null) {
                        value = irregular.toString();
                    } else {
                        value = "";
                    }
                    if (listType.intValue() == 0) {
                        WordListPrefs.putString("word_list_favorites_irregular", value);
                    }
                    if (listType.intValue() == 1) {
                        WordListPrefs.putString("word_list_recents_irregular", value);
                    }
                    if (listType.intValue() == 2) {
                        WordListPrefs.putString("word_list_browse_irregular", value);
                    }
                }
                model.resetWords();
                model.loadWords();
            }
        }
    }

    /**
     * Same flow as onIrregularSelected, for the level filter and its own preference keys.
     */
    public final void onLevelSelected(Integer level) {
        if (navViewModel.isNavItem(10)) {
            gameModel.setLevel(level);
        } else {
            WordListViewModel model = this.wordListModel;
            Integer listType = model.currentCategory;
            if (!Objects.equals(model.getLevel(listType), level)) {
                if (level != null) {
                    Analytics.logEvent("filter", "level", level);
                }
                if (listType != null) {
                    String value;
                    if (level != null) {
                        value = level.toString();
                    } else {
                        value = "";
                    }
                    if (listType.intValue() == 0) {
                        WordListPrefs.putString("word_list_favorites_level", value);
                    }
                    if (listType.intValue() == 1) {
                        WordListPrefs.putString("word_list_recents_level", value);
                    }
                    if (listType.intValue() == 2) {
                        WordListPrefs.putString("word_list_browse_level", value);
                    }
                }
                model.resetWords();
                model.loadWords();
            }
        }
    }

    /**
     * Only the browse nav item reacts. The query is trimmed and a blank one becomes null before it
     * is compared with the model's current query.
     */
    public final void onQuerySelected(String query) {
        if (navViewModel.isNavItem(40)) {
            WordListViewModel model = this.wordListModel;
            String newQuery = null;
            String trimmed;
            if (query != null && !query.trim().isEmpty()) {
                trimmed = query.trim();
            } else {
                trimmed = null;
            }
            if (trimmed == null || !trimmed.isEmpty()) {
                newQuery = trimmed;
            }
            String currentQuery = model.getQuery();
            // A change from "go" to null logs nothing and removes the stored query, while a change
            // to "went" logs it and stores it. Both then reload the list.
            if (newQuery == null ? currentQuery != null : !newQuery.equals(currentQuery)) {
                if (newQuery != null) {
                    Analytics.logEvent("filter", "query", newQuery);
                }
                if (newQuery != null && !newQuery.isEmpty()) {
                    WordListPrefs.putString("word_list_query", newQuery);
                } else {
                    AppPrefs.getPreferences().edit().remove("word_list_query").apply();
                }
                model.resetWords();
                model.loadWords();
            }
        }
    }

    /**
     * Same flow as onSuccessSelected's siblings above, for the success filter and its own
     * preference keys.
     */
    public final void onSuccessSelected(Integer success) {
        if (navViewModel.isNavItem(10)) {
            gameModel.setSuccess(success);
        } else {
            WordListViewModel model = this.wordListModel;
            Integer listType = model.currentCategory;
            if (!Objects.equals(model.getSuccessFor(listType), success)) {
                if (success != null) {
                    Analytics.logEvent("filter", "success", success);
                }
                if (listType != null) {
                    String value;
                    if (success != null) {
                        value = success.toString();
                    } else {
                        value = "";
                    }
                    if (listType.intValue() == 0) {
                        WordListPrefs.putString("word_list_favorites_success", value);
                    }
                    if (listType.intValue() == 1) {
                        WordListPrefs.putString("word_list_recents_success", value);
                    }
                    if (listType.intValue() == 2) {
                        WordListPrefs.putString("word_list_browse_success", value);
                    }
                }
                model.resetWords();
                model.loadWords();
            }
        }
    }

    public final void styleNavButton(final Button button, final boolean selected, final boolean enabled) {
        int selectedColor = getResources().getColor(R.color.colorAccent);
        int color = getResources().getColor(R.color.colorGrey);
        // Converts dp to pixels: on a density of 2.0 the selected top padding of 6 dp becomes 12
        // px and the normal 8 dp becomes 16 px. A smaller top padding pairs with the larger
        // selected label.
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        int selectedPaddingTop = (int) (density * 6.0F);
        int paddingTop = (int) (density * 8.0F);

        if (enabled) {
            button.setVisibility(View.VISIBLE);
            if (selected) {
                button.setTextColor(selectedColor);
                // The selected label is 14sp and the others 12sp.
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                button.setPadding(button.getPaddingLeft(), selectedPaddingTop,
                        button.getPaddingRight(), button.getPaddingBottom());
                // Index 1 is the top drawable that onCreate set. mutate gives the button its own
                // drawable state, so the tint does not spread to other views using the same
                // drawable resource.
                Drawable icon = button.getCompoundDrawables()[1];
                if (icon != null) {
                    icon.mutate().setTint(selectedColor);
                }
            } else {
                button.setTextColor(color);
                Drawable icon = button.getCompoundDrawables()[1];
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                button.setPadding(button.getPaddingLeft(), paddingTop,
                        button.getPaddingRight(), button.getPaddingBottom());
                if (icon != null) {
                    icon.mutate().setTint(color);
                }
            }
        } else {
            // A disabled button is removed from the layout instead of being shown greyed out.
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the view tree depth first and sets the left margin to zero on the search edit frame
     * and the magnifier icon. Their layout params are cast to LinearLayout params.
     */
    public final void removeSearchMargins(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.search_edit_frame || view.getId() == R.id.search_mag_icon) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = 0;
            view.setLayoutParams(layoutParams);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                removeSearchMargins(group.getChildAt(i));
            }
        }
    }
}
