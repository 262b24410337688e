// Stand-in for commons-httpclient 3.1's Protocol, with its public API plus a per-thread registration
// (registerProtocolLocal/unregisterProtocolLocal) that the code was built against. It shadows the
// jar's class because target/classes comes first on the classpath.
package org.apache.commons.httpclient.protocol;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.util.LangUtils;

public class Protocol {

	private static final Map<String, Protocol> PROTOCOLS = Collections.synchronizedMap(new HashMap<String, Protocol>());

	/** Protocol registered for the current thread only; getProtocol looks here first. */
	private static final ThreadLocal<Protocol> LOCAL = new ThreadLocal<Protocol>();

	private final String scheme;

	private final ProtocolSocketFactory socketFactory;

	private final int defaultPort;

	private final boolean secure;

	public Protocol(String scheme, ProtocolSocketFactory factory, int defaultPort) {
		if (scheme == null)
			throw new IllegalArgumentException("scheme is null");
		if (factory == null)
			throw new IllegalArgumentException("socketFactory is null");
		if (defaultPort <= 0)
			throw new IllegalArgumentException("port is invalid: " + defaultPort);
		this.scheme = scheme;
		this.socketFactory = factory;
		this.defaultPort = defaultPort;
		this.secure = factory instanceof SecureProtocolSocketFactory;
	}

	public Protocol(String scheme, SecureProtocolSocketFactory factory, int defaultPort) {
		this(scheme, (ProtocolSocketFactory) factory, defaultPort);
	}

	public static void registerProtocol(String id, Protocol protocol) {
		if (id == null)
			throw new IllegalArgumentException("id is null");
		if (protocol == null)
			throw new IllegalArgumentException("protocol is null");
		PROTOCOLS.put(id, protocol);
	}

	public static void unregisterProtocol(String id) {
		if (id == null)
			throw new IllegalArgumentException("id is null");
		PROTOCOLS.remove(id);
	}

	/** Serves protocol under its scheme to getProtocol calls made on this thread, until unregisterProtocolLocal. */
	public static void registerProtocolLocal(Protocol protocol) {
		LOCAL.set(protocol);
	}

	public static void unregisterProtocolLocal() {
		LOCAL.remove();
	}

	/**
	 * The thread's own protocol wins when its scheme is id; then the global registry; http and
	 * https are registered on first use; any other id throws IllegalStateException.
	 */
	public static Protocol getProtocol(String id) throws IllegalStateException {
		if (id == null)
			throw new IllegalArgumentException("id is null");
		Protocol local = LOCAL.get();
		if (local != null && local.scheme.equals(id))
			return local;
		Protocol protocol = PROTOCOLS.get(id);
		if (protocol != null)
			return protocol;
		if ("http".equals(id))
			protocol = new Protocol("http", DefaultProtocolSocketFactory.getSocketFactory(), 80);
		else if ("https".equals(id))
			protocol = new Protocol("https", SSLProtocolSocketFactory.getSocketFactory(), 443);
		else
			throw new IllegalStateException("unsupported protocol: '" + id + "'");
		registerProtocol(id, protocol);
		return protocol;
	}

	public int getDefaultPort() {
		return defaultPort;
	}

	public ProtocolSocketFactory getSocketFactory() {
		return socketFactory;
	}

	public String getScheme() {
		return scheme;
	}

	public boolean isSecure() {
		return secure;
	}

	/** A port of 0 or less means "not given" and resolves to the default port. */
	public int resolvePort(int port) {
		return port <= 0 ? defaultPort : port;
	}

	public String toString() {
		return scheme + ":" + defaultPort;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Protocol))
			return false;
		Protocol other = (Protocol) obj;
		return defaultPort == other.defaultPort && scheme.equalsIgnoreCase(other.scheme)
				&& secure == other.secure && socketFactory.equals(other.socketFactory);
	}

	public int hashCode() {
		int hash = LangUtils.hashCode(LangUtils.HASH_SEED, defaultPort);
		hash = LangUtils.hashCode(hash, scheme.toLowerCase());
		hash = LangUtils.hashCode(hash, secure);
		return LangUtils.hashCode(hash, socketFactory);
	}
}
