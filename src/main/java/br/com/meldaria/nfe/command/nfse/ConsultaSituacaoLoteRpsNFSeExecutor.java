/*
 * Fixes the SOAP settings NFSeExecutor needs for the batch-status query: namespace, operation
 * "ConsultaSituacaoLoteRPS", a String result read from "ConsultaSituacaoLoteRPSResult", and the
 * input part "xml".
 */
package br.com.meldaria.nfe.command.nfse;

public class ConsultaSituacaoLoteRpsNFSeExecutor extends NFSeExecutor {

	public ConsultaSituacaoLoteRpsNFSeExecutor() throws Exception {
	}

	@Override
	protected String getNamespace() {
		return "http://www.issnetonline.com.br/webservice/nfd";
	}

	@Override
	protected String getOperationName() {
		return "ConsultaSituacaoLoteRPS";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}

	@Override
	protected String getSoapActionURI() {
		// The action URI is the namespace followed by "/" and the operation name.
		return "http://www.issnetonline.com.br/webservice/nfd/ConsultaSituacaoLoteRPS";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "ConsultaSituacaoLoteRPSResult";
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
