// Stand-in for the maker's utility library: unique identifiers for sessions and keys.
package com.meldaria.util;

import java.util.UUID;

public class UIDGenerator {

	public static String getNextID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
