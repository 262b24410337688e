/*
 * Supplies the NF-e distribution SOAP values to NFeExecutorDFe: namespace, operation, SOAP action
 * URI and the result element name.
 */
package br.com.meldaria.mde.executor;

public class DFeDistribuicaoNFeExecutor extends NFeExecutorDFe {

	public DFeDistribuicaoNFeExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeDistribuicaoDFe";
	}
	
	@Override
	public String getOperationName() {
		return "nfeDistDFeInteresse";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeDistribuicaoDFe/nfeDistDFeInteresse";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "nfeDistDFeInteresseResult";
	}
}
