/*
 * Drives MainActivity under Robolectric through start, search and share intents, bottom
 * navigation, the drawer and the review prompt. Every start calls setup and then HostApp.settle,
 * so word lists and posted main-thread work finish before any assertion. Nav items are checked as
 * numbers: 10 games, 20 collections, 30 recents, 40 browse. The review test sets launch_count and
 * dont_ask_for_review before each start. It then follows the chain of dialogs by always taking the
 * latest one shown.
 */
package de.lorlevo.app;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.detail.BrowseAdapter;
import app.detail.RecentsAdapter;
import app.detail.WordListFragment;
import app.games.CollectionFilterAdapter;
import app.games.GamesFragment;
import app.main.AppPrefs;
import de.lorlevo.verben.app.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class MainActivityTest {

    /**
     * setup runs create, start and resume and makes the activity visible; settle then waits for
     * the loads it started.
     */
    private static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HostApp.settle();
        return activity;
    }

    /**
     * The list fragment is added under its class name as tag, so null means it is not shown.
     */
    private static WordListFragment list(MainActivity activity) {
        return (WordListFragment) activity.getSupportFragmentManager().findFragmentByTag(WordListFragment.class.getName());
    }

    @Test
    public void firstStartBrowsesTheWordsAndRefreshReloadsThem() throws InterruptedException {
        MainActivity activity = start();
        // A first start with no stored nav_item opens browse.
        assertEquals(40, activity.navViewModel.getNavItem().intValue());
        // the database's verbs and laufen from the word server
        assertEquals(8, list(activity).adapter.words.size());
        assertTrue(activity.typeSpinner.getAdapter() instanceof BrowseAdapter);
        assertEquals("Browse", ((TextView) activity.typeSpinner.getSelectedView()).getText().toString());
        assertTrue(activity.searchMenuItem.isVisible());

        activity.onOptionsItemSelected(activity.menu.findItem(R.id.refresh_menu_item));
        // wordsResult.first stays false while the reload runs and turns true once settle has let
        // it finish.
        assertFalse(activity.wordListModel.wordsResult.getValue().first);
        HostApp.settle();
        assertTrue(activity.wordListModel.wordsResult.getValue().first);
        assertEquals(8, list(activity).adapter.words.size());
    }

    @Test
    public void searchAndSharedTextStartTheAppWithTheirQuery() throws InterruptedException {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "gehen");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, search).setup().get();
        HostApp.settle();
        // the best match opens in the detail
        assertEquals("verb/gehen", activity.wordViewModel.getWord().getId().toString());

        // The shared text "hören!" ends up as the query "hören", so trailing punctuation is
        // stripped before searching.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hören!");
        activity = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        HostApp.settle();
        assertEquals("hören", activity.searchView.getQuery().toString());
        assertEquals("hören", list(activity).adapter.words.get(0).getMain());
    }

    @Test
    public void bottomButtonsSwitchNavItems() throws InterruptedException {
        MainActivity activity = start();
        // Games swaps the spinner to collection filters, shows the score, and shows the collection
        // filter item while hiding search.
        activity.gamesButton.performClick();
        HostApp.settle();
        assertEquals(10, activity.navViewModel.getNavItem().intValue());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(GamesFragment.class.getName()));
        assertTrue(activity.typeSpinner.getAdapter() instanceof CollectionFilterAdapter);
        assertEquals(View.VISIBLE, activity.gameScore.getVisibility());
        assertTrue(activity.collectionFilterMenuItem.isVisible() && !activity.searchMenuItem.isVisible());

        activity.collectionsButton.performClick();
        HostApp.settle();
        assertEquals(20, activity.navViewModel.getNavItem().intValue());
        assertNotNull(list(activity));
        assertTrue(activity.clearMenuItem.isVisible());
        assertEquals(View.GONE, activity.gameScore.getVisibility());
        // re-tapping steps to the next named collection
        activity.collectionsButton.performClick();
        HostApp.settle();
        // Category 1 is the collection labelled Favorites on the button.
        assertEquals(1, activity.wordListModel.getCategory().intValue());
        assertEquals("Favorites", activity.collectionsButton.getText().toString());

        activity.recentsButton.performClick();
        HostApp.settle();
        assertEquals(30, activity.navViewModel.getNavItem().intValue());
        assertTrue(activity.typeSpinner.getAdapter() instanceof RecentsAdapter);
        activity.browseButton.performClick();
        HostApp.settle();
        // The chosen nav item is stored in the nav_item preference, so the next start returns to
        // browse.
        assertEquals(40, AppPrefs.getIntPref("nav_item", 0));
        assertEquals(activity.getResources().getColor(R.color.colorAccent), activity.browseButton.getCurrentTextColor());

        // With games2 false, a fresh start hides the games button.
        AppPrefs.putBooleanPref("games2", false);
        assertEquals(View.GONE, start().gamesButton.getVisibility());
    }

    @Test
    public void drawerToggleOpensTheDrawerWithTheVersion() throws InterruptedException {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The drawer toggle is found by type, so every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        slide(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals("v4.1.161 verbs pro", ((TextView) activity.findViewById(R.id.nav_header_version)).getText().toString());
        // Back closes the open drawer rather than leaving the activity.
        activity.onBackPressed();
        slide(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /**
     * The drawer slides on animation frames, which come with the passing time.
     */
    private static void slide(MainActivity activity) {
        // Twenty steps of 50 ms give the drawer one second of frames; computeScroll moves it one
        // frame each time.
        for (int i = 0; i < 20; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.drawerLayout.computeScroll();
        }
    }

    /**
     * Stores launch - 1 because the start counts itself: prompt(25) stores 24, the start makes it
     * 25, and a prompt is due. Returns the latest dialog, which is an older one if none was shown.
     */
    private static AlertDialog prompt(int launch) throws InterruptedException {
        AppPrefs.getPreferences().edit().putInt("launch_count", launch - 1).putBoolean("dont_ask_for_review", false).commit();
        start();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the message of the dialog that the click opened, or null when the latest dialog is
     * still the same one.
     */
    private static String answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(dialog.getContext().getMainLooper()).idle();
        AlertDialog next = (AlertDialog) ShadowDialog.getLatestDialog();
        return next == dialog ? null : ((TextView) next.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Pops the next started activity intent, so each call sees a later one.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void reviewPromptOnEvery25thLaunch() throws InterruptedException {
        AlertDialog dialog = prompt(25);
        assertEquals("Do you like this app?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Liking the app leads to the rating question; yes opens the store page and stops future
        // prompts.
        assertEquals("Would you rate the app in the store?", answer(dialog, DialogInterface.BUTTON_POSITIVE));
        answer((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=de.lorlevo.verben.app.pro", started().getDataString());
        assertTrue(AppPrefs.getBooleanPref("dont_ask_for_review"));

        // At launch 50, disliking leads to the feedback question; yes starts a chooser whose
        // EXTRA_INTENT carries the mail intent.
        assertEquals("Would you tell us what to improve?", answer(prompt(50), DialogInterface.BUTTON_NEGATIVE));
        answer((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        answer(prompt(75), DialogInterface.BUTTON_POSITIVE);
        // The neutral answer at launch 75 leaves prompting on, while two noes at launch 100 switch
        // it off.
        answer((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(AppPrefs.getBooleanPref("dont_ask_for_review"));
        answer(prompt(100), DialogInterface.BUTTON_NEGATIVE);
        answer((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppPrefs.getBooleanPref("dont_ask_for_review"));
        // never: launch 125 asks nothing
        AppPrefs.getPreferences().edit().putInt("launch_count", 124).commit();
        // Launch 125 is a multiple of 25, but with the flag set the latest dialog stays the one
        // from before this start.
        Dialog last = ShadowDialog.getLatestDialog();
        start();
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
