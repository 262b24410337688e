/*
 * SanNFeException subtype that throwMe throws for a ConnectTimeoutException.
 */
package br.com.meldaria.nfe.exception;

@SuppressWarnings("serial")
public class SeFazConnectTimeoutException extends SanNFeException {

	public SeFazConnectTimeoutException(String message) {
		super(message);
	}

}
