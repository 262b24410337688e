/*
 * Holds the settings that the WEBISS2NEW operation subclasses inherit: a fixed ABRASF 2.02 header,
 * the header and data parameter names, the service namespace, an empty input-parameter namespace
 * and a String result type. Each subclass adds only an operation name and a SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.webiss2new;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorWEBISS2NEW extends NFSeExecutor {

	public NFSeExecutorWEBISS2NEW() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		// The versao attribute and the versaoDados element both read 2.02, so a version change
		// must update both.
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.02\">" +
				"<versaoDados>2.02</versaoDados>" + 
			"</cabecalho>";
	}

	@Override
	public String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	public String getNameSpaceParamIn() {
		return "";
	}

	@Override
	public String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	@Override
	public String getNamespace() {
		return "http://nfse.abrasf.org.br";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}

}
