/*
 * Shared click listener that cancels the dialog it is attached to, whatever button was pressed.
 */
package app.listeners;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {

	public static final CloseDialogListener INSTANCE = new CloseDialogListener();

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
