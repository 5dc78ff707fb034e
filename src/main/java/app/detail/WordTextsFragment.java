package app.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import de.lorlevo.app.observers.WordObserver;

/**
 * {@code WordTextsFragment} is a fragment that shows the texts of the current word.
 */
public class WordTextsFragment extends WordFragment {
    public static final int REQUEST_NONE = 0;

    public DetailTextsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

        // observe changes in the texts
        final Observer observer = new WordObserver(this);
        // Every post reaches this observer, including throttled partial ones.
        wordViewModel.texts.observe(getViewLifecycleOwner(), observer);

        return view;
	}

    // true once the texts are loaded and none were found
    @Override
    public boolean shouldShowForms() {
        // A null or false Boolean counts as still loading, so forms are not shown before the texts
        // load finishes.
        return wordViewModel != null && !(wordViewModel.getTexts() != null && wordViewModel.getTexts().isTexts()) && wordViewModel.texts.getValue() != null && wordViewModel.texts.getValue().first != null && wordViewModel.texts.getValue().first;
    }

    /**
     * return the adapter, created on first use
     */
    @Override
    public WordDetailAdapter createAdapter() {
        if (adapter == null) {
            adapter = new DetailTextsAdapter(requireActivity(), this);
        }
        return adapter;
    }
}
