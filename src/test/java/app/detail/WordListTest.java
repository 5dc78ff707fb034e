/*
 * Tests MainActivity's word lists and supplies the harness that WordDetailTest imports. start
 * routes every AsyncTask through a counting executor, stores the navigation item and the row-info
 * preference, and builds the activity. settle then waits until that counter, the thread pool and
 * the main looper have stayed quiet for three passes in a row. The helpers read the list
 * fragment's adapter, force a layout to reach bound rows, and find the hint row, which is the
 * adapter's last item. The tests cover debounced search and saved queries, filters and paging,
 * collections and recents with clearing, row content and menus, recents sorting, and the hint
 * links for offline, 429 and 500 states.
 */
package app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import app.games.GameStore;
import app.main.AppPrefs;
import de.lorlevo.app.HostApp;
import de.lorlevo.app.MainActivity;
import de.lorlevo.app.words.Verb;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

/**
 * The word lists (browse 40, collections 20, recents 30) hosted by MainActivity on the words of
 * v4.db; the word server is the stub, which knows one more verb (laufen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w400dp-h800dp-hdpi")
public class WordListTest {

    @Before
    public void server() throws Exception {
        // StubWordServer, WordRepository.lastResponseCode and AppPrefs.connected are static;
        // hintRowsActOnTheirLinks changes all three, so each test restores them first.
        StubWordServer.answer(200);
        WordRepository.lastResponseCode = 200;
        AppPrefs.connected = null;
    }

    /**
     * AsyncTasks started (through start's executor) and not yet run to their end. The pool's own
     * counts miss a task handed to an idle pool thread that has not woken up yet.
     */
    static final AtomicInteger tasks = new AtomicInteger();

    static MainActivity start(int navItem) {
        // Each AsyncTask passes through this executor, so tasks counts every one of them even
        // before a pool thread picks it up.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The increment comes before execute; otherwise settle could read zero in the gap
            // between submission and the task starting.
            tasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    // The decrement is in finally, so a task that throws still counts as done;
                    // otherwise settle would never see zero.
                    tasks.decrementAndGet();
                }
            });
        });
        // nav_item chooses the list that opens. The word_info3 set switches on every row field
        // that the row tests read. commit writes both synchronously before the activity is built.
        AppPrefs.getPreferences().edit().putInt("nav_item", navItem).putStringSet("word_info3",
                new HashSet<>(Arrays.asList("basics", "translation", "usages", "definitions", "level", "properties", "time"))).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        settle();
        return activity;
    }

    /** Lets the loaders (AsyncTask's pool) finish and the main looper, delayed posts included, run. */
    static void settle() {
        // On Android, AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, which makes its
        // active count and queue readable.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The loop ends only after three passes in a row find nothing pending, and any busy pass
        // resets quiet to 0. For example busy, quiet, quiet, busy, quiet, quiet, quiet ends after
        // the seventh pass.
        for (int quiet = 0; quiet < 3; ) {
            // Each pass moves the paused main looper's clock 50 ms forward, so delayed posts such
            // as the search debounce also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = tasks.get() == 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                // The real sleep gives pool threads time to finish and to post their results
                // before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so helpers and tests need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    static WordListFragment list(MainActivity activity) {
        return (WordListFragment) activity.getSupportFragmentManager().findFragmentByTag(WordListFragment.class.getName());
    }

    static List<String> words(MainActivity activity) {
        List<String> mains = new ArrayList<>();
        // Main words in adapter order, which is the order the list displays.
        for (Word word : list(activity).adapter.words) {
            mains.add(word.getMain());
        }
        return mains;
    }

    /** The bound row of the word at the adapter position (the list is laid out first). */
    static View row(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a position that does not fit in the
        // forced 600 by 4000 pixel layout, and then itemView throws.
        RecyclerView recyclerView = list(activity).recyclerView;
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 600, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String hint(MainActivity activity) {
        // A negative hint type means the adapter has no hint row, and hint returns null; otherwise
        // the hint is the adapter's last item, which hintRow lays out and returns.
        return list(activity).adapter.getHintType() < 0 ? null : ((TextView) hintRow(activity).findViewById(R.id.hint_headline)).getText().toString();
    }

    static View hintRow(MainActivity activity) {
        return row(activity, list(activity).adapter.getItemCount() - 1);
    }

    @Test
    public void browseSearchesTypedQueriesWithDebounceAndKeepsLastQueries() {
        MainActivity activity = start(40);
        // no query: every verb of both sources by sort key, and the hint to search online
        assertEquals(Arrays.asList("anrufen", "bitten", "sich freuen", "gehen", "hören", "laufen", "machen", "sprechen"), words(activity));
        assertEquals(activity.getString(R.string.hint_other_words), hint(activity));
        clickLink((TextView) hintRow(activity).findViewById(R.id.hint_description));
        // The link in the "other words" hint opens the search field, so the search view is no
        // longer iconified.
        assertFalse(activity.searchView.isIconified());

        activity.searchView.setQuery("x", false);
        activity.searchView.setQuery("ge", false);
        // Both texts come within the debounce window; after 50 ms nothing is stored yet, and after
        // settle only "ge" is stored, so "x" was never searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertNull(AppPrefs.getPreferences().getString("word_list_query", null));
        settle();
        // one search, for the last text only: the word itself first, then words with a form "ge..."
        assertEquals("ge", AppPrefs.getPreferences().getString("word_list_query", null));
        assertEquals(Arrays.asList("gehen", "bitten", "sich freuen", "hören", "laufen", "machen", "sprechen"), words(activity));
        assertEquals(View.VISIBLE, activity.queryFilterLayout.getVisibility());

        // the query is kept when the field loses focus and offered in the query filter row
        TextView field = activity.searchView.findViewById(R.id.search_src_text);
        // Taking focus and then losing it keeps "ge" as a last query. While "to walk" is typed,
        // lastQueries holds only "ge", and the filter spinner has two entries.
        field.requestFocus();
        field.clearFocus();
        settle();
        activity.searchView.setQuery("to walk", false);
        settle();
        assertEquals(Arrays.asList("gehen", "laufen"), words(activity));
        assertEquals(Arrays.asList("ge"), list(activity).wordListViewModel.lastQueries);
        assertEquals(2, activity.queryFilterSpinner.getAdapter().getCount());
        // Choosing spinner entry 1 brings back the query "ge" and its seven words.
        activity.queryFilterSpinner.setSelection(1);
        settle();
        assertEquals("ge", list(activity).wordListViewModel.getQuery());
        assertEquals(7, words(activity).size());

        // no results, then a blank query lists all words again
        activity.searchView.setQuery("xyz", false);
        settle();
        assertEquals(activity.getString(R.string.hint_no_results), hint(activity));
        // A query of only a space counts as no query: all eight words come back and the query
        // filter row is hidden.
        activity.searchView.setQuery(" ", false);
        settle();
        assertEquals(8, words(activity).size());
        assertEquals(View.GONE, activity.queryFilterLayout.getVisibility());
    }

    @Test
    public void filtersApplyPerListIncludingBrowseWithSuccessFilterAndPaging() {
        // Scores are set before the activity starts, so the first load already sees gehen and
        // sprechen as correct.
        GameStore.setWordScore(URI.create("verb/gehen"), 1);
        GameStore.setWordScore(URI.create("verb/sprechen"), 1);
        MainActivity activity = start(40);
        // the filter item of the options menu is shown in browse and holds the filters
        MenuItem filter = activity.menu.findItem(R.id.filter_menu_item);
        assertTrue(filter.isVisible() && !activity.collectionFilterMenuItem.isVisible());
        // The A1 level item leaves three words, and the stored level preference is checked
        // verbatim.
        filter.getSubMenu().performIdentifierAction(R.id.level_filter_a1_menu_item, 0);
        settle();
        assertEquals(Arrays.asList("gehen", "laufen", "machen"), words(activity));
        assertEquals("11", AppPrefs.getPreferences().getString("word_list_browse_level", null));
        assertEquals(View.VISIBLE, activity.levelFilterLayout.getVisibility());
        // the success filter keeps browse's level filter (sprechen is A2)
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.correct_filter_menu_item));
        settle();
        assertEquals(Arrays.asList("gehen"), words(activity));
        // Both filter rows are closed before the regular filter is applied, so it runs on the
        // whole list.
        activity.findViewById(R.id.success_filter_close_image).performClick();
        activity.findViewById(R.id.level_filter_close_image).performClick();
        settle();
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.regular_filter_menu_item));
        settle();
        assertEquals(Arrays.asList("sich freuen", "hören", "machen"), words(activity));

        // recents have their own filters; paging doubles the limit and keeps the recents' success filter
        for (String id : new String[]{"verb/machen", "verb/gehen", "verb/hoeren"}) {
            // Each loaded word is recorded in recents in the order machen, gehen, hören; recents
            // list the newest first, which reverses that order.
            activity.wordViewModel.onWordLoaded(WordRepository.loadWord(URI.create(id), false));
        }
        activity.onBackPressed();
        activity.recentsButton.performClick();
        settle();
        // The irregular filter row, shown in browse, is hidden in recents because each list keeps
        // its own filters.
        assertEquals(View.GONE, activity.irregularFilterLayout.getVisibility());
        assertEquals(Arrays.asList("hören", "gehen", "machen"), words(activity));
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.correct_filter_menu_item));
        WordListViewModel model = list(activity).wordListViewModel;
        model.resetWords();
        // With a limit of 1, laying out row 0 reaches the end of the list and triggers paging,
        // which doubles wordLimit to 2.
        model.wordLimit = 1;
        model.loadWords();
        settle();
        row(activity, 0);
        settle();
        assertEquals(2, model.wordLimit);
        // Of the recent words only gehen has a correct score, so the success filter leaves just
        // gehen.
        assertEquals(Arrays.asList("gehen"), words(activity));
    }

    @Test
    public void collectionsAndRecentsWithHintsAndClearing() {
        MainActivity activity = start(20);
        assertEquals(activity.getString(R.string.collections_no_words), hint(activity));
        // The type spinner offers ten entries, and the clear item is disabled while the collection
        // is empty.
        assertEquals(10, activity.typeSpinner.getAdapter().getCount());
        assertFalse(activity.clearMenuItem.isEnabled());
        WordRepository.setFavorite(WordRepository.loadWord(URI.create("verb/gehen"), false), 1);
        WordRepository.setFavorite(WordRepository.loadWord(URI.create("verb/machen"), false), 2);
        // Entry 1 shows only category 1 (gehen); entry 0 shows every category, here gehen and
        // machen.
        activity.typeSpinner.setSelection(1);
        settle();
        assertEquals(Arrays.asList("gehen"), words(activity));
        activity.typeSpinner.setSelection(0);
        settle();
        assertEquals(Arrays.asList("gehen", "machen"), words(activity));

        activity.onOptionsItemSelected(activity.clearMenuItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(words(activity).isEmpty());
        assertNull(WordRepository.favoriteCategory(URI.create("verb/gehen")));

        // recents: newest first with the access time; cleared after the confirmation
        activity.recentsButton.performClick();
        settle();
        assertEquals(activity.getString(R.string.recents_no_words), hint(activity));
        activity.wordViewModel.onWordLoaded(WordRepository.loadWord(URI.create("verb/bitten"), false));
        activity.wordViewModel.onWordLoaded(WordRepository.loadWord(URI.create("verb/sprechen"), false));
        activity.onBackPressed();
        // The spinner is set first, so the refresh item goes through a state in which the refresh
        // layout is spinning.
        list(activity).refreshLayout.setRefreshing(true);
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.refresh_menu_item));
        settle();
        assertEquals(Arrays.asList("sprechen", "bitten"), words(activity));
        // Recent rows show the access time; browse rows keep it GONE, as the row test checks.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.word_item_access_time).getVisibility());
        activity.onOptionsItemSelected(activity.clearMenuItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(words(activity).isEmpty());
        clickLink((TextView) hintRow(activity).findViewById(R.id.hint_description));
        // The link in the empty-recents hint switches navigation to the browse list, item 40.
        assertEquals(Integer.valueOf(40), activity.navViewModel.getNavItem());
    }

    @Test
    public void rowsShowWordInfoOpenTheDetailAndActOnTheirMenu() {
        MainActivity activity = start(40);
        View row = row(activity, 3);
        assertEquals("gehen", ((TextView) row.findViewById(R.id.word_item_main)).getText().toString());
        assertEquals("geht · ging · ist gegangen", ((TextView) row.findViewById(R.id.word_item_basics)).getText().toString());
        assertEquals("to go, to walk", ((TextView) row.findViewById(R.id.word_item_translations)).getText().toString());
        assertEquals("A1 · irregular · sein", ((TextView) row.findViewById(R.id.word_item_properties)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.word_item_access_time).getVisibility());
        // An empty word_info3 set and a refresh hide the basics group, translations and
        // definitions of the rows.
        AppPrefs.getPreferences().edit().putStringSet("word_info3", new HashSet<>()).commit();
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.refresh_menu_item));
        settle();
        row = row(activity, 2);
        assertEquals(View.GONE, row.findViewById(R.id.word_item_basics_group).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.word_item_translations).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.word_item_definitions).getVisibility());

        // a tap opens the word in the detail and records it in recents; the row is selected
        row(activity, 3).performClick();
        settle();
        assertTrue(activity.isDetailShown());
        assertEquals("gehen", activity.wordViewModel.getWord().getMain());
        assertEquals(3, list(activity).adapter.findSelectedPosition());
        assertTrue(WordRepository.recentAccessTime(URI.create("verb/gehen")) > 0);
        activity.onBackPressed();
        // A long click opens the word as well, here machen at row 6.
        row(activity, 6).performLongClick();
        assertEquals("machen", activity.wordViewModel.getWord().getMain());
        activity.onBackPressed();

        // the options button's word menu acts on the row's word (hören)
        row(activity, 4).findViewById(R.id.word_item_options_button).performClick();
        Menu menu = popupMenu();
        // The row's word menu hides the refresh item, which the detail toolbar's menu does offer.
        assertFalse(menu.findItem(R.id.refresh_word_menu_item).isVisible());
        assertTrue(menu.findItem(R.id.examples_web_word_menu_item).isVisible());
        menu.performIdentifierAction(R.id.collection_1_word_menu_item, 0);
        menu.performIdentifierAction(R.id.correct_word_menu_item, 0);
        menu.performIdentifierAction(R.id.download_pdf_word_menu_item, 0);
        URI hoeren = URI.create("verb/hoeren");
        assertEquals(Integer.valueOf(1), WordRepository.favoriteCategory(hoeren));
        assertEquals(Integer.valueOf(1), GameStore.getWordScore(hoeren));
        assertTrue(shadowOf(activity.getApplication()).getNextStartedActivity().getDataString().contains("download/verb/hoeren.pdf?t="));
        // The correct action also updates the score of the adapter's word at row 4, so the row
        // shows it without a reload.
        assertEquals(Integer.valueOf(1), list(activity).adapter.words.get(4).getScore());
    }

    @Test
    public void recentsSortWordsWithoutAccessTimeLastAndRowsBindWithoutSourceType() {
        Map<URI, Word> recents = new LinkedHashMap<>();
        for (String id : new String[]{"verb/a", "verb/b", "verb/c"}) {
            recents.put(URI.create(id), new Verb(URI.create(id)));
        }
        recents.get(URI.create("verb/a")).setAccessTime(1L);
        recents.get(URI.create("verb/c")).setAccessTime(2L);
        List<String> ids = new ArrayList<>();
        // Words with an access time come first, newest first: c (2) before a (1); b has no time
        // and goes last.
        WordListViewModel.sortWords(recents, 1, null, null).forEach(w -> ids.add(w.getId().toString()));
        assertEquals(Arrays.asList("verb/c", "verb/a", "verb/b"), ids);

        // a list adapter without a source type binds a word row with the time setting on
        MainActivity activity = start(40);
        // An adapter without a source type keeps the access time GONE, even though start switched
        // the time setting on in word_info3.
        WordListAdapter adapter = new WordListAdapter(activity, null, null);
        adapter.words = list(activity).adapter.words;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(activity).recyclerView, WordListAdapter.defaultType);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.word_item_access_time).getVisibility());
    }

    /** The root menu of the popup menu shown last. */
    static Menu popupMenu() {
        // The latest popup window's content is a ListView of MenuItems. The first entry has to
        // carry a submenu, whose parent is the root menu returned; without one getSubMenu is null
        // and getParentMenu throws.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((SubMenuBuilder) ((MenuItem) items.getAdapter().getItem(0)).getSubMenu()).getParentMenu();
    }

    @Test
    public void hintRowsActOnTheirLinks() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is removed before start, so the first load already finds no network
        // and shows the offline hint.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = start(40);
        assertEquals(activity.getString(R.string.hint_offline), hint(activity));
        clickLink((TextView) hintRow(activity).findViewById(R.id.hint_description));
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network comes back and AppPrefs.connected is reset to null, as in the @Before
        // method.
        AppPrefs.connected = null;
        // A 429 answer shows the "too many" hint, whose link opens a web page; a 500 answer shows
        // the server-problems hint.
        StubWordServer.answer(429);
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.refresh_menu_item));
        settle();
        assertEquals(activity.getString(R.string.hint_too_many), hint(activity));
        clickLink((TextView) hintRow(activity).findViewById(R.id.hint_description));
        assertTrue(shadowOf(activity.getApplication()).getNextStartedActivity().getDataString().startsWith("https://www.conjugator.example/app/"));
        StubWordServer.answer(500);
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.refresh_menu_item));
        settle();
        assertEquals(activity.getString(R.string.hint_server_problems), hint(activity));
    }

    static void clickLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Only the first ClickableSpan is clicked. The text must be Spanned and hold at least one
        // span, or the cast or the array index fails.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }
}
