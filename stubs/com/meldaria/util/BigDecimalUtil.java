// Stand-in for the maker's utility library: BigDecimal helpers.
package com.meldaria.util;

import java.math.BigDecimal;

public class BigDecimalUtil {

	public static BigDecimal getValueOrZero(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}
}
