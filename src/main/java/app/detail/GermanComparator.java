/*
 * Orders strings with a German-locale Collator after lower-casing both, so case does not decide
 * the order; a new Collator is fetched for every comparison.
 */
package app.detail;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class GermanComparator implements Comparator<String> {

	public static final GermanComparator INSTANCE = new GermanComparator();

	@Override
	public int compare(final String o1, final String o2) {
		final Locale local = Locale.GERMAN;
		final Collator collator = Collator.getInstance(local);
		return collator.compare(o1.toLowerCase(), o2.toLowerCase());
	}

}
