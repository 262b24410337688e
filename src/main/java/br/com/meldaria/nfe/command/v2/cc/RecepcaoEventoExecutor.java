/*
 * Configures an NF-e executor for the RecepcaoEvento web service. It fixes the WSDL namespace and
 * the nfeRecepcaoEvento operation name, whose SOAP action joins the two, and it names the
 * nfeRecepcaoEventoResult response element.
 */
package br.com.meldaria.nfe.command.v2.cc;

import br.com.meldaria.nfe.command.v2.executors.NFeExecutorImpl;

public class RecepcaoEventoExecutor extends NFeExecutorImpl {

	public RecepcaoEventoExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/RecepcaoEvento";
	}

	@Override
	public String getOperationName() {
		return "nfeRecepcaoEvento";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/RecepcaoEvento/nfeRecepcaoEvento";
	}

	@Override
	public String getXmlElementRetName() {
		return "nfeRecepcaoEventoResult";
	}

}
