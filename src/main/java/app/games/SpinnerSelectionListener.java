/*
 * Passes a drop-down pick on to its game fragment, but only when it differs from the fragment's
 * current selection.
 */
package app.games;

import android.view.View;
import android.widget.AdapterView;

import app.main.ItemSelectedListeners;
import app.main.OnItemSelectedCallback;
import app.main.TextSpinnerAdapter;

/**
 * This listener is called when the user selects an item in the drop-down spinner.
 *
 */
public final class SpinnerSelectionListener implements OnItemSelectedCallback {

    public final GameFragment fragment;

    public final TextSpinnerAdapter adapter;

    public SpinnerSelectionListener(GameFragment fragment, TextSpinnerAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        ItemSelectedListeners.setOnItemSelectedListener(this, parent);
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // setupSpinner sets the spinner to the current selection before attaching this listener,
        // so the callback that follows neither stores the type again nor reloads the question.
        if (adapter.getPosition(fragment.getSelection()) != pos) {
            fragment.setSelection(adapter.getItem(pos));
        }
    }
}
