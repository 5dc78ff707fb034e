/*
 * Serves as one click handler for two uses chosen by the constructor. Kind 0 shows the stored
 * message as a long toast over the stored activity. Any other kind passes the clicked view and the
 * stored word to the adapter's callback. Target and value are held as Object and cast back in
 * onClick, so each pair must come from its matching constructor.
 */
package app.main;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.detail.WordListAdapter;
import de.lorlevo.app.words.Word;

public final class ClickListener implements View.OnClickListener {

    public final Object target;
    public final Object value;
    public final int kind;

    public ClickListener(Activity activity, String message) {
        this.target = activity;
        this.value = message;
        this.kind = 0;
    }

    public ClickListener(WordListAdapter adapter, Word item) {
        this.target = adapter;
        this.value = item;
        this.kind = 1;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                final Activity activity = (Activity) this.target;
                final String message = (String) this.value;
                UiHelper.showToast(activity, message, Toast.LENGTH_LONG);
                break;
            default:
                final WordListAdapter adapter = (WordListAdapter) this.target;
                final Word item = (Word) this.value;
                adapter.callback.onItemAction(v, item, false);
                break;
        }

    }
}
