package app.detail;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.t0_2;

import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;
import de.lorlevo.verben.app.pro.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.callbacks.DelayedGameRunnable;
import app.main.UiHelper;
import app.menus.WordMenuClickListener;

/**
 * One class with two behaviours chosen by mode. Mode 0 applies a loaded word list, and any other
 * mode applies a new source type.
 */
public final class WordsLoadedObserver implements androidx.lifecycle.q_2,
        WordListAdapter2.Callback {
    public final int mode;
    public final WordListFragment owner;

    /**
     * The options button and the row are checked separately, not as alternatives. Refresh is
     * always hidden, and the web examples and worksheets entries stay only for verbs.
     */
    public void onItemAction(View view, Word word, boolean longClick) {
        WordListFragment fragment = this.owner;
        if (view.getId() == R.id.word_item_options_button) {
            k.c_2 themedContext = new k.c_2(fragment.o(), R.style.AppTheme_PopupOverlay);
            t0_2 popupMenu = new t0_2(themedContext, view);
            k.g_2 menuInflater = new k.g_2(themedContext);
            androidx.appcompat.view.menu.e_2 menu = popupMenu.b;
            menuInflater.inflate(R.menu.word_menu, menu);
            UiHelper.forceShowIcons(popupMenu.b);
            UiHelper.tintMenu(popupMenu.b);
            if (word.getType() != WordType.VERB) {
                menu.findItem(R.id.examples_web_word_menu_item).setVisible(false);
                menu.findItem(R.id.worksheets_web_word_menu_item).setVisible(false);
            }
            menu.findItem(R.id.refresh_word_menu_item).setVisible(false);
            UiHelper.adjustMenu(menu);
            popupMenu.e = new WordMenuClickListener(fragment, word);
            if (!popupMenu.d.f()) {
                throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
            }
        }
        // A row tap selects the word and caches it by id in the list view model. A null word or a
        // null cache skips the caching.
        if (view.getId() == R.id.item_word_list_word) {
            fragment.wordViewModel.setSelectedWord(word);
            WordListViewModel2 wordListViewModel = fragment.wordListViewModel;
            if (word != null) {
                Map<URI, Word> wordCache = wordListViewModel.wordCache;
                if (wordCache != null) {
                    wordCache.put(word.getId(), word);
                }
            }
        }
    }

    @Override
    public void d(Object o) {
        switch (mode) {
            case 0:
                {
                    WordListFragment fragment = this.owner;
                    // pair.a holds the loaded flag and pair.b the word list.
                    k0.b_2 pair = (k0.b_2) o;
                    WordListAdapter2 adapter = fragment.adapter;
                    List<Word> loadedWords = (List<Word>) pair.b;
                    String query = fragment.wordListViewModel.getQuery();
                    boolean loaded = (Boolean) pair.a;
                    // The list is copied into a new synchronized list, and all three fields change
                    // together under the adapter's lock.
                    synchronized (adapter) {
                        adapter.words = Collections.synchronizedList(new ArrayList<>(loadedWords));
                        adapter.query = query;
                        adapter.isLoaded = loaded;
                        adapter.a.b();
                    }
                    // The refresh indicator stays on until the load reports done.
                    fragment.refreshLayout.setRefreshing(!(Boolean) pair.a);
                    // Handler() uses the current thread's looper, and the runnable runs 100 ms
                    // later.
                    new Handler().postDelayed(new DelayedGameRunnable(fragment), 100L);
                    return;
                }
            default:
                {
                    WordListFragment fragment = this.owner;
                    k0.b_2 pair = (k0.b_2) o;
                    WordListAdapter2 adapter = fragment.adapter;
                    // In this mode pair.a holds the raw source value, converted before it is
                    // stored.
                    adapter.sourceType = WordListViewModel2.sourceTypeOf((Integer) pair.a);
                    adapter.a.b();
                    return;
                }
        }
    }

    public WordsLoadedObserver(WordListFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
