/*
 * Drives the games screen of MainActivity on v4.db in offline mode: the game type stored in
 * GameStore's preferences decides which game fragment is hosted, and the tests cover drag-and-drop
 * conjugation, verb-form and article choice, scoring, the countdown to the next word, the
 * previous-word history, the stored filters and the order of overlapping loads. open must run
 * first in each test because it writes the preferences, builds the activity and fills the three
 * fields. later advances the main Looper's clock so delayed posts such as the countdown run. The
 * game score is read from the toolbar text and per-word scores from GameStore.
 */
package app.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.main.AppPrefs;
import de.lorlevo.app.HostApp;
import de.lorlevo.app.MainActivity;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.app.words.Genus;
import de.lorlevo.app.words.Noun;
import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;
import de.lorlevo.verben.app.pro.R;

/**
 * The games screen (nav item 10) of MainActivity on the words of v4.db, read offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w400dp-h1000dp")
public class GamesTest {

    /**
     * Set by open and used by every helper that follows.
     */
    private MainActivity activity;
    private GamesViewModel model;
    private GamesFragment games;

    private void open(int type) {
        // Runs AsyncTasks inline, so a word load finishes before the Looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Written before the activity is built, so its first word is already loaded offline from
        // verbs and nouns.
        AppPrefs.getPreferences().edit().putBoolean("offline_mode", true)
                .putStringSet("word_types2", new HashSet<>(Arrays.asList("verb", "noun"))).commit();
        // Game type as the tests use it: 0 chooses by word type, 100 conjugation, 101 verb forms,
        // 200 articles of nouns.
        GameStore.getPrefs().edit().putInt("de.lorlevo.app.games.type", type).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.gamesButton.performClick();
        later(0);
        model = activity.gameModel;
        games = (GamesFragment) activity.getSupportFragmentManager().findFragmentByTag(GamesFragment.TAG);
    }

    private void later(long millis) {
        // idleFor moves the clock forward and runs the posts that came due; idle then runs
        // whatever those posts queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GameFragment game() {
        return (GameFragment) games.getChildFragmentManager().findFragmentById(R.id.game_container);
    }

    private void select(Spinner spinner, Object item) {
        // Selects by the item's adapter position, so the item must be one of the spinner's
        // entries.
        spinner.setSelection(((ArrayAdapter<Object>) spinner.getAdapter()).getPosition(item));
        later(0);
    }

    private List<String> options(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // every option has to fit on screen.
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_game_text)).getText().toString());
        }
        return texts;
    }

    /**
     * Taps the option that matches (or, with right false, does not match) the question.
     */
    private void tap(SelectGameFragment game, boolean right) {
        AnswerSelectAdapter adapter = (AnswerSelectAdapter) game.recyclerView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // correctItem decides which options are right; the first option that fits is clicked,
            // and if none fits nothing is clicked.
            if (adapter.correctItem.matches(adapter.items.get(i)) == right) {
                game.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
                later(0);
                return;
            }
        }
    }

    private int score() {
        return Integer.parseInt(activity.gameScore.getText().toString());
    }

    @Test
    public void openWithFittingWordAndHostTheGameOfTheToolbarType() {
        open(0);
        Word word = model.getWord();
        assertEquals(Integer.valueOf(11), word.getLevel());
        assertTrue(model.getForms().isForms());
        assertEquals(word.getMain(), games.wordMain.getText().toString());
        assertEquals(View.VISIBLE, activity.gameScore.getVisibility());
        // Type 0 hosts a shift or verb-forms game for a verb and the article game for a noun.
        assertTrue(word.getType() == WordType.VERB ? game() instanceof ShiftGameFragment || game() instanceof VerbGameFragment
                : game() instanceof GenusGameFragment);

        // Picking a type in the spinner stores it and loads a word that fits it: 200 loads a noun.
        select(activity.typeSpinner, 200);
        assertEquals(200, GameStore.getPrefs().getInt("de.lorlevo.app.games.type", 0));
        assertTrue(model.getWord() instanceof Noun);
        assertTrue(game() instanceof GenusGameFragment);
        select(activity.typeSpinner, 100);
        assertEquals(WordType.VERB, model.getWord().getType());
        assertTrue(game() instanceof ConjugationGameFragment);
        select(activity.typeSpinner, 101);
        assertTrue(game() instanceof VerbGameFragment);
    }

    @Test
    public void conjugationRebuildsOnFormsTypeAndScoresDrops() {
        open(100);
        ConjugationGameFragment game = (ConjugationGameFragment) game();
        Word word = model.getWord();
        // Changing the forms type stores its name and rebuilds the game for the same word; the
        // first key then shows that tense's first form without markup.
        select((Spinner) game.root.findViewById(R.id.game_headline), FormsType.INDICATIVE_PAST);
        assertEquals("INDICATIVE_PAST", GameStore.getPrefs().getString("de.lorlevo.app.games.verb_forms_type", null));
        assertSame(word, model.getWord());
        ShiftGameAdapter adapter = (ShiftGameAdapter) game.recyclerView.getAdapter();
        assertEquals(GameStore.stripMarkup(model.getForms().getForms(FormsType.INDICATIVE_PAST)[0]), adapter.shiftItems.get(0).value.text);
        RecyclerView list = game.recyclerView;

        // pressing an answer blocks pull-to-refresh
        View answer = list.findViewHolderForAdapterPosition(1).itemView;
        // An ACTION_DOWN on an answer makes canChildScrollUp report true, which keeps
        // SwipeRefreshLayout from starting a refresh while the answer is held.
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(games.swipeRefresh.canChildScrollUp());

        // The first drop is wrong and all later ones right, until every answer is solved and the
        // model is pending; 20 rounds is the ceiling.
        boolean wrong = true;
        for (int n = 0; n < 20 && !model.isPending(); n++) {
            int before = score();
            drop(list, wrong);
            // -1 at 0 stays 0, +1 for a right drop; the word stays marked wrong for the question
            assertEquals(wrong ? 0 : before + 1, score());
            assertEquals(Integer.valueOf(-1), GameStore.getWordScore(word.getId()));
            // After the drop the answer is released, so pull-to-refresh works again.
            assertFalse(games.swipeRefresh.canChildScrollUp());
            wrong = false;
        }
        assertTrue(model.isPending());
        assertEquals(Integer.valueOf(-1), GameStore.getWordScore(word.getId()));
        // Answers are updated in place; the adapter is not replaced.
        assertSame(adapter, list.getAdapter());
    }

    /**
     * Drags an open answer onto a key it fits (or, with wrong true, does not fit) and drops it.
     */
    private void drop(RecyclerView list, boolean wrong) {
        // Looks for an open key i, whose own answer slot is still unsolved, and an unsolved answer
        // j elsewhere that fits key i, or with wrong true does not fit it; row k's answer sits at
        // adapter position 2k+1, so i=0 and j=2 drag position 5 onto position 1.
        ShiftGameAdapter adapter = (ShiftGameAdapter) list.getAdapter();
        int to = -1;
        int from = -1;
        for (int i = 0; i < adapter.shiftItems.size() && to < 0; i++) {
            for (int j = 0; j < adapter.shiftItems.size() && to < 0; j++) {
                if (i != j && !adapter.shiftItems.get(i).isEmpty() && !adapter.answers.get(i).isSolved()
                        && !adapter.answers.get(j).isSolved() && adapter.shiftItems.get(i).matches(adapter.answers.get(j)) != wrong) {
                    to = 2 * i + 1;
                    from = 2 * j + 1;
                }
            }
        }
        // onMove followed by clearView is the callback sequence ItemTouchHelper runs for a drag
        // that ends, here without touch events.
        ShiftGameAdapter.ShiftDragCallback drag = adapter.new ShiftDragCallback();
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(from);
        drag.onMove(list, dragged, list.findViewHolderForAdapterPosition(to));
        drag.clearView(list, dragged);
        later(0);
    }

    @Test
    public void conjugationDragsAnswersButNoKeys() {
        open(100);
        RecyclerView list = ((ConjugationGameFragment) game()).recyclerView;
        ShiftGameAdapter.ShiftDragCallback drag = ((ShiftGameAdapter) list.getAdapter()).new ShiftDragCallback();
        // Position 0 is a key and gets no movement flags; position 1 is an answer and can be
        // dragged.
        assertEquals(0, drag.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)));
        assertNotEquals(0, drag.getMovementFlags(list, list.findViewHolderForAdapterPosition(1)));
    }

    @Test
    public void conjugationKeepsOneDragHelperFromWordToWord() {
        open(100);
        // Three words in a row: each right drop adds 1, so the score equals the word count, and
        // the list must keep exactly one ItemTouchHelper decoration after every new word.
        for (int word = 1; word <= 3; word++) {
            RecyclerView list = ((ConjugationGameFragment) game()).recyclerView;
            int helpers = 0;
            for (int i = 0; i < list.getItemDecorationCount(); i++) {
                helpers += list.getItemDecorationAt(i) instanceof ItemTouchHelper ? 1 : 0;
            }
            assertEquals(1, helpers);
            drop(list, false);
            assertEquals(word, score());
            games.wordListNext.performClick();
            later(0);
        }
    }

    @Test
    public void verbFormsTapScoresAndLocksTheWordScore() {
        open(101);
        VerbGameFragment game = (VerbGameFragment) game();
        Word word = model.getWord();
        int count = game.recyclerView.getAdapter().getItemCount();
        // The verb-forms game offers between two and four options.
        assertTrue(count > 1 && count <= 4);

        // A wrong tap at score 0 keeps it at 0, marks the word -1 and leaves the question open.
        tap(game, false);
        assertEquals(0, score());
        assertEquals(Integer.valueOf(-1), GameStore.getWordScore(word.getId()));
        assertFalse(model.isPending());
        // The right tap scores 1, stores the total in GameStore's preferences and ends the
        // question, yet the word score stays -1 after the mistake.
        tap(game, true);
        assertEquals(1, score());
        assertEquals(1, GameStore.getPrefs().getInt("de.lorlevo.app.games.score", 0));
        assertEquals(Integer.valueOf(-1), GameStore.getWordScore(word.getId()));
        assertTrue(model.isPending());

        // the next question has no lock
        later(1200);
        tap((VerbGameFragment) game(), true);
        assertEquals(2, score());
        // Answered without a mistake, the new word gets score 1.
        assertEquals(Integer.valueOf(1), GameStore.getWordScore(model.getWord().getId()));
    }

    @Test
    public void articleGameOffersTheArticlesAndTakesTheGenus() {
        open(200);
        GenusGameFragment game = (GenusGameFragment) game();
        Noun noun = (Noun) model.getWord();
        // The four options are the same for every noun: three articles and "ohne".
        assertEquals(Arrays.asList("der", "die", "das", "ohne"), options(game.recyclerView));
        Genus genus = noun.getGenus();
        // Maps the genus to its article; any other genus answers "ohne".
        String article = genus == Genus.MASKULIN ? "der" : genus == Genus.FEMININ ? "die" : genus == Genus.NEUTRAL ? "das" : "ohne";
        game.recyclerView.findViewHolderForAdapterPosition(options(game.recyclerView).indexOf(article)).itemView.performClick();
        later(0);
        assertEquals(1, score());
        assertTrue(model.isPending());
    }

    @Test
    public void nextWordAfterCountdownPauseAndPrevious() {
        open(101);
        // Hidden while there is no earlier word to go back to.
        assertEquals(View.GONE, games.wordListPrevious.getVisibility());
        tap((SelectGameFragment) game(), true);
        Forms forms = model.getForms();
        // After a right answer the next button counts down 3, 2, 1 in 400 ms steps; the forms stay
        // until the third step ends, then the next word's forms arrive.
        assertSame(games.numeric3Drawable, games.nextIdFab.getDrawable());
        later(400);
        assertSame(games.numeric2Drawable, games.nextIdFab.getDrawable());
        later(400);
        assertSame(games.numeric1Drawable, games.nextIdFab.getDrawable());
        assertSame(forms, model.getForms());
        later(400);
        assertNotSame(forms, model.getForms());

        // the next button pauses the countdown; while paused it loads the next word
        tap((SelectGameFragment) game(), true);
        // A click during the countdown pauses it: 2000 ms pass without a new word, the paused flag
        // is stored and the plain next icon shows.
        games.nextIdFab.performClick();
        later(2000);
        assertTrue(GameStore.getPrefs().getBoolean("de.lorlevo.app.games.next_paused", false));
        assertSame(games.nextDrawable, games.nextIdFab.getDrawable());
        forms = model.getForms();
        // While paused, a click loads the next word at once.
        games.nextIdFab.performClick();
        later(0);
        assertNotSame(forms, model.getForms());
        // The paused button resumes the countdown and clears the stored flag.
        games.nextIdPausedFab.performClick();
        assertFalse(GameStore.getPrefs().getBoolean("de.lorlevo.app.games.next_paused", true));

        // Skip ahead until two words are pending; the previous button then becomes visible.
        for (int n = 0; n < 20 && games.pendingUris.size() < 2; n++) {
            games.wordListNext.performClick();
            later(0);
        }
        assertEquals(View.VISIBLE, games.wordListPrevious.getVisibility());
        URI oldest = games.pendingUris.getFirst();
        // Going back until the button hides returns to the oldest pending word and leaves only it
        // pending.
        for (int n = 0; n < 20 && games.wordListPrevious.getVisibility() == View.VISIBLE; n++) {
            games.wordListPrevious.performClick();
            later(0);
        }
        assertEquals(oldest, model.getWord().getId());
        assertEquals(1, games.pendingUris.size());
    }

    @Test
    public void filtersAreStoredAndApplyToTheNextWord() {
        open(101);
        // Filters are stored as strings; irregular and level 12 leave sprechen as the only fitting
        // word.
        activity.onIrregularSelected(true);
        activity.onLevelSelected(12);
        later(0);
        assertEquals("true", AppPrefs.getPreferences().getString("games_irregular", null));
        assertEquals("12", AppPrefs.getPreferences().getString("games_level", null));
        assertEquals("sprechen", model.getWord().getMain());

        // No irregular level-12 word has score 1, and the container shows the hint layout.
        activity.onSuccessSelected(1);
        later(0);
        assertEquals("1", AppPrefs.getPreferences().getString("games_success", null));
        assertNotNull(games.gameContainer.findViewById(R.id.layout_hint));
        // Clearing the success filter stores an empty string and brings sprechen back.
        activity.onSuccessSelected(null);
        later(0);
        assertEquals("", AppPrefs.getPreferences().getString("games_success", null));
        assertEquals("sprechen", model.getWord().getMain());
    }

    @Test
    public void quickFilterChangesLoadOneWordAfterTheOther() throws Exception {
        open(101);
        // Loads run on AsyncTask's real thread pool again, so two loads can overlap.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // the first load is held at its first post; the second one must not post meanwhile
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch overlap = new CountDownLatch(1);
        AtomicReference<Thread> first = new AtomicReference<>();
        // The first background thread that posts to the main thread is held until release; a post
        // from any other background thread meanwhile counts overlap down.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public void postToMainThread(Runnable runnable) {
                // compareAndSet records the first poster; later posts from that same thread wait
                // as well.
                if (!isMainThread() && (first.compareAndSet(null, Thread.currentThread()) || first.get() == Thread.currentThread())) {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                } else if (!isMainThread()) {
                    overlap.countDown();
                }
                super.postToMainThread(runnable);
            }
        });
        try {
            activity.onIrregularSelected(true);
            activity.onLevelSelected(12);
            // Two filter changes in quick succession; within 2 seconds the second load must post
            // nothing while the first is held.
            assertFalse(overlap.await(2, TimeUnit.SECONDS));
        } finally {
            // Releases the held load and restores the default executor even if the assertion
            // failed.
            release.countDown();
            ArchTaskExecutor.getInstance().setDelegate(null);
        }
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until the pool has had no active thread for three checks in a row, 20 ms apart;
        // any activity resets the count.
        for (int quiet = 0; quiet < 3; quiet = pool.getActiveCount() == 0 ? quiet + 1 : 0) {
            Thread.sleep(20);
        }
        // Delivers the posted results; the word then fits both filters.
        later(0);
        assertEquals("sprechen", model.getWord().getMain());
    }
}
