/*
 * Shared listener for the later button; it only cancels the dialog and leaves the stored review
 * preference untouched.
 */
package app.listeners;

import android.content.DialogInterface;

public final class LaterDialogListener implements DialogInterface.OnClickListener {

	public static final LaterDialogListener INSTANCE = new LaterDialogListener();

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
