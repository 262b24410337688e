/*
 * Message-only SanNFeException subtype that adds no fields or behaviour.
 */
package br.com.meldaria.nfe.exception;

@SuppressWarnings("serial")
public class InternetNotConnectedException extends SanNFeException {

	public InternetNotConnectedException(String message) {
		super(message);
	}

}
