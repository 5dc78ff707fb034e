/*
 * Shows a read-only diagnostic text of what WordStore holds for verbs and lets the user reset that
 * storage. Each time the activity resumes, refreshDebugText rebuilds the whole text: first one
 * count line per source, then the items of each source under a dashed separator. The three click
 * handlers call into WordStore to clear favorites, recent ids, the cache or the local files, and
 * then rebuild the text so the screen shows the state right after the action.
 */
package de.lorlevo.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import de.lorlevo.verben.app.pro.R;

import java.io.File;
import java.util.Set;

public class DebugActivity extends AppCompatActivity
{
    /**
     * Set once in onCreate and rewritten only by refreshDebugText, so the refresh must not run
     * before onCreate.
     */
    private TextView debugText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up its
        // attributes.
        setTheme(R.style.AppTheme_NoPlaceholderUi);
        setContentView(R.layout.activity_debug);

        debugText = findViewById(R.id.debug_text);
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // The base context is replaced by LocaleHelper's wrapped one before the superclass stores
        // it, so resources loaded by this activity resolve through that wrapper.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void onPostResume()
    {
        super.onPostResume();
        // Rebuilding on every resume picks up changes made while the activity was in the
        // background.
        refreshDebugText();
    }

    private void refreshDebugText()
    {
        // Everything below appends, so the old text must be cleared first or each refresh would
        // add a second copy.
        debugText.setText("");

        // A null result prints "null" instead of a count, which keeps a missing set apart from an
        // empty one; for example three ids give "Favorite word ids (3)".
        Set favoriteIds = WordStore.getFavoriteIds(this, Verb.class);
        debugText.append("Favorite word ids (");
        debugText.append(favoriteIds == null ? "null" : favoriteIds.size() + "");
        debugText.append(")\n");
        Set recentIds = WordStore.getRecentIds(this, Verb.class);
        debugText.append("Recent word ids (");
        debugText.append(recentIds == null ? "null" : recentIds.size() + "");
        debugText.append(")\n");
        File[] localWordFiles = WordStore.getLocalWordFiles(this, Verb.class);
        debugText.append("Local storage word files (");
        debugText.append(localWordFiles == null ? "null" : localWordFiles.length + "");
        debugText.append(")\n");
        File[] assetWordFiles = WordStore.getAssetWordFiles(this, Verb.class);
        debugText.append("Assets word files (");
        debugText.append(assetWordFiles == null ? "null" : assetWordFiles.length + "");
        debugText.append(")\n");
        File[] localFormsFiles = WordStore.getLocalFormsFiles(this, VerbForms.class);
        debugText.append("Local storage word forms files (");
        debugText.append(localFormsFiles == null ? "null" : localFormsFiles.length + "");
        debugText.append(")\n");
        File[] assetFormsFiles = WordStore.getAssetFormsFiles(this, VerbForms.class);
        debugText.append("Assets word forms files (");
        debugText.append(assetFormsFiles == null ? "null" : assetFormsFiles.length + "");
        debugText.append(")\n");

        // The detail sections list the same six results in the same order as the counts, and each
        // section is skipped when its result is null.
        debugText.append("-------------------------------------\n");
        debugText.append("Favorite word ids\n");
        if (favoriteIds != null)
        {
            // The raw Set is cast to Set<String> unchecked, so a non-String element would fail
            // here with a ClassCastException.
            for (String id : (Set<String>) favoriteIds)
            {
                debugText.append(id);
                debugText.append("\n");
            }
        }

        debugText.append("-------------------------------------\n");
        debugText.append("Recent word ids\n");
        if (recentIds != null)
        {
            for (String id : (Set<String>) recentIds)
            {
                debugText.append(id);
                debugText.append("\n");
            }
        }

        debugText.append("-------------------------------------\n");
        debugText.append("Local storage word files\n");
        if (localWordFiles != null)
        {
            for (Object item : localWordFiles)
            {
                // toString on a File gives its path, so each line shows where the file lives.
                debugText.append(item.toString());
                debugText.append("\n");
            }
        }

        debugText.append("-------------------------------------\n");
        debugText.append("Assets word files\n");
        if (assetWordFiles != null)
        {
            for (Object item : assetWordFiles)
            {
                debugText.append(item.toString());
                debugText.append("\n");
            }
        }

        debugText.append("-------------------------------------\n");
        debugText.append("Local storage word forms files\n");
        if (localFormsFiles != null)
        {
            for (Object item : localFormsFiles)
            {
                debugText.append(item.toString());
                debugText.append("\n");
            }
        }

        debugText.append("-------------------------------------\n");
        debugText.append("Assets word forms files\n");
        if (assetFormsFiles != null)
        {
            for (Object item : assetFormsFiles)
            {
                debugText.append(item.toString());
                debugText.append("\n");
            }
        }
    }

    /**
     * The View parameter is unused; it only matches the signature Android requires for handlers
     * named in a layout's onClick attribute.
     */
    public void doClearAll(final View view)
    {
        // Resets everything the store keeps: favorites, recent ids, the cache and the local files,
        // then redraws the text.
        WordStore.clearFavorites(this);
        WordStore.clearRecent(this);
        WordStore.clearCache();
        WordStore.deleteLocalFiles(this);
        refreshDebugText();
    }

    /**
     * Same as doClearAll, but favorites and recent ids are kept.
     */
    public void doClearLocalFiles(final View view)
    {
        WordStore.clearCache();
        WordStore.deleteLocalFiles(this);
        refreshDebugText();
    }

    /**
     * Uses recycleLocalFiles instead of deleteLocalFiles; the cache is still cleared first.
     */
    public void doRecycleLocalFiles(final View view)
    {
        WordStore.clearCache();
        WordStore.recycleLocalFiles(this);
        refreshDebugText();
    }
}
