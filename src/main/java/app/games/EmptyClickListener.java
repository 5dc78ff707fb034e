package app.games;

import android.view.View;

// Dummy to show just nothing on click.
public final class EmptyClickListener implements View.OnClickListener {

    /**
     * Shared instance. Its presence alone makes answer views clickable.
     */
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View v) {
        System.out.println("");
    }
}
