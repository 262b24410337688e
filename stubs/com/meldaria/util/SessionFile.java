// Stand-in for the maker's utility library: a file kept in the host's HTTP session for download.
package com.meldaria.util;

import java.io.Serializable;

public class SessionFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String contentType;
	private final byte[] data;

	private SessionFile(String name, String contentType, byte[] data) {
		this.name = name;
		this.contentType = contentType;
		this.data = data;
	}

	public static SessionFile createSessionFile(String name, String contentType, byte[] data) {
		return new SessionFile(name, contentType, data);
	}
}
