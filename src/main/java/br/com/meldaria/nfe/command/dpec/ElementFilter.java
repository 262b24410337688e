package br.com.meldaria.nfe.command.dpec;

import org.jdom.Element;

/**
 * Esta interface deve ser implementada por classes que desejam filtrar elementos do retorno.
 */
public interface ElementFilter {

	/**
	 * Testa o elemento. Quando retornar true o elemento é incluido normalmente no xml de retorno
	 */
	public boolean processElement(Element elem);
}
