/*
 * Unchecked exception that carries only a message; no constructor takes a cause.
 */
package br.com.meldaria.nfe;

@SuppressWarnings("serial")
public class SanNFeTimeoutException extends RuntimeException {

	public SanNFeTimeoutException(String msg) {
		super(msg);
	}
}
