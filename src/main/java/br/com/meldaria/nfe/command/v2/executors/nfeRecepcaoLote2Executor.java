/*
 * Fixes the four names used for the NfeRecepcao2 batch call: namespace, operation, SOAP action and
 * the result element, which is the operation name plus Result.
 */
package br.com.meldaria.nfe.command.v2.executors;

/**
 * Batch reception for version 2. The V3 subclass replaces all four names.
 */
public class nfeRecepcaoLote2Executor extends NFeExecutorImpl {

	public nfeRecepcaoLote2Executor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeRecepcao2";
	}

	@Override
	public String getOperationName() {
		return "nfeRecepcaoLote2";
	}

	@Override
	public String getSoapActionURI() {
		// Written out in full, but it equals getNamespace() + "/" + getOperationName().
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeRecepcao2/nfeRecepcaoLote2";
	}

	@Override
	public String getXmlElementRetName() {
		return "nfeRecepcaoLote2Result";
	}

}
