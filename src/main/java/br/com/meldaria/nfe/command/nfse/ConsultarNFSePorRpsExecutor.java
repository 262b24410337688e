/*
 * Fixes the SOAP settings NFSeExecutor needs for the query by RPS: namespace, operation
 * "ConsultaNFSePorRPS", a String result read from "ConsultaNFSePorRPSResult", and input part
 * "xml".
 */
package br.com.meldaria.nfe.command.nfse;

public class ConsultarNFSePorRpsExecutor extends NFSeExecutor {

	public ConsultarNFSePorRpsExecutor() throws Exception {
	}

	@Override
	protected String getNamespace() {
		return "http://www.issnetonline.com.br/webservice/nfd";
	}

	@Override
	protected String getOperationName() {
		return "ConsultaNFSePorRPS";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}

	@Override
	protected String getSoapActionURI() {
		// The action URI is the namespace plus "/" plus the operation name.
		return "http://www.issnetonline.com.br/webservice/nfd/ConsultaNFSePorRPS";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "ConsultaNFSePorRPSResult";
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
