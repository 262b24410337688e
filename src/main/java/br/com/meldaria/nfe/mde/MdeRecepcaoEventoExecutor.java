/*
 * Names the SOAP endpoint for event reception. The SOAP action is the RecepcaoEvento namespace
 * plus "/nfeRecepcaoEvento", and the result element is "nfeRecepcaoEventoResult".
 */
package br.com.meldaria.nfe.mde;

public class MdeRecepcaoEventoExecutor extends NFeExecutorMDe {

	public MdeRecepcaoEventoExecutor() throws Exception {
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
