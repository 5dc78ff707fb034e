/*
 * Passes each posted pair of load flag and texts to the texts page: it swaps the adapter's texts,
 * refreshes the load state, sets the spinner and redraws the list.
 */
package de.lorlevo.app.observers;

import androidx.core.util.Pair;
import androidx.lifecycle.Observer;

import app.detail.DetailTextsAdapter;
import app.detail.WordTextsFragment;
import de.lorlevo.app.words.Texts;

/**
 * Hands the loaded texts to the texts page and shows the refresh spinner while they load.
 */
public final class WordObserver implements Observer {
    public final WordTextsFragment fragment;

    public WordObserver(WordTextsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        DetailTextsAdapter adapter = (DetailTextsAdapter) fragment.createAdapter();
        synchronized (adapter) {
            adapter.texts = ((Pair<Boolean, Texts>) obj).second;
        }
        fragment.refreshLoadState();
        // The spinner runs while the flag is false: a pair of (false, partial texts) keeps it on,
        // and (true, texts) stops it.
        fragment.swipeRefresh.setRefreshing(!((Pair<Boolean, Texts>) obj).first);
        adapter.notifyDataSetChanged();
    }
}
