/*
 * SanNFeException subtype that carries just the message passed to it.
 */
package br.com.meldaria.nfe.exception;

@SuppressWarnings("serial")
public class InvalidXMLException extends SanNFeException {

	public InvalidXMLException(String message) {
		super(message);
	}

}
