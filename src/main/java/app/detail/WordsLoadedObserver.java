/*
 * Keeps the word list's adapter in step with the data it observes, and handles taps on list rows
 * for a WordListFragment. Mode 0 receives a pair holding a loaded flag and a word list. It copies
 * the list into the adapter together with the current query and flag, turns the refresh spinner
 * off once loading is done, and runs a DeferredAction on the fragment after 100 ms. Any other mode
 * receives a pair whose first value is converted to a category id and stored as the adapter's
 * source type. As the adapter's callback, a tap on the options button opens a popup menu for that
 * word. A tap on the row itself passes the word to the detail view model and caches it by id.
 */
package app.detail;

import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;

import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;
import de.lorlevo.verben.app.pro.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.listeners.DeferredAction;
import app.main.UiHelper;
import app.menus.WordMenuClickListener;

public final class WordsLoadedObserver implements Observer,
        WordListAdapter.Callback {
    /**
     * Picks the onChanged branch: 0 for a pair of loaded flag and words, and any other value for a
     * source value.
     */
    public final int mode;
    public final WordListFragment owner;

    public void onItemAction(View view, Word word, boolean longClick) {
        WordListFragment fragment = this.owner;
        if (view.getId() == R.id.word_item_options_button) {
            // The popup is built on a context wrapped in the overlay style, so the menu takes that
            // theme instead of the fragment's.
            ContextThemeWrapper themedContext = new ContextThemeWrapper(fragment.requireContext(), R.style.AppTheme_PopupOverlay);
            PopupMenu popupMenu = new PopupMenu(themedContext, view);
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            Menu menu = popupMenu.getMenu();
            menuInflater.inflate(R.menu.word_menu, menu);
            UiHelper.showOptionalIcons(popupMenu.getMenu());
            UiHelper.enableGroupDividers(popupMenu.getMenu());
            // The web examples and worksheets entries stay visible only for verbs.
            if (word.getType() != WordType.VERB) {
                menu.findItem(R.id.examples_web_word_menu_item).setVisible(false);
                menu.findItem(R.id.worksheets_web_word_menu_item).setVisible(false);
            }
            // The refresh entry is hidden for every word opened from the list.
            menu.findItem(R.id.refresh_word_menu_item).setVisible(false);
            UiHelper.updateCollectionItems(menu);
            // The listener holds both the fragment and the word, so a chosen item acts on this
            // word.
            popupMenu.setOnMenuItemClickListener(new WordMenuClickListener(fragment, word));
            popupMenu.show();
        }
        if (view.getId() == R.id.item_word_list_word) {
            // The word goes to the detail view model first. It is then kept in the recent-words
            // map under its id, and this step is skipped when the map is null.
            fragment.wordViewModel.onWordLoaded(word);
            WordListViewModel wordListViewModel = fragment.wordListViewModel;
            if (word != null) {
                Map<URI, Word> wordCache = wordListViewModel.recentWords;
                if (wordCache != null) {
                    wordCache.put(word.getId(), word);
                }
            }
        }
    }

    @Override
    public void onChanged(Object o) {
        switch (mode) {
            case 0:
                {
                    WordListFragment fragment = this.owner;
                    // pair.first holds the loaded flag and pair.second the word list.
                    Pair pair = (Pair) o;
                    WordListAdapter adapter = fragment.adapter;
                    List<Word> loadedWords = (List<Word>) pair.second;
                    String query = fragment.wordListViewModel.getQuery();
                    boolean loaded = (Boolean) pair.first;
                    // Holding the adapter's lock keeps code that also synchronizes on the adapter
                    // from seeing the new list with the old query or flag. The emitted list is
                    // copied into a new ArrayList, so later changes to it do not reach the
                    // adapter.
                    synchronized (adapter) {
                        adapter.words = Collections.synchronizedList(new ArrayList<>(loadedWords));
                        adapter.query = query;
                        adapter.isLoaded = loaded;
                        adapter.notifyDataSetChanged();
                    }
                    // The spinner keeps running while the flag is false. For example, (false,
                    // words) leaves it spinning, and (true, words) stops it.
                    fragment.refreshLayout.setRefreshing(!(Boolean) pair.first);
                    // As in the selection observer, the fragment's action runs on this thread
                    // about 100 ms after the redraw is queued.
                    new Handler().postDelayed(new DeferredAction(fragment), 100L);
                    return;
                }
            default:
                {
                    WordListFragment fragment = this.owner;
                    Pair pair = (Pair) o;
                    WordListAdapter adapter = fragment.adapter;
                    // In this mode pair.first holds the raw source value, converted before it is
                    // stored.
                    adapter.sourceType = WordListViewModel.toCategoryId((Integer) pair.first);
                    adapter.notifyDataSetChanged();
                    return;
                }
        }
    }

    /**
     * Both fields are final, so an observer keeps its fragment and mode for its whole lifetime.
     */
    public WordsLoadedObserver(WordListFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
