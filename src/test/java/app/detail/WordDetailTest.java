/*
 * Drives the word detail screen end to end. Each UI test starts MainActivity through
 * WordListTest.start, opens a word by clicking a list row and calls settle so loaders and
 * main-looper posts finish. It then reads the detail fragment's toolbar, tabs and the two pages'
 * RecyclerViews. The helpers find that fragment, force a page to lay out so its rows exist, and
 * flatten a view tree into a "|"-separated string that assertions search. One test instead drives
 * WordViewModel directly with a captured AsyncTask executor, so it can choose the order in which
 * two overlapping loads run.
 */
package app.detail;

import static app.detail.WordListTest.list;
import static app.detail.WordListTest.settle;
import static app.detail.WordListTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.games.GameStore;
import app.main.AppPrefs;
import app.main.SpeechPlayer;
import de.lorlevo.app.HostApp;
import de.lorlevo.app.MainActivity;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

/**
 * The word detail (toolbar with the word menu, forms and texts pages) hosted by MainActivity on
 * the words of v4.db.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w400dp-h800dp-hdpi")
public class WordDetailTest {

    @Before
    public void server() throws Exception {
        // StubWordServer, WordRepository.lastResponseCode and AppPrefs.connected are static and
        // outlive a test; WordListTest sets answers of 429 and 500, so each test resets them to a
        // normal 200 state first.
        StubWordServer.answer(200);
        WordRepository.lastResponseCode = 200;
        AppPrefs.connected = null;
    }

    /**
     * The fragment is registered under its class name as tag; findFragmentByTag gives null while
     * no detail is shown, so callers open a word first.
     */
    static WordDetailsFragment detail(MainActivity activity) {
        return (WordDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag(WordDetailsFragment.class.getName());
    }

    /** The laid out rows of a detail page (0 forms, 1 texts). */
    static RecyclerView page(MainActivity activity, int page) {
        // Stays null if no child fragment matches, and then the measure call below fails with a
        // NullPointerException.
        WordFragment fragment = null;
        for (Fragment each : detail(activity).getChildFragmentManager().getFragments()) {
            // Page 0 keeps the child that is a ListFormsFragment; any other page keeps a child
            // that is not one. With several matches the last one wins, and each match is cast to
            // WordFragment.
            fragment = (each instanceof ListFormsFragment) == (page == 0) ? (WordFragment) each : fragment;
        }
        // An explicit measure and layout at 600 by 6000 pixels makes the RecyclerView create and
        // bind the rows that fit, so getChildAt and findViewById can reach them; the tall height
        // lets many rows be bound at once.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 600, 6000);
        return fragment.recyclerView;
    }

    /**
     * A TextView yields its text plus "|", so TextViews "ich " and "gehe " in one row give "ich
     * |gehe |"; the search strings in the tests rely on this trailing separator.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof check sits in the loop condition, so a view that is neither a TextView
        // nor a ViewGroup adds nothing and yields "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    static View header(MainActivity activity, int id) {
        // The forms page's first laid-out child is the header row, which holds the main word, the
        // list index and the previous and next buttons.
        return page(activity, 0).getChildAt(0).findViewById(id);
    }

    @Test
    @Config(qualifiers = "w900dp-h500dp-land")
    public void splitScreenShowsListAndDetailSideBySide() {
        // Split screen needs both the stored preference and the wide landscape qualifier; the list
        // container must end at or before the detail container's left edge.
        AppPrefs.putBooleanPref("split_screen", true);
        MainActivity activity = start(40);
        WordListTest.row(activity, 3).performClick();
        settle();
        assertTrue(activity.isDetailShown());
        assertEquals(View.VISIBLE, activity.fragmentContainer.getVisibility());
        assertTrue(activity.fragmentContainer.getWidth() > 0 && activity.detailFragmentContainer.getWidth() > 0);
        assertTrue(activity.fragmentContainer.getRight() <= activity.detailFragmentContainer.getLeft());
    }

    @Test
    public void opensAndClosesWithTwoPagesForVerbsAndNouns() {
        MainActivity activity = start(40);
        WordListTest.row(activity, 3).performClick();
        settle();
        assertTrue(activity.isDetailShown());
        // Without split screen the detail takes the whole window: the list container is GONE and
        // the app bar only INVISIBLE.
        assertEquals(View.INVISIBLE, activity.appBarContainer.getVisibility());
        assertEquals(View.GONE, activity.fragmentContainer.getVisibility());
        assertEquals("gehen", detail(activity).toolbar.getTitle().toString());
        assertEquals("Forms", detail(activity).tabLayout.getTabAt(0).getText().toString());
        assertEquals("Meanings", detail(activity).tabLayout.getTabAt(1).getText().toString());
        String forms = texts(page(activity, 0));
        assertTrue(forms, forms.contains("Present|ich |gehe |du |gehst |"));
        assertTrue(forms, forms.contains("Indicative|") && forms.contains("Subjunctive II|") && forms.contains("Infinite forms|gehen |zu gehen |"));
        detail(activity).tabLayout.getTabAt(1).select();
        // Selecting the texts tab stores details_type 1; the new activity further down relies on
        // it to restore tab 1.
        assertEquals(1, AppPrefs.getIntPref("details_type", 0));
        String texts = texts(page(activity, 1));
        assertTrue(texts, texts.contains("a|sich zu Fuß fortbewegen|") && texts.contains("Translations|") && texts.contains("Synonyms|a|laufen|"));
        // a row bound before the texts are handed over stays empty
        DetailTextsAdapter adapter = (DetailTextsAdapter) page(activity, 1).getAdapter();
        adapter.texts = null;
        // The holder is created and bound outside the RecyclerView with view type 1 and position
        // 3, so the page on screen is unchanged and only the null-texts branch is exercised.
        DetailTextsAdapter.TextsViewHolder row = (DetailTextsAdapter.TextsViewHolder) adapter.onCreateViewHolder(page(activity, 1), 1);
        adapter.onBindViewHolder(row, 3);
        assertEquals(View.GONE, row.textsTable.getVisibility());

        // the header speaks the main word
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        // The shadow engine treats Locale.GERMANY as available only once it is added, and onInit
        // is fired by hand with SUCCESS before the header click, because the shadow engine does
        // not start up on its own; trim keeps the check independent of spaces around the spoken
        // text.
        shadowOf(SpeechPlayer.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        header(activity, R.id.word_main).performClick();
        assertEquals("gehen", shadowOf(SpeechPlayer.tts).getLastSpokenText().trim());

        // the back arrow closes the detail and shows the list again
        for (int i = 0; i < detail(activity).toolbar.getChildCount(); i++) {
            // Each ImageButton child of the toolbar is clicked; the navigation arrow is one of
            // them.
            if (detail(activity).toolbar.getChildAt(i) instanceof ImageButton) {
                detail(activity).toolbar.getChildAt(i).performClick();
            }
        }
        settle();
        assertFalse(activity.isDetailShown());
        assertEquals(View.VISIBLE, activity.fragmentContainer.getVisibility());

        // a word opened by id (notification) in a new activity: the texts tab chosen before is restored
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("open_id", "noun/haus")).setup().get();
        settle();
        assertEquals("Haus", detail(activity).toolbar.getTitle().toString());
        assertEquals(1, detail(activity).viewPager.getCurrentItem());
        forms = texts(page(activity, 0));
        assertTrue(forms, forms.contains("Singular|Nom. |das |Haus |Gen. |des |Hauses |") && forms.contains("Plural|Nom. |die |Häuser |"));
        // The system back press closes the detail as well, not only the toolbar arrow.
        activity.onBackPressed();
        settle();
        assertFalse(activity.isDetailShown());
    }

    @Test
    public void aWordOpenedWhileTheLastWordLoadsKeepsItsFormsAndTexts() {
        // Offline mode keeps loadWord on local data, so the two words load synchronously here
        // without the server.
        AppPrefs.putBooleanPref("offline_mode", true);
        List<Runnable> tasks = new ArrayList<>();
        // Every AsyncTask is only queued in tasks, not run, so the test decides which load tasks
        // run and in what order.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Word gehen = WordRepository.loadWord(URI.create("verb/gehen"), false), haus = WordRepository.loadWord(URI.create("noun/haus"), false);
        Word[] next = {null};
        // getWordId is overridden to inject a race: when next[0] is set, the call clears it, loads
        // that word at once and drains every queued task, all before returning the old id to the
        // running task.
        WordViewModel model = new WordViewModel(RuntimeEnvironment.getApplication()) {
            @Override
            public URI getWordId() {
                URI id = super.getWordId();
                Word word = next[0];
                // Clearing next[0] before the drain keeps the nested tasks of the new word from
                // swapping again.
                next[0] = null;
                if (word != null) {
                    // the user opens the next word, and it loads at once, while this task reads its local data
                    onWordLoaded(word);
                    while (!tasks.isEmpty()) {
                        tasks.remove(0).run();
                    }
                }
                return id;
            }
        };
        // Round 0 drops the second queued task and runs the first; round 1 drops the first and
        // runs the second. onWordLoaded(gehen) must therefore queue at least two tasks.
        for (int task = 0; task < 2; task++) {
            model.onWordLoaded(gehen);
            // Only one stale gehen task is left to run per round; the drops keep the other one
            // from interfering.
            tasks.remove(task == 0 ? 1 : 0);
            next[0] = haus;
            tasks.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
            // Idling the main looper delivers the posted results. The stale gehen task must not
            // overwrite haus: its forms are checked in round 0 and its texts in round 1.
            assertEquals(haus.getId(), task == 0 ? model.getForms().getId() : model.getTexts().getId());
        }
    }

    @Test
    public void previousAndNextStepThroughTheListedWords() {
        MainActivity activity = start(40);
        WordListTest.row(activity, 3).performClick();
        settle();
        // Row 3 is the fourth of the eight browse words, hence "4/8"; next moves to position 4
        // (hören), and two previous clicks reach position 2 (sich freuen).
        assertEquals("4/8", ((TextView) header(activity, R.id.word_list_index)).getText().toString());
        header(activity, R.id.word_list_next).performClick();
        settle();
        assertEquals("hören", activity.wordViewModel.getWord().getMain());
        assertEquals("5/8", ((TextView) header(activity, R.id.word_list_index)).getText().toString());
        header(activity, R.id.word_list_previous).performClick();
        header(activity, R.id.word_list_previous).performClick();
        settle();
        assertEquals("sich freuen", activity.wordViewModel.getWord().getMain());

        // two sources load more words than the list shows: the index counts the list
        WordListViewModel model = list(activity).wordListViewModel;
        // A reset and reload with wordLimit 6 lets browseWords hold more than 6 words, since two
        // sources each add theirs. The adapter still lists 6, so its sixth word, laufen, shows
        // "6/6" and, as the last entry, hides the next button.
        model.resetWords();
        model.wordLimit = 6;
        model.loadWords();
        settle();
        assertTrue(model.browseWords.size() > 6);
        activity.wordViewModel.onWordLoaded(list(activity).adapter.words.get(5));
        settle();
        assertEquals("laufen", detail(activity).toolbar.getTitle().toString());
        assertEquals("6/6", ((TextView) header(activity, R.id.word_list_index)).getText().toString());
        assertEquals(View.GONE, header(activity, R.id.word_list_next).getVisibility());
    }

    @Test
    public void wordMenuSetsCollectionsAndScoresRefreshesAndOpensWebPages() throws Exception {
        MainActivity activity = start(40);
        WordListTest.row(activity, 3).performClick();
        settle();
        Menu menu = detail(activity).toolbar.getMenu();
        URI gehen = URI.create("verb/gehen");
        menu.performIdentifierAction(R.id.collection_2_word_menu_item, 0);
        // The collection item updates both the repository and the word object held by the list
        // adapter at row 3, so the list shows the change without a reload.
        assertEquals(Integer.valueOf(2), WordRepository.favoriteCategory(gehen));
        assertEquals(Integer.valueOf(2), list(activity).adapter.words.get(3).getCollection());
        menu.performIdentifierAction(R.id.correct_word_menu_item, 0);
        assertEquals(Integer.valueOf(1), GameStore.getWordScore(gehen));
        menu.performIdentifierAction(R.id.faulty_word_menu_item, 0);
        assertEquals(Integer.valueOf(-1), GameStore.getWordScore(gehen));
        menu.performIdentifierAction(R.id.untried_word_menu_item, 0);
        // The untried item removes the score, so getWordScore returns null rather than 0.
        assertNull(GameStore.getWordScore(gehen));

        Forms forms = activity.wordViewModel.getForms();
        menu.performIdentifierAction(R.id.refresh_word_menu_item, 0);
        settle();
        // A refresh replaces the Forms object instead of updating it; the LiveData pair's first
        // flag is then true.
        assertNotSame(forms, activity.wordViewModel.getForms());
        assertTrue(activity.wordViewModel.forms.getValue().first && activity.wordViewModel.getForms().isForms());

        // one browser intent per web item
        ShadowApplication app = shadowOf(activity.getApplication());
        menu.performIdentifierAction(R.id.download_pdf_word_menu_item, 0);
        assertTrue(app.getNextStartedActivity().getDataString().contains("/download/verb/gehen.pdf?t="));
        menu.performIdentifierAction(R.id.open_inflection_web_word_menu_item, 0);
        assertTrue(app.getNextStartedActivity().getDataString().contains("/download/verb/gehen.htm?t="));
        // Each web item starts exactly one activity: after the two calls above the queue of
        // started activities is empty.
        assertNull(app.getNextStartedActivity());
        menu.performIdentifierAction(R.id.worksheets_web_word_menu_item, 0);
        assertTrue(app.getNextStartedActivity().getDataString().contains("/worksheets/verb/gehen?t="));
        menu.performIdentifierAction(R.id.examples_web_word_menu_item, 0);
        assertTrue(app.getNextStartedActivity().getDataString().contains("/examples/verb/gehen?t="));

        // a swipe on a page (the layout's listener) reloads forms and texts; the spinners stop after
        forms = activity.wordViewModel.getForms();
        // Each page's RecyclerView sits directly in a SwipeRefreshLayout, whose listener is the
        // one a swipe would call.
        SwipeRefreshLayout formsPage = (SwipeRefreshLayout) page(activity, 0).getParent();
        SwipeRefreshLayout textsPage = (SwipeRefreshLayout) page(activity, 1).getParent();
        formsPage.setRefreshing(true);
        // The listener is private in SwipeRefreshLayout, so it is read by reflection from the
        // field mListener and called directly. setRefreshing(true) beforehand sets the spinner the
        // way a real swipe does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(formsPage)).onRefresh();
        // A refresh of the forms page also starts the texts page's spinner, because both pages
        // reload together.
        assertTrue(textsPage.isRefreshing());
        settle();
        assertNotSame(forms, activity.wordViewModel.getForms());
        assertFalse(formsPage.isRefreshing() || textsPage.isRefreshing());

        // at 5000 collected words a snackbar offers to open the collections
        SharedPreferences.Editor editor = WordRepository.preferences().edit();
        for (int i = 0; i < 5000; i++) {
            // Five thousand entries are written straight into WordRepository's preferences under
            // the key pattern it reads, and commit stores them synchronously before the menu
            // actions run.
            editor.putInt("de.lorlevo.app.favorite_category_verb/x" + i, 1);
        }
        editor.commit();
        menu.performIdentifierAction(R.id.collection_0_word_menu_item, 0);
        menu.performIdentifierAction(R.id.collection_3_word_menu_item, 0);
        // After collection 0 and then collection 3, gehen ends with no category.
        assertNull(WordRepository.favoriteCategory(gehen));
        settle();
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        settle();
        // The snackbar action switches navigation to item 20, the collections list.
        assertEquals(Integer.valueOf(20), activity.navViewModel.getNavItem());
    }
}
