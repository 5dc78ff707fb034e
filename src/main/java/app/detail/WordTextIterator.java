package app.detail;

import android.util.Log;

import app.main.AppPrefs;
import com.google.gson.Gson;
import de.lorlevo.app.words.Text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLConnection;
import java.util.Iterator;

/**
 * Yields one Text per line of the word's texts response. When offline, or when opening the
 * connection fails, it yields nothing; a read that fails partway throws UncheckedIOException.
 */
public class WordTextIterator implements Iterator<Text> {

    public BufferedReader reader;
    public String pendingLine;

    public WordTextIterator(URI wordId) {
        BufferedReader reader = null;
        if (AppPrefs.checkNetwork()) {
            try {
                URLConnection con = WordRepository.openGet(
                    WordRepository.textsUrl(wordId), AppPrefs.getSupportedLocales(), null);
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            } catch (IOException e) { Log.e(WordRepository.TAG, e.getMessage(), e); }
        }
        // The reader stays null after a failed open, so hasNext() then returns false.
        this.reader = reader;
    }

    @Override
    public boolean hasNext() {
        if (reader == null) return false;
        try {
            // Holds one line ahead until next() takes it, so repeated hasNext() calls do not skip
            // lines.
            if (pendingLine == null) pendingLine = reader.readLine();
            if (pendingLine == null) reader.close();
        } catch (IOException e) {
            Log.e(WordRepository.TAG, e.getMessage(), e);
            // A cut-off answer is closed and reported, so the caller does not take it as complete.
            try { reader.close(); } catch (IOException ignored) { }
            throw new UncheckedIOException(e);
        }
        return pendingLine != null;
    }

    @Override
    public Text next() {
        Text text = null;
        // A blank line yields null rather than being skipped. Calling next() without a preceding
        // true hasNext() throws NullPointerException.
        if (pendingLine.trim().length() > 0) {
            text = new Gson().fromJson(pendingLine, Text.class);
            text.setSource(3);
        }
        pendingLine = null;
        return text;
    }
}
