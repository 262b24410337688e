// Stand-in for the maker's utility library: null-safe string helpers.
package com.meldaria.util;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;

public class StringUtils {

	/** Empty means null or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** null when empty (or blank); otherwise the text itself, untrimmed. */
	public static String getEmptyAsNull(String s) {
		return isEmpty(s) ? null : s;
	}

	public static String getNullAsEmpty(String s) {
		return s == null ? "" : s;
	}

	/** Trim that gives "" for null. */
	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	/** null when empty; non-numeric text throws NumberFormatException. */
	public static BigDecimal convertToBigDecimal(String s) {
		return isEmpty(s) ? null : new BigDecimal(s.trim());
	}

	/** Replaces every literal occurrence of find. */
	public static String replaceString(String src, String find, String repl) {
		return src == null ? null : src.replace(find, repl);
	}

	/** Replaces in buf the first occurrence of find, or all of them; inserted text is not searched again. */
	public static void replaceString(String find, String repl, StringBuffer buf, boolean all) {
		int pos = buf.indexOf(find);
		while (pos >= 0) {
			buf.replace(pos, pos + find.length(), repl);
			if (!all) {
				break;
			}
			pos = buf.indexOf(find, pos + repl.length());
		}
	}

	/** Puts back the original texts of the tokens "${" + tokenId + n + "}" kept in tokens (see CommandUtil.replaceRegexByTokens). */
	public static void rollbackTokens(StringBuffer buf, Map tokens, String tokenId) {
		Matcher m = Pattern.compile(Pattern.quote("${" + tokenId) + "\\d+\\}").matcher(buf.toString());
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			Object original = tokens.get(m.group());
			m.appendReplacement(result, Matcher.quoteReplacement(original == null ? m.group() : original.toString()));
		}
		m.appendTail(result);
		buf.setLength(0);
		buf.append(result);
	}

	/** Lowercase hex, two digits per byte. */
	public static String toHexString(byte[] bytes) {
		return Hex.encodeHexString(bytes);
	}
}
