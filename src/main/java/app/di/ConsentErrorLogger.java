/*
 * Logs consent form display failures to the Android error log under one fixed tag. When an error
 * object is given, it adds the error's code and message.
 */
package app.di;

import android.util.Log;

import app.consent.ConsentFormError;
import app.consent.ConsentFormErrorListener;

public final class ConsentErrorLogger implements ConsentFormErrorListener {

	public static final ConsentErrorLogger LOGGING = new ConsentErrorLogger(0);
	public static final ConsentErrorLogger SILENT = new ConsentErrorLogger(1);

	public ConsentErrorLogger(int kind) {
	}

	@Override
	public void onError(ConsentFormError error) {
		Log.e("m6.d", "Error during consentForm.show");
		// A null error still writes the first log line; only the detail line is skipped.
		if(error != null) {
			Log.e("m6.d", error.code + ": " + error.message);
		}
	}
}
