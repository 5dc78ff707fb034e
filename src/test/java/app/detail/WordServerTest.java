/*
 * Runs WordRepository's remote paths against StubWordServer: browse lists that merge server and
 * database words, recents kept after an offline restart, error codes in lastResponseCode, words,
 * forms and texts from the server, random game words, and web links. Before each test the server
 * answers 200, the static lastResponseCode and the in-memory cache are reset and verbs and nouns
 * are selected; after each test the server answers 200 again, so an error answer does not leak
 * into the next test. Loads run in the view models and post their results to the main Looper,
 * which await keeps idling until the expected state appears.
 */
package app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.games.GameStore;
import app.games.GamesViewModel;
import app.main.AppPrefs;
import de.lorlevo.app.HostApp;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.app.words.Text;
import de.lorlevo.app.words.TextType;
import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;

/**
 * The remote part of WordRepository against the stand-in word server (stubs/WordServer.java).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class WordServerTest {

    @Before
    public void serverServes() throws IOException {
        // answer sets the HTTP status of every later response until it is called again.
        StubWordServer.answer(200);
        // lastResponseCode is static and would otherwise keep the value of an earlier test.
        WordRepository.lastResponseCode = 200;
        WordRepository.clearMemory();
        AppPrefs.getPreferences().edit().putStringSet("word_types2", new HashSet<>(Arrays.asList("verb", "noun"))).commit();
    }

    @After
    public void serverServesAgain() throws IOException {
        StubWordServer.answer(200);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 seconds, idling the main Looper each time
     * so posted results are delivered; the final assertion fails if the condition never held.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The browse list as WordListViewModel loads it: v4.db and, unless offline, the server.
     */
    private static List<String> browse(String query) throws InterruptedException {
        // The model reads its query from this preference; category 2 is the browse list and
        // category 1 the recents, as the tests use them.
        AppPrefs.getPreferences().edit().putString("word_list_query", query).commit();
        List<String> words = new ArrayList<>();
        for (Word word : list(2)) {
            // Each entry reads "id source searchType"; sourceName maps 3 to "internet" and 2 to
            // "database".
            words.add(word.getId() + " " + WordRepository.sourceName(word.getSource()) + " " + word.getSearchType());
        }
        return words;
    }

    private static List<Word> list(int category) throws InterruptedException {
        // loadWords is asynchronous; either flag means a list was delivered, and the list sits in
        // the second part of wordsResult.
        WordListViewModel model = new WordListViewModel(RuntimeEnvironment.getApplication());
        model.currentCategory = category;
        model.loadWords();
        await(() -> model.browseLoaded || model.recentsLoaded);
        return model.wordsResult.getValue().second;
    }

    @Test
    public void browseAddsServerWords() throws InterruptedException {
        // the server's copy is newer than the database's; laufen is only on the server
        assertEquals(List.of("verb/gehen internet TRN", "verb/laufen internet TRN"), browse("to walk"));
        // A successful server answer is recorded as 200.
        assertEquals(200, WordRepository.lastResponseCode);
        AppPrefs.getPreferences().edit().putBoolean("offline_mode", true).commit();
        // Offline only v4.db is asked, so gehen comes back with source database and laufen is
        // gone.
        assertEquals(List.of("verb/gehen database TRN"), browse("to walk"));
    }

    /**
     * Opens the word in the detail's model as the app does (WordLoadTask).
     */
    public static void open(WordViewModel detail, String id) throws InterruptedException {
        // Runs the same task the detail screen runs and waits until it shows the word with this
        // id.
        new WordViewModel.WordLoadTask(detail, URI.create(id)).execute();
        await(() -> detail.getWord() != null && detail.getWord().getId().equals(URI.create(id)));
        Thread.sleep(5);
    }

    @Test
    public void serverWordOpenedOnlineStaysInRecentsAfterARestartOffline() throws InterruptedException {
        WordViewModel detail = new WordViewModel(RuntimeEnvironment.getApplication());
        // Opened in this order, so recents list gehen first and machen last.
        for (String id : new String[]{"verb/machen", "verb/laufen", "verb/gehen"}) {
            open(detail, id);
        }
        WordRepository.clearMemory();
        AppPrefs.getPreferences().edit().putBoolean("offline_mode", true).commit();
        // laufen exists only on the server, yet after clearing memory it is still listed offline
        // under its main word.
        assertEquals(List.of("gehen", "laufen", "machen"), list(1).stream().map(Word::getMain).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void errorCodesShowInLastResponseCode() throws IOException, InterruptedException {
        // With 429 the browse list falls back to database words and the code is kept for the
        // caller.
        StubWordServer.answer(429);
        assertEquals(List.of("verb/gehen database TRN"), browse("to walk"));
        assertEquals(429, WordRepository.lastResponseCode);
        // A failed server request returns null forms rather than throwing.
        assertNull(WordRepository.loadFormsRemote(URI.create("verb/gehen")));
        StubWordServer.answer(500);
        assertNull(WordRepository.loadWord(URI.create("verb/laufen"), true));
        assertEquals(500, WordRepository.lastResponseCode);
        StubWordServer.answer(200);
        // The next successful answer replaces the error code with 200.
        assertEquals(URI.create("verb/laufen"), WordRepository.loadWord(URI.create("verb/laufen"), true).getId());
        assertEquals(200, WordRepository.lastResponseCode);
    }

    @Test
    public void detailFromServer() throws IOException {
        Word laufen = WordRepository.loadWord(URI.create("verb/laufen"), true);
        // Source 3 marks a word loaded from the server.
        assertEquals(3, laufen.getSource());
        // the languages asked for choose the translations
        assertEquals(Set.of("en"), laufen.getTranslations().keySet());
        assertEquals(Set.of("to run", "to walk"), laufen.getTranslations("en"));
        // Remote forms keep the same slot layout as local ones: the empty singular option stays
        // null and the plural option keeps its place.
        Forms bank = WordRepository.loadFormsRemote(URI.create("noun/bank"));
        assertEquals(3, bank.getSource());
        assertNull(bank.getForms(FormsType.SINGULAR_OPTION));
        assertEquals("Banken", bank.getForms(FormsType.PLURAL_OPTION)[0]);
        assertEquals("läufst", WordRepository.loadFormsRemote(URI.create("verb/laufen")).getForms(FormsType.INDICATIVE_PRESENT)[1]);
        List<Text> texts = new ArrayList<>();
        // The iterator yields the translations (English, then Arabic) before the denotations; the
        // last one keeps its number "b" as in the local texts.
        new WordTextIterator(URI.create("noun/bank")).forEachRemaining(texts::add);
        assertEquals(List.of("bench", "bank", "مقعد", "مصرف", "Sitzgelegenheit für mehrere Personen", "Geldinstitut"),
                texts.stream().map(Text::getText).collect(java.util.stream.Collectors.toList()));
        assertEquals(TextType.DNT, texts.get(5).getType());
        assertEquals(Set.of("b"), texts.get(5).getNumbers());
    }

    @Test
    public void gameWordFromServerElseDatabase() throws IOException, InterruptedException {
        GamesViewModel games = new GamesViewModel(RuntimeEnvironment.getApplication());
        // doInBackground runs the load on the test thread; the result still reaches the model
        // through the main Looper, hence the await.
        new GamesViewModel.LoadNextWordTask(games).doInBackground();
        await(() -> games.getWord() != null);
        // the games' level filter starts at A1
        assertEquals(3, games.getWord().getSource());
        assertEquals(11, (int) games.getWord().getLevel());
        // The forms the game loaded belong to the same word type as its word.
        assertEquals(games.getWord().getType(), WordRepository.typeOfForms(games.getForms()));
        GameStore.setWordScore(URI.create("verb/gehen"), 1);
        // gehen now has a score, so success 0 leaves laufen as the irregular level-11 verb.
        assertEquals(URI.create("verb/laufen"), WordRepository.pickRandomWord(WordType.VERB, 11, true, 0, null).getId());
        assertNull(WordRepository.pickRandomWord(WordType.NOUN, 32, false, null, null));
        StubWordServer.answer(429);
        // the server's error answer gives no word
        assertNull(WordRepository.pickRandomWord(WordType.VERB, null, null, null, null));
        new GamesViewModel.LoadNextWordTask(games).doInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        // ... and the game task instead takes its word from v4.db, source 2.
        assertEquals(2, games.getWord().getSource());
    }

    @Test
    public void randomGameWordsOnlineAreOfTheSelectedTypes() {
        // Only verbs selected: ten picks with no type argument must all be verbs.
        AppPrefs.getPreferences().edit().putStringSet("word_types2", Set.of("verb")).commit();
        for (int i = 0; i < 10; i++) {
            assertEquals(WordType.VERB, WordRepository.pickRandomWord(null, null, null, null, null).getType());
        }
    }

    @Test
    public void webItemsOpenWordUrls() {
        URI machen = URI.create("verb/machen");
        // With true a t= timestamp parameter is appended, and the link opens as an ACTION_VIEW
        // intent that Robolectric captures instead of starting it.
        WordRepository.openUrlWithTimestamp(WordRepository.downloadUrl(machen, "pdf"), true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().matches("http://127.0.0.1:\\d+/app/download/verb/machen.pdf\\?t=\\d+"));
        WordRepository.openUrl(WordRepository.examplesUrl(machen));
        // openUrl passes the examples link on without a timestamp.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().endsWith("/app/examples/verb/machen"));
    }
}
