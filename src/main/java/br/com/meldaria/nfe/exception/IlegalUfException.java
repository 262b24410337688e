/*
 * SanNFeException subtype holding only a message, with no state of its own.
 */
package br.com.meldaria.nfe.exception;

@SuppressWarnings("serial")
public class IlegalUfException extends SanNFeException {

	public IlegalUfException(String message) {
		super(message);
	}

}
