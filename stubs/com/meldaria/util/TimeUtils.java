// Stand-in for the maker's utility library: Timestamp helpers in the dd/MM/yyyy style.
package com.meldaria.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {

	public static Timestamp getNow() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** The same day at 00:00:00.000. */
	public static Timestamp clearTime(Timestamp ts) {
		Calendar c = Calendar.getInstance();
		c.setTime(ts);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return new Timestamp(c.getTimeInMillis());
	}

	/** Reads "dd/MM/yyyy", "dd/MM/yyyy HH:mm" or "dd/MM/yyyy HH:mm:ss"; null when empty. */
	public static Timestamp buildTimestamp(String s) throws Exception {
		if (StringUtils.isEmpty(s)) {
			return null;
		}
		s = s.trim();
		String pattern = s.length() > 16 ? "dd/MM/yyyy HH:mm:ss" : s.length() > 10 ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy";
		return new Timestamp(new SimpleDateFormat(pattern).parse(s).getTime());
	}

	public static String formataDDMMYYYY(Timestamp ts) {
		return new SimpleDateFormat("dd/MM/yyyy").format(ts);
	}
}
