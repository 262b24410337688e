/*
 * Fixes the SOAP settings NFSeExecutor needs for the batch query: namespace, operation
 * "ConsultarLoteRps", a String result read from "ConsultarLoteRpsResult", and the input part
 * "xml".
 */
package br.com.meldaria.nfe.command.nfse;

public class ConsultarLoteRpsNFSeExecutor extends NFSeExecutor {

	public ConsultarLoteRpsNFSeExecutor() throws Exception {
	}

	@Override
	protected String getNamespace() {
		return "http://www.issnetonline.com.br/webservice/nfd";
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRps";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}

	@Override
	protected String getSoapActionURI() {
		// The namespace plus "/" plus the operation name gives this action URI.
		return "http://www.issnetonline.com.br/webservice/nfd/ConsultarLoteRps";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "ConsultarLoteRpsResult";
	}
	
	@Override
	protected String getInputDadosMsg() {
		return "xml";
	}

	@Override
	protected String getInputCabMsg() {
		// Both hooks whose names begin with Cab return null.
		return null;
	}
	
	@Override
	protected String getXmlCabecalho() {
		return null;
	}	
	
}
