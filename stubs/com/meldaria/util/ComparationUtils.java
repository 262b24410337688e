// Stand-in for the maker's utility library: comparison of product version strings.
package com.meldaria.util;

public class ComparationUtils {

	/**
	 * Compares the numbers of two versions one by one, any non-digit separating them: "1.0b123" is
	 * 1, 0, 123 and is above "1.0b99"; a missing number counts as 0, and null as "".
	 */
	public static int compareSanNFeVersion(String v1, String v2) {
		String[] n1 = StringUtils.trim(v1).split("\\D+");
		String[] n2 = StringUtils.trim(v2).split("\\D+");
		for (int i = 0; i < Math.max(n1.length, n2.length); i++) {
			int c = Long.compare(numero(n1, i), numero(n2, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static long numero(String[] numeros, int i) {
		return i < numeros.length && numeros[i].length() > 0 ? Long.parseLong(numeros[i]) : 0;
	}
}
