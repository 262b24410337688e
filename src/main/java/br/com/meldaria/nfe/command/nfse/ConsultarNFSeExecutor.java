/*
 * Fixes the SOAP settings NFSeExecutor needs for the NFS-e query: namespace, operation
 * "ConsultarNfse", a String result read from "ConsultarNfseResult", and input part "xml".
 */
package br.com.meldaria.nfe.command.nfse;

public class ConsultarNFSeExecutor extends NFSeExecutor {

	public ConsultarNFSeExecutor() throws Exception {
	}

	@Override
	protected String getNamespace() {
		return "http://www.issnetonline.com.br/webservice/nfd";
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfse";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}

	@Override
	protected String getSoapActionURI() {
		// The action URI joins the namespace and the operation name with "/".
		return "http://www.issnetonline.com.br/webservice/nfd/ConsultarNfse";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "ConsultarNfseResult";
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
