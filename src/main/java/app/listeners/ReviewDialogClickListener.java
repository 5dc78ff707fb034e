/*
 * Handles the buttons of the review and rating dialogs, with the action chosen by kind. Kind 0
 * clears the word list's recent or favorites data. Kind 1 logs a positive review answer, closes
 * the dialog and opens a rating prompt, whose positive button leads to kind 2. Any other kind
 * turns the review prompt off, closes the dialog and opens the app rating.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.lorlevo.app.MainActivity;
import de.lorlevo.verben.app.pro.R;

import java.util.Objects;

import app.analytics.Analytics;
import app.main.AppPrefs;

public final class ReviewDialogClickListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;

	public final int kind;

	public ReviewDialogClickListener(MainActivity activity, int kind) {

		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(kind) {
			case 0: {
				activity.wordListModel.clearRecentOrFavorites();

				break;
			}
			case 1: {
				Objects.requireNonNull(activity);
				Analytics.logEvent("review", "result", "enjoy");
				dialog.cancel();
				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
				alertDialog.setMessage(activity.getString(R.string.review_about_rating));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.review_rating), new ReviewDialogClickListener(activity, 2));
				// The later button here uses the plain cancel listener, so it only closes the
				// dialog.
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.review_later), CancelDialogListener.INSTANCE);
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.review_never), NeverAskReviewListener.INSTANCE);
				alertDialog.show();
				break;
			}
			default: {
				Objects.requireNonNull(activity);
				// The flag is stored before rateApp runs, so the prompt stays off even if opening
				// the rating throws.
				AppPrefs.putBooleanPref("dont_ask_for_review", true);
				dialog.cancel();
				activity.rateApp();
				break;
			}
		}
	}
}
