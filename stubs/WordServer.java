// Stands in for the maker's word server (https://www.conjugator.example/app/) on this machine, for runs and tests.
// It serves the words of src/main/sql/*.sql and stubs/*.sql (by file name) (words only the server knows) from an in-memory SQLite
// database, answering the requests of app.detail.WordRepository under /app/:
//   POST words/{all|verb|noun}/search  (q, level, irregular, page): words matching q, best SearchType first, 15 a page
//   POST words/{all|verb|noun}/random  (level, irregular): up to 15 random words fitting the filters
//   GET  word/{id}: the word; forms/{id}: one JSON array a line by slot; texts/{id}: one JSON text a line
//   GET  status?code=N: every later request is answered with status N (a test's 429 or 500), until N is 200
// Accept-Language (e.g. "en,ar") chooses the translations. Level: > 0 that level, < 0 up to it, 0 any level.
// Start from the project folder: java -cp sqlite-jdbc.jar:gson.jar stubs/WordServer.java PORT
// (PORT 0 takes a free port); it prints "port N" and ends when its standard input closes.

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class WordServer {

    static final Map<Integer, String> TEXT_TYPES = Map.of(10, "W", 30, "RW", 40, "TRN", 50, "FLD", 60, "SYN", 61, "ANT",
            70, "DNT", 80, "PRP", 81, "NOM", 82, "MOD");
    static final Map<Integer, String> SEARCH_TYPES = Map.ofEntries(Map.entry(10, "EQ"), Map.entry(11, "EQX"),
            Map.entry(20, "FEQ"), Map.entry(21, "FEQX"), Map.entry(30, "SW"), Map.entry(31, "SWX"), Map.entry(40, "REQ"),
            Map.entry(41, "REQX"), Map.entry(50, "FSW"), Map.entry(51, "FSWX"), Map.entry(60, "RSW"), Map.entry(61, "RSWX"),
            Map.entry(90, "TRN"), Map.entry(100, "ALL"));
    static Connection db;
    static volatile int status = 200;

    public static void main(String[] args) throws Exception {
        db = DriverManager.getConnection("jdbc:sqlite::memory:");
        try (Statement statement = db.createStatement()) {
            // By file name across both folders, so the search rows (zz_search_rows.sql) come last.
            try (Stream<Path> files = Stream.concat(Files.list(Path.of("src/main/sql")), Files.list(Path.of("stubs")))) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".sql"))
                        .sorted(Comparator.comparing(Path::getFileName))::iterator) {
                    for (String sql : Files.readString(file).split(";\n")) {
                        if (!sql.replaceAll("(?m)^--.*$", "").isBlank()) {
                            statement.executeUpdate(sql);
                        }
                    }
                }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/app/", WordServer::handle);
        server.start();
        System.out.println("port " + server.getAddress().getPort());
        System.out.flush();
        while (System.in.read() >= 0) {
        }
        System.exit(0);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/app/".length());
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : query.split("&")) {
            if (pair.contains("=")) {
                params.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
            }
        }
        String header = exchange.getRequestHeaders().getFirst("Accept-Language");
        Set<String> languages = header == null ? null : new HashSet<>(Arrays.asList(header.split(",")));
        List<String> lines = new ArrayList<>();
        int code = status;
        try {
            if (path.equals("status")) {
                status = Integer.parseInt(params.get("code"));
                code = 200;
            } else if (code == 200 && path.startsWith("words/")) {
                for (Map<String, Object> row : search(path.split("/")[1], path.endsWith("/random"), params, languages)) {
                    lines.add(word((String) row.get("id"), (Integer) row.get("st"), languages));
                }
            } else if (code == 200) {
                String id = path.substring(path.indexOf('/') + 1);
                if (path.startsWith("word/") && exists(id)) {
                    lines.add(word(id, null, languages));
                } else if (path.startsWith("forms/")) {
                    forms(id, lines);
                } else if (path.startsWith("texts/")) {
                    texts(id, languages, lines);
                }
                code = lines.isEmpty() ? 404 : 200;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            code = 500;
        }
        byte[] body = (String.join("\n", lines) + (lines.isEmpty() ? "" : "\n")).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static boolean exists(String id) throws SQLException {
        return !rows("select id from words where id = ?", id).isEmpty();
    }

    static List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            ResultSet result = statement.executeQuery();
            while (result.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                    row.put(result.getMetaData().getColumnLabel(i), result.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * One page of ids (id) with their search type code (st).
     */
    static List<Map<String, Object>> search(String type, boolean random, Map<String, String> params, Set<String> languages) throws SQLException {
        String text = params.getOrDefault("q", "").trim().toLowerCase(Locale.GERMAN);
        List<Object> args = new ArrayList<>();
        String where = " where 1 = 1";
        if (!type.equals("all")) {
            where += " and w.id like ?";
            args.add(type + "/%");
        }
        int level = params.getOrDefault("level", "").isEmpty() ? 999 : Integer.parseInt(params.get("level"));
        if (level != 999) {
            where += level > 0 ? " and w.level = ?" : level < 0 ? " and w.level <= ?" : " and w.level is not null";
            args.add(Math.abs(level));
        }
        if (!params.getOrDefault("irregular", "").isEmpty()) {
            where += " and coalesce(w.irr, 0) = ?";
            args.add(Boolean.parseBoolean(params.get("irregular")) ? 1 : 0);
        }
        String sql;
        if (random || text.isEmpty()) {
            sql = "select w.id, " + (random ? "null" : "100") + " st from words w" + where + (random ? " order by random()" : " order by w.sort");
        } else {
            String folded = text.replace("\u00e4", "ae").replace("\u00f6", "oe").replace("\u00fc", "ue").replace("\u00df", "ss");
            args.addAll(0, Arrays.asList(text, folded, languages == null ? null : "," + String.join(",", languages) + ","));
            sql = "select w.id, min(case"
                    + " when t.type = 10 and lower(t.text) = ?1 then 10 when t.type = 11 and t.text = ?2 then 11"
                    + " when t.type = 20 and t.text = ?1 then 20 when t.type = 21 and t.text = ?2 then 21"
                    + " when t.type = 10 and instr(lower(t.text), ?1) = 1 then 30 when t.type = 11 and instr(t.text, ?2) = 1 then 31"
                    + " when t.type = 30 and lower(t.text) = ?1 then 40 when t.type = 31 and t.text = ?2 then 41"
                    + " when t.type = 20 and instr(t.text, ?1) = 1 then 50 when t.type = 21 and instr(t.text, ?2) = 1 then 51"
                    + " when t.type = 30 and instr(lower(t.text), ?1) = 1 then 60 when t.type = 31 and instr(t.text, ?2) = 1 then 61"
                    + " when t.type = 40 and lower(t.text) = ?1 and (?3 is null or instr(?3, ',' || t.language || ',') > 0) then 90 end) st"
                    + " from words w join texts t on t.rowid = w.rowid" + where + " group by w.rowid having st is not null order by st, w.sort";
        }
        return rows(sql + " limit 15 offset " + 15 * Integer.parseInt(params.getOrDefault("page", "0")), args.toArray());
    }

    /**
     * The word as the app's model writes it in JSON.
     */
    static String word(String id, Integer searchType, Set<String> languages) throws SQLException {
        Map<String, Object> w = rows("select * from words where id = ?", id).get(0);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", id);
        json.put("st", searchType == null ? null : SEARCH_TYPES.get(searchType));
        String[][] names = {{"main", "mn"}, {"base1", "bs1"}, {"base2", "bs2"}, {"base3", "bs3"}, {"base4", "bs4"}, {"time", "tm"},
                {"level", "l"}, {"sort", "srt"}, {"aux", "aux"}, {"genus", "gns"}, {"end1", "end"}, {"end2", "end2"}};
        for (String[] name : names) {
            json.put(name[1], w.get(name[0]));
        }
        String[][] flags = w.get("genus") == null
                ? new String[][]{{"irr", "irr"}, {"irr_ambig", "irrAmbig"}, {"aux_ambig", "auxAmbig"}, {"sep", "sep"}, {"rfl", "rfl"}, {"unp", "unp"}}
                : new String[][]{{"plural_ambig", "plrAmbig"}, {"genitive_ambig", "gntAmbig"}};
        for (String[] flag : flags) {
            json.put(flag[1], w.get(flag[0]) == null ? null : ((Number) w.get(flag[0])).intValue() != 0);
        }
        Map<String, Set<String>> translations = new LinkedHashMap<>();
        for (Map<String, Object> t : rows("select type, language, text from texts where rowid = ? order by position", w.get("rowid"))) {
            String key = Map.of(10, "w", 30, "rw", 20, "frms", 60, "syns", 70, "dnts").get(((Number) t.get("type")).intValue());
            if (key != null && key.endsWith("s")) {
                ((Set<Object>) json.computeIfAbsent(key, k -> new LinkedHashSet<>())).add(t.get("text"));
            } else if (key != null) {
                json.put(key, t.get("text"));
            } else if (t.get("type").equals(40) && (languages == null || languages.contains(t.get("language")))) {
                translations.computeIfAbsent((String) t.get("language"), k -> new LinkedHashSet<>()).add((String) t.get("text"));
            }
        }
        json.put("trns", translations);
        for (Map<String, Object> a : rows("select type, attribute, opt from attributes where rowid = ? order by position", w.get("rowid"))) {
            String key = Map.of(10, "objs", 20, "rfls", 30, "prps", 40, "cnjs").get(((Number) a.get("type")).intValue())
                    + (a.get("opt") != null && ((Number) a.get("opt")).intValue() > 0 ? "o" : "");
            ((Set<Object>) json.computeIfAbsent(key, k -> new LinkedHashSet<>())).add(a.get("attribute"));
        }
        return new Gson().toJson(json);
    }

    /**
     * One line a slot, blank for a slot without forms.
     */
    static void forms(String id, List<String> lines) throws SQLException {
        for (Map<String, Object> f : rows("select f.position, f.forms from forms f join words w on f.rowid = w.rowid where w.id = ?"
                + " order by f.position", id)) {
            while (lines.size() < ((Number) f.get("position")).intValue()) {
                lines.add("");
            }
            lines.add((String) f.get("forms"));
        }
    }

    static void texts(String id, Set<String> languages, List<String> lines) throws SQLException {
        for (Map<String, Object> t : rows("select t.type, t.language, t.text, t.cluster, t.numbers from texts t join words w"
                + " on t.rowid = w.rowid where w.id = ? and t.type >= 40 order by t.position", id)) {
            if (languages == null || t.get("language") == null || languages.contains(t.get("language"))) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("x", t.get("text"));
                json.put("g", t.get("cluster"));
                json.put("l", t.get("language"));
                json.put("t", TEXT_TYPES.get(((Number) t.get("type")).intValue()));
                json.put("ns", t.get("numbers") == null ? null : ((String) t.get("numbers")).split(""));
                lines.add(new Gson().toJson(json));
            }
        }
    }
}
