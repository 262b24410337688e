/*
 * SanNFeException subtype with only a message constructor and no added state.
 */
package br.com.meldaria.nfe.exception;

@SuppressWarnings("serial")
public class ValidadeUtilizacaoCertificadoException extends SanNFeException {

	public ValidadeUtilizacaoCertificadoException(String message) {
		super(message);
	}

}
