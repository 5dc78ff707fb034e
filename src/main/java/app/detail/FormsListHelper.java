/*
 * Passes the default-language text for resourceId and the createHeader flag to
 * UiHelper.createFormsView, then appends the resulting view to items.
 */
package app.detail;

import android.app.Activity;

import app.main.UiHelper;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.app.words.VerbForms;

import java.util.List;

public final class FormsListHelper {
	public static void addFormItem(Activity activity, int resourceId, Activity context, VerbForms forms, FormsType formType,
								   boolean createHeader, List items) {
		items.add(UiHelper.createFormsView(
					context, forms, formType,
			UiHelper.getDefaultLanguageText(activity, resourceId), createHeader));
	}
}
