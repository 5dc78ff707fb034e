/*
 * Handles the buttons of the review and feedback dialogs, with the action chosen by kind. Kind 0
 * clears the word list's recent or favorites data. Kind 1 logs a negative review answer, closes
 * the current dialog and opens a second one asking for feedback. That dialog's buttons lead to
 * kind 2, to later, or to never asking again. Any other kind turns the review prompt off for good,
 * closes the dialog and starts the feedback mail.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.lorlevo.app.MainActivity;
import de.lorlevo.verben.app.pro.R;

import java.util.Objects;

import app.analytics.Analytics;
import app.main.AppPrefs;

public final class FeedbackDialogClickListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;

	public final int kind;

	public FeedbackDialogClickListener(MainActivity activity, int kind) {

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
				Analytics.logEvent("review", "result", "bad");
				// The first dialog is cancelled before the follow-up is built, so the two are not
				// shown together.
				dialog.cancel();
				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
				alertDialog.setMessage(activity.getString(R.string.review_about_feedback));
				// The positive button gets a new instance with kind 2, which falls into the
				// default branch below.
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.review_feedback), new FeedbackDialogClickListener(activity, 2));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.review_later), LaterDialogListener.INSTANCE);
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.review_never), NeverAskReviewDialogListener.INSTANCE);
				alertDialog.show();
				break;
			}
			default: {
				Objects.requireNonNull(activity);
				// The flag is stored before the mail is sent, so the prompt stays off even if
				// sending the mail throws.
				AppPrefs.putBooleanPref("dont_ask_for_review", true);
				dialog.cancel();
				activity.sendFeedbackMail();
				break;
			}
		}
	}
}
