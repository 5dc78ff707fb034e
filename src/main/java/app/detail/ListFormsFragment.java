/*
 * Supplies the forms page of the details pager: WordFragment builds the list and its observers,
 * and this subclass adds a forms observer and decides when the load hint applies.
 */
package app.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.lorlevo.app.observers.FragmentObserver;

/**
 * Forms page built on WordFragment. It adds a forms observer and keeps one adapter for its
 * whole lifetime.
 */
public class ListFormsFragment extends WordFragment {

    public static final int DEFAULT_MODE = 0;

    public FormsDetailAdapter adapter;

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        wordViewModel.forms.observe(getViewLifecycleOwner(), new FragmentObserver(this));

        return rootView;
    }

    @Override
    public boolean shouldShowForms() {
        // True only when a view model exists, the current forms are not already flagged as forms,
        // and the forms LiveData holds a pair whose first is Boolean true; a null pair or null
        // first gives false.
        return wordViewModel != null &&
               !(wordViewModel.getForms() != null && wordViewModel.getForms().isForms()) &&
               wordViewModel.forms.getValue() != null &&
               wordViewModel.forms.getValue().first != null &&
               wordViewModel.forms.getValue().first;
    }

    @Override
    public WordDetailAdapter createAdapter() {
        // Created once, so every createAdapter call from WordFragment returns the same adapter and
        // its synchronized blocks lock one object.
        if (adapter == null) {
            adapter = new FormsDetailAdapter(requireActivity(), this);
        }
        return adapter;
    }
}
