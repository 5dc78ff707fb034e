/*
 * Shows a diagnostic screen with counts of favorite and recent word ids and of local and asset
 * word files, followed by each favorite and recent id. onCreate looks up the text view, and
 * updateDebugText rebuilds it on every resume and after each of the three reset actions. Each
 * reset action clears WordRepository's in-memory data and deletes local files, and doClearAll also
 * removes favorites and recent ids. updateDebugText needs debugText to be set, so it cannot run
 * before onCreate.
 */
package de.lorlevo.app.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.detail.WordRepository;
import app.main.AppPrefs;

import de.lorlevo.app.App;
import de.lorlevo.verben.app.pro.R;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DebugActivity extends AppCompatActivity {

    public TextView debugText;


    @Override
    public void attachBaseContext(Context base) {
        // Passes the base context through AppPrefs.applyLocaleAndTheme before the superclass
        // stores it, so resources this activity loads come from the returned context.
        super.attachBaseContext(AppPrefs.applyLocaleAndTheme(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);
        setTheme(R.style.AppTheme_NoPlaceholderUi);

        debugText = findViewById(R.id.debug_text);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Rebuilding the text here rather than only in onCreate refreshes the counts each time the
        // screen comes back to the foreground.
        updateDebugText();
    }

    public void doRecycleLocalFiles(View view) {
        WordRepository.clearMemory();
        WordRepository.recycleLocalFiles();
        updateDebugText();
    }

    public void doClearLocalFiles(View view) {
        WordRepository.clearMemory();
        // listFiles() returns null if the directory cannot be listed; every entry of the files
        // directory, not only word files, is handed to deleteFiles.
        File[] localFiles = App.appContext.getFilesDir().listFiles();
        WordRepository.deleteFiles(localFiles);
        updateDebugText();
    }

    public void doClearAll(View view) {

        SharedPreferences prefs = WordRepository.preferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("de.lorlevo.app.favorite_ids");
        // getAll() reads the stored values, so the key removed through the pending editor above is
        // still listed; the loop removes every key with the category prefix, e.g. one ending in
        // _3, and apply() then writes all removals together.
        Map<String, ?> allPrefs = prefs.getAll();
        for (String key : allPrefs.keySet()) {
            if (key.startsWith("de.lorlevo.app.favorite_category_")) {
                editor.remove(key);
            }
        }
        editor.apply();

        WordRepository.clearRecentWordIds();
        WordRepository.clearMemory();
        File[] localFiles = App.appContext.getFilesDir().listFiles();
        WordRepository.deleteFiles(localFiles);
        updateDebugText();
    }

    public final void updateDebugText() {

        // Cleared first because every later line uses append; without this, each refresh would add
        // another copy below the previous text.
        debugText.setText("");

        final Set<URI> favoriteWordIds = WordRepository.getFavoriteIds();
        debugText.append("Favorite word ids (");
        debugText.append("" + favoriteWordIds.size());
        debugText.append(")\n");

        final Set<URI> recentWordIds = WordRepository.getRecentIds();
        debugText.append("Recent word ids (");
        debugText.append("" + recentWordIds.size());
        debugText.append(")\n");

        final List<String> localWordFileNames = new ArrayList<>(WordRepository.getLocalFileNames("verbs"));
        debugText.append("Local storage word files (");
        debugText.append("" + localWordFileNames.size());
        debugText.append(")\n");

        final List<String> assetWordFileNames = WordRepository.getAssetWordFiles();
        debugText.append("Assets word files (");
        debugText.append("" + assetWordFileNames.size());
        debugText.append(")\n");

        final List<String> localWordFormsFileNames = new ArrayList<>(WordRepository.getLocalFileNames("verbforms"));
        debugText.append("Local storage word forms files (");
        debugText.append("" + localWordFormsFileNames.size());
        debugText.append(")\n");

        final List<String> assetWordFormsFileNames = WordRepository.getAssetWordFormsFiles();
        debugText.append("Assets word forms files (");
        debugText.append("" + assetWordFormsFileNames.size());
        debugText.append(")\n");

        // Below this divider each favorite id and then each recent id gets its own line, in the
        // iteration order of the sets fetched above.
        debugText.append("-------------------------------------\n");

        debugText.append("Favorite word ids\n");
        for (URI id : favoriteWordIds) {
            debugText.append(id.toString());
            debugText.append("\n");
        }

        debugText.append("-------------------------------------\n");

        debugText.append("Recent word ids\n");
        for (URI id : recentWordIds) {
            debugText.append(id.toString());
            debugText.append("\n");
        }
    }
}
