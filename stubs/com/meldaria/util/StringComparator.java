// Stand-in for the maker's utility library: comparison of Portuguese texts (accents sort with
// their letters).
package com.meldaria.util;

import java.text.Collator;
import java.util.Locale;

public class StringComparator {

	private static final Collator COLLATOR = Collator.getInstance(new Locale("pt", "BR"));

	public static int compare(String s1, String s2) {
		return COLLATOR.compare(s1, s2);
	}
}
