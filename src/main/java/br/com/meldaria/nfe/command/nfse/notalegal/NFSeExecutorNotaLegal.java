/*
 * Holds the settings shared by the Nota Legal executors. Every request carries a fixed header XML
 * in "nfseCabecMsg" and the data in "nfseDadosMsg", and the answer is read from "outputXML" as a
 * String. Subclasses add only the operation element name and SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.notalegal;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorNotaLegal extends NFSeExecutor {

	public NFSeExecutorNotaLegal() throws Exception {
		super();
	}

	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}

	@Override
	protected String getNamespace() {
		return "http://ws.bhiss.obrerel.gov.br";
	}

	@Override
	protected String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	@Override
	protected String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}

	@Override
	protected String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	protected String getXmlCabecalho() {
		// The same fixed cabecalho is sent for every operation, and it declares version 1.00 both
		// as an attribute and in versaoDados.
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"1.00\"><versaoDados>1.00</versaoDados></cabecalho>";
	}

}
