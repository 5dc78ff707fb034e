/*
 * Shared listener for the never button of the feedback dialog. It logs the never answer, stores
 * the flag that stops further review prompts, then closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import app.analytics.Analytics;
import app.main.AppPrefs;

public final class NeverAskReviewDialogListener implements DialogInterface.OnClickListener {

	public static final NeverAskReviewDialogListener INSTANCE = new NeverAskReviewDialogListener();

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Analytics.logEvent("review", "result", "never");
		AppPrefs.putBooleanPref("dont_ask_for_review", true);
		dialog.cancel();
	}
}
