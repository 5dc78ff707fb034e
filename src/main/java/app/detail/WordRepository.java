package app.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.lorlevo.app.App;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.Noun;
import de.lorlevo.app.words.NounForms;
import de.lorlevo.app.words.SearchType;
import de.lorlevo.app.words.Text;
import de.lorlevo.app.words.TextType;
import de.lorlevo.app.words.Texts;
import de.lorlevo.app.words.Verb;
import de.lorlevo.app.words.VerbForms;
import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.games.GameStore;
import app.main.AppPrefs;
import app.mirenor.ChainedIterator;
import app.mirenor.CursorWordIterator;
import app.mirenor.RemoteWordIterator;
import app.mirenor.WordSearchIterator;
import database.CursorColumns;

/**
 * Words of the bundled database (CursorColumns.database), of the word server and of the words
 * opened in this run; favorites and recents are kept in preferences() under the id of the word.
 * The word server is the system property "words.server" when set (runs and tests on this machine).
 */
public final class WordRepository {

    public static final String TAG = WordRepository.class.getName();
    public static final String RECENT_KEY = "de.lorlevo.app.recent_access_time_";
    public static final String FAVORITE_KEY = "de.lorlevo.app.favorite_category_";
    /**
     * Words the server sends per page of a search.
     */
    public static final int PAGE_SIZE = 15;
    public static final String COLUMNS = "w.main, w.base1, w.base2, w.base3, w.base4, w.time, w.level, w.sort, w.irr, "
            + "w.irr_ambig, w.aux, w.aux_ambig, w.sep, w.rfl, w.unp, w.genus, w.end1, w.end2, w.plural_ambig, w.genitive_ambig";

    /**
     * HTTP status of the last request to the word server.
     */
    public static int lastResponseCode = 200;
    public static final Map<URI, Word> cache = new ConcurrentHashMap<>();
    /**
     * Number of words kept in the cache.
     */
    public static int count;

    public static SharedPreferences preferences() {
        return App.appContext.getSharedPreferences("de.lorlevo.app.words", Context.MODE_PRIVATE);
    }

    public static boolean isPositive(Integer value) {
        return value != null && value > 0;
    }

    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /**
     * Null counts as collection 0 (none).
     */
    public static boolean sameCategory(Integer category1, Integer category2) {
        return (category1 == null ? 0 : category1) == (category2 == null ? 0 : category2);
    }

    public static boolean isValidCategory(Integer category) {
        return category != null && category >= 0 && category <= 9;
    }

    /**
     * Lower case with umlauts and ß spelled out, e.g. "Hören" gives "hoeren".
     */
    public static String foldUmlauts(String text) {
        return text.toLowerCase(Locale.GERMAN).replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss");
    }

    /**
     * Null and NF (not found) are no match.
     */
    public static boolean hasSearchType(SearchType searchType) {
        return searchType != null && searchType != SearchType.NF;
    }

    /**
     * Word ids are "verb/..." or "noun/...".
     */
    public static WordType wordTypeOf(URI id) {
        return id.toString().startsWith("noun/") ? WordType.NOUN : WordType.VERB;
    }

    public static WordType typeOfForms(Forms forms) {
        return forms instanceof VerbForms ? WordType.VERB : forms instanceof NounForms ? WordType.NOUN : null;
    }

    public static String sourceName(Integer source) {
        return source == null ? null : source == 2 ? "database" : source == 3 ? "internet" : String.valueOf(source);
    }

    /**
     * The usage keys inside <k>..</k>, one per character, e.g. "Tische<k>6</k>" gives "6".
     */
    public static Set<String> extractKinds(String... texts) {
        Set<String> kinds = new TreeSet<>();
        for (String text : texts) {
            Matcher matcher = Pattern.compile("<k>(.*?)</k>").matcher(text == null ? "" : text);
            while (matcher.find()) {
                for (char c : matcher.group(1).toCharArray()) {
                    kinds.add(String.valueOf(c));
                }
            }
        }
        return kinds;
    }

    public static Collection<String> extractAllKinds(String[]... texts) {
        Set<String> kinds = new TreeSet<>();
        for (String[] text : texts) {
            if (text != null) {
                kinds.addAll(extractKinds(text));
            }
        }
        return kinds;
    }

    public static Integer favoriteCategory(URI id) {
        String key = FAVORITE_KEY + id;
        return preferences().contains(key) ? preferences().getInt(key, 0) : null;
    }

    public static Long recentAccessTime(URI id) {
        String key = RECENT_KEY + id;
        return preferences().contains(key) ? preferences().getLong(key, 0) : null;
    }

    public static long recentAccessTimeOf(String id) {
        return preferences().getLong(RECENT_KEY + id, 0);
    }

    /**
     * Ids of the recent words, newest first.
     */
    public static List<String> listRecentIds() {
        return idsOf(RECENT_KEY, null);
    }

    /**
     * Ids stored under the key prefix; for favorites only those of a positive category when one is
     * given. Recents are ordered newest first, favorites by id.
     */
    private static List<String> idsOf(String prefix, Integer category) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)
                    && (!isPositive(category) || sameCategory((Integer) entry.getValue(), category))) {
                ids.add(entry.getKey().substring(prefix.length()));
            }
        }
        Collections.sort(ids, RECENT_KEY.equals(prefix) ? StringKeyComparator.INSTANCE : null);
        return ids;
    }

    private static Iterator<URI> urisOf(List<String> ids) {
        List<URI> uris = new ArrayList<>();
        for (String id : ids) {
            uris.add(URI.create(id));
        }
        return uris.iterator();
    }

    /**
     * A positive category puts the word into that collection (at most 5000 words are collected,
     * then false is returned), 0 or null takes it out.
     */
    public static boolean setFavorite(Word word, Integer category) {
        String key = FAVORITE_KEY + word.getId();
        if (isPositive(category)) {
            if (!preferences().contains(key) && idsOf(FAVORITE_KEY, null).size() >= 5000) {
                return false;
            }
            preferences().edit().putInt(key, category).apply();
            word.setCollection(category);
        } else {
            preferences().edit().remove(key).apply();
            word.setCollection(null);
        }
        return true;
    }

    /**
     * Keeps the word in memory and, when it is not from the database, in the app's local files
     * (files/verbs) as the JSON that parseWord reads.
     */
    public static void cacheWord(Word word) {
        cache.put(word.getId(), word);
        count = cache.size();
        if (word.getSource() != 2) {
            File file = localWordFile(word.getId());
            file.getParentFile().mkdirs();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                new Gson().toJson(word, out);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * E.g. files/verbs/verb_laufen.json for "verb/laufen".
     */
    private static File localWordFile(URI id) {
        return new File(new File(App.appContext.getFilesDir(), "verbs"), id.toString().replace('/', '_') + ".json");
    }

    /**
     * From the database, else from the words opened in this run, else from the local files, else
     * (when remote is true) from the word server. Null when none has it.
     */
    public static Word loadWord(URI id, boolean remote) {
        try (CursorWordIterator words = new CursorWordIterator(CursorColumns.database.rawQuery(
                "select w.rowid, w.id, null, " + COLUMNS + " from words w where w.id = ?",
                new String[]{id.toString()}), new HashSet<>(), null, 1)) {
            if (words.hasNext()) {
                return words.next();
            }
        }
        Word word = cache.get(id);
        File file = localWordFile(id);
        if (word == null && file.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                word = parseWord(reader.readLine());
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        if (word == null && remote && AppPrefs.checkNetwork()) {
            try (BufferedReader reader = openReader(openGet(url("word/" + id), AppPrefs.getAllTranslationLocales(), null))) {
                String line = reader.readLine();
                word = isNotBlank(line) ? parseWord(line) : null;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if (word != null) {
                word.setSource(3);
                word.setTime(System.currentTimeMillis());
            }
        }
        if (word != null) {
            word.setCollection(favoriteCategory(id));
            word.setScore(GameStore.getWordScore(id));
            word.setAccessTime(recentAccessTime(id));
        }
        return word;
    }

    /**
     * The word-type, level and irregular conditions of a word query; their values go to args.
     */
    private static String filters(List<WordType> types, Integer level, Boolean irregular, List<String> args) {
        StringBuilder sql = new StringBuilder(" and substr(w.id, 1, 4) in (");
        for (WordType type : types) {
            sql.append(sql.charAt(sql.length() - 1) == '(' ? "?" : ", ?");
            args.add(type.name().toLowerCase(Locale.ROOT));
        }
        sql.append(")");
        if (level != null) {
            sql.append(level > 0 ? " and w.level = ?" : level < 0 ? " and w.level <= ?" : " and w.level is not null");
            if (level != 0) {
                args.add(String.valueOf(Math.abs(level)));
            }
        }
        if (irregular != null) {
            sql.append(isTrue(irregular) ? " and w.irr = 1" : " and coalesce(w.irr, 0) = 0");
        }
        return sql.toString();
    }

    /**
     * Words of the database whose word, forms or root word equal or start with the text (also with
     * umlauts folded), or that have it as a translation in one of the translation languages, best
     * SearchType first. A blank text gives all words (SearchType ALL) by sort key.
     */
    public static Iterator<Word> searchWordsByText(String text, Integer level, Boolean irregular, Integer success, int limit) {
        List<String> args = new ArrayList<>();
        String sql;
        if (isNotBlank(text)) {
            args.add(text.trim().toLowerCase(Locale.GERMAN));
            args.add(foldUmlauts(text.trim()));
            StringBuilder languages = new StringBuilder();
            for (Locale locale : AppPrefs.getAllTranslationLocales()) {
                languages.append(languages.length() > 0 ? ", ?" : "?");
                args.add(locale.getLanguage());
            }
            sql = "select w.rowid, w.id, min(case"
                    + " when t.type = 10 and lower(t.text) = ?1 then 10"
                    + " when t.type = 11 and t.text = ?2 then 11"
                    + " when t.type = 20 and t.text = ?1 then 20"
                    + " when t.type = 21 and t.text = ?2 then 21"
                    + " when t.type = 10 and instr(lower(t.text), ?1) = 1 then 30"
                    + " when t.type = 11 and instr(t.text, ?2) = 1 then 31"
                    + " when t.type = 30 and lower(t.text) = ?1 then 40"
                    + " when t.type = 31 and t.text = ?2 then 41"
                    + " when t.type = 20 and instr(t.text, ?1) = 1 then 50"
                    + " when t.type = 21 and instr(t.text, ?2) = 1 then 51"
                    + " when t.type = 30 and instr(lower(t.text), ?1) = 1 then 60"
                    + " when t.type = 31 and instr(t.text, ?2) = 1 then 61"
                    + " when t.type = 40 and lower(t.text) = ?1 and t.language in (" + languages + ") then 90 end) st, "
                    + COLUMNS + " from words w join texts t on t.rowid = w.rowid where t.type in (10, 11, 20, 21, 30, 31, 40)"
                    + filters(AppPrefs.getSelectedWordTypes(), level, irregular, args)
                    + " group by w.rowid having st is not null order by st, w.sort";
        } else {
            sql = "select w.rowid, w.id, 100, " + COLUMNS + " from words w where 1 = 1"
                    + filters(AppPrefs.getSelectedWordTypes(), level, irregular, args) + " order by w.sort";
        }
        return new CursorWordIterator(CursorColumns.database.rawQuery(sql, args.toArray(new String[0])), new HashSet<>(), success, limit);
    }

    /**
     * The one selected word type; null (all types) when more are selected.
     */
    private static WordType selectedWordType() {
        List<WordType> types = AppPrefs.getSelectedWordTypes();
        return types.size() == 1 ? types.get(0) : null;
    }

    /**
     * The word server's words for the text, one request per page of PAGE_SIZE words up to limit.
     */
    public static Iterator<Word> searchWords(String text, Integer level, Boolean irregular, Integer success, int limit) {
        WordType type = selectedWordType();
        List<Iterator<Word>> pages = new ArrayList<>();
        for (int page = 0; page * PAGE_SIZE < limit; page++) {
            pages.add(new RemoteWordIterator(type, text, level, irregular, success, true, page));
        }
        return new ChainedIterator<>(pages.toArray(new Iterator[0]));
    }

    public static Iterator<Word> favoriteWords(Integer collection, Integer level, Boolean irregular, Integer success, int limit, boolean online) {
        return new WordSearchIterator(urisOf(idsOf(FAVORITE_KEY, collection)), level, irregular, success, limit, online);
    }

    public static Iterator<Word> iterateRecentWords(int limit, Integer success, boolean online) {
        return new WordSearchIterator(urisOf(listRecentIds()), null, null, success, limit, online);
    }

    /**
     * A random collected word (any collection for 0, else that collection) of the type that fits
     * the filters.
     */
    private static Word randomFavorite(WordType type, Integer level, Boolean irregular, Integer success, Integer collection, boolean remote) {
        List<String> ids = idsOf(FAVORITE_KEY, collection);
        Collections.shuffle(ids);
        Iterator<Word> words = new WordSearchIterator(urisOf(ids), level, irregular, success, null, remote);
        while (words.hasNext()) {
            Word word = words.next();
            if (type == null || word.getType() == type) {
                return word;
            }
        }
        return null;
    }

    /**
     * A random word of the database of the type (null: the selected word types) that fits the
     * filters; with a collection, a random word of that collection. Null when none fits.
     */
    public static Word queryRandomWord(WordType type, Integer level, Boolean irregular, Integer success, Integer collection) {
        if (collection != null) {
            return randomFavorite(type, level, irregular, success, collection, false);
        }
        List<String> args = new ArrayList<>();
        String sql = "select w.rowid, w.id, null, " + COLUMNS + " from words w where 1 = 1"
                + filters(type == null ? AppPrefs.getSelectedWordTypes() : Collections.singletonList(type), level, irregular, args)
                + " order by random()";
        try (CursorWordIterator words = new CursorWordIterator(CursorColumns.database.rawQuery(sql,
                args.toArray(new String[0])), new HashSet<>(), success, 1)) {
            return words.hasNext() ? words.next() : null;
        }
    }

    /**
     * Like queryRandomWord, from the word server.
     */
    public static Word pickRandomWord(WordType type, Integer level, Boolean irregular, Integer success, Integer collection) {
        if (collection != null) {
            return randomFavorite(type, level, irregular, success, collection, true);
        }
        try (RemoteWordIterator words = new RemoteWordIterator(type == null ? selectedWordType() : type, null, level, irregular, success, false, 0)) {
            return words.hasNext() ? words.next() : null;
        }
    }

    private static Forms newForms(URI id) {
        Forms forms = wordTypeOf(id) == WordType.NOUN ? new NounForms() : new VerbForms();
        forms.setId(id);
        return forms;
    }

    /**
     * The forms of the database by slot; empty when the word has none there.
     */
    public static Forms loadFormsLocal(URI id) {
        Forms forms = newForms(id);
        forms.setSource(2);
        Cursor cursor = CursorColumns.database.rawQuery("select f.position, f.forms, w.time from forms f join words w on f.rowid = w.rowid"
                + " where w.id = ? order by f.position", new String[]{id.toString()});
        int slots = 0;
        while (cursor.moveToNext()) {
            // Slots without a row stay null.
            for (; slots < cursor.getInt(0); slots++) {
                forms.addForms(null);
            }
            forms.addForms(new Gson().fromJson(cursor.getString(1), String[].class));
            forms.setTime(cursor.getLong(2));
            slots++;
        }
        cursor.close();
        return forms;
    }

    /**
     * The server's forms, one JSON array per line by slot; null when offline or on a failed
     * request.
     */
    public static BufferedReader openRemoteFormsReader(URI id) {
        try {
            return AppPrefs.checkNetwork() ? openReader(openGet(url("forms/" + id), AppPrefs.getAllTranslationLocales(), null)) : null;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Null when the server sends no forms.
     */
    public static Forms loadFormsRemote(URI id) throws IOException {
        BufferedReader reader = openRemoteFormsReader(id);
        if (reader == null) {
            return null;
        }
        Forms forms = newForms(id);
        forms.setSource(3);
        forms.setTime(System.currentTimeMillis());
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            forms.addForms(isNotBlank(line) ? new Gson().fromJson(line, String[].class) : null);
        }
        reader.close();
        return forms.isForms() ? forms : null;
    }

    /**
     * The texts of the database (translations, definitions, phrases, thesaurus) in their order.
     */
    public static Texts loadTexts(URI id) {
        Texts texts = new Texts();
        texts.setId(id);
        texts.setSource(2);
        Cursor cursor = CursorColumns.database.rawQuery("select t.type, t.language, t.text, t.cluster, t.numbers from texts t"
                + " join words w on t.rowid = w.rowid where w.id = ? and t.type >= 40 order by t.position", new String[]{id.toString()});
        while (cursor.moveToNext()) {
            Text text = new Text();
            text.setType(TextType.from(cursor.getInt(0)));
            text.setLanguage(cursor.getString(1));
            text.setText(cursor.getString(2));
            text.setCluster(CursorColumns.getInteger(cursor, 3));
            if (!cursor.isNull(4)) {
                text.setNumbers(cursor.getString(4).toCharArray());
            }
            text.setSource(2);
            texts.addText(text);
        }
        cursor.close();
        return texts;
    }

    /**
     * A word in the JSON of the model; the id decides between Noun and Verb.
     */
    public static Word parseWord(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        return new Gson().fromJson(object, object.has("id") && wordTypeOf(URI.create(object.get("id").getAsString()))
                == WordType.NOUN ? Noun.class : Verb.class);
    }

    private static String url(String path) {
        String server = System.getProperty("words.server", "https://www.conjugator.example/app/");
        return (server.endsWith("/") ? server : server + "/") + path;
    }

    /**
     * Searches (filtered) or random words of the type (null: all types) fitting the
     * buildQueryParams.
     */
    public static String randomWordsUrl(WordType type, boolean filtered) {
        return url("words/" + (type == null ? "all" : type.name().toLowerCase(Locale.ROOT)) + (filtered ? "/search" : "/random"));
    }

    public static String textsUrl(URI id) {
        return url("texts/" + id);
    }

    public static String downloadUrl(URI id, String extension) {
        return url("download/" + id + "." + extension);
    }

    public static String worksheetUrl(URI id) {
        return url("worksheets/" + id);
    }

    public static String examplesUrl(URI id) {
        return url("examples/" + id);
    }

    /**
     * The folder of the word type, e.g. "verb/".
     */
    public static String typePathFor(URI id) {
        return id.toString().substring(0, id.toString().lastIndexOf('/') + 1);
    }

    /**
     * E.g. "machen.mp3" for "verb/machen".
     */
    public static String uriFileName(URI id, String extension) {
        return id.toString().substring(id.toString().lastIndexOf('/') + 1) + "." + extension;
    }

    public static String buildQueryParams(String text, Integer level, Boolean irregular, int page) {
        try {
            return "q=" + URLEncoder.encode(text == null ? "" : text, "UTF-8") + "&level=" + (level == null ? "" : level)
                    + "&irregular=" + (irregular == null ? "" : irregular) + "&page=" + page;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The headers plus Accept-Language with the languages of the locales.
     */
    public static Map<String, String> buildHeaders(Set<Locale> locales, Map<String, String> headers) {
        Map<String, String> result = headers == null ? new HashMap<>() : new HashMap<>(headers);
        StringBuilder languages = new StringBuilder();
        for (Locale locale : locales) {
            languages.append(languages.length() > 0 ? "," : "").append(locale.getLanguage());
        }
        if (languages.length() > 0) {
            result.put("Accept-Language", languages.toString());
        }
        return result;
    }

    /**
     * Sends the request (params as form body) and keeps the status in lastResponseCode.
     */
    public static HttpURLConnection openConnection(String method, String url, String params, Set<Locale> locales,
                                                   Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : buildHeaders(locales, headers).entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (params != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
        }
        lastResponseCode = connection.getResponseCode();
        return connection;
    }

    public static URLConnection openGet(String url, Set<Locale> locales, Map<String, String> headers) throws IOException {
        return openConnection("GET", url, null, locales, headers);
    }

    private static BufferedReader openReader(URLConnection connection) throws IOException {
        return new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
    }

    public static void openUrl(String url) {
        App.appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * With timestamp true a "t" parameter with the current time keeps browsers from showing a
     * stale copy.
     */
    public static void openUrlWithTimestamp(String url, boolean timestamp) {
        openUrl(timestamp ? url + (url.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis() : url);
    }

    // For the debug screen (tools.DebugActivity).

    public static Set<URI> getFavoriteIds() {
        Set<URI> ids = new TreeSet<>();
        urisOf(idsOf(FAVORITE_KEY, null)).forEachRemaining(ids::add);
        return ids;
    }

    public static Set<URI> getRecentIds() {
        Set<URI> ids = new TreeSet<>();
        urisOf(listRecentIds()).forEachRemaining(ids::add);
        return ids;
    }

    public static void clearRecentWordIds() {
        SharedPreferences.Editor editor = preferences().edit();
        for (String id : listRecentIds()) {
            editor.remove(RECENT_KEY + id);
        }
        editor.apply();
    }

    public static void clearMemory() {
        cache.clear();
        count = 0;
    }

    /**
     * Names of the files in a folder of the app's files, e.g. "verbs".
     */
    public static List<String> getLocalFileNames(String folder) {
        String[] names = new File(App.appContext.getFilesDir(), folder).list();
        return names == null ? new ArrayList<>() : Arrays.asList(names);
    }

    public static List<String> getAssetWordFiles() {
        return assetFileNames("verbs");
    }

    public static List<String> getAssetWordFormsFiles() {
        return assetFileNames("verbforms");
    }

    private static List<String> assetFileNames(String folder) {
        try {
            return Arrays.asList(App.appContext.getAssets().list(folder));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Deletes the local word and forms files; they are fetched again when needed.
     */
    public static void recycleLocalFiles() {
        deleteFiles(new File(App.appContext.getFilesDir(), "verbs").listFiles());
        deleteFiles(new File(App.appContext.getFilesDir(), "verbforms").listFiles());
    }

    /**
     * Folders with their content; null deletes nothing.
     */
    public static void deleteFiles(File[] files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteFiles(file.listFiles());
            file.delete();
        }
    }
}
