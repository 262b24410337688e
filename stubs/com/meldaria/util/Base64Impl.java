// Stand-in for the maker's utility library: Base64 without line breaks (commons-codec).
package com.meldaria.util;

import org.apache.commons.codec.binary.Base64;

public class Base64Impl {

	public static String encode(byte[] data) {
		return Base64.encodeBase64String(data);
	}

	public static byte[] decode(String data) {
		return Base64.decodeBase64(data);
	}
}
