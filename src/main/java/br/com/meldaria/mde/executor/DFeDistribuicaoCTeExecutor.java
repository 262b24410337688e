/*
 * Supplies the CT-e distribution SOAP values to CTeExecutorDFe: namespace, operation, SOAP action
 * URI and the result element name.
 */
package br.com.meldaria.mde.executor;

public class DFeDistribuicaoCTeExecutor extends CTeExecutorDFe {

	public DFeDistribuicaoCTeExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/cte/wsdl/CTeDistribuicaoDFe";
	}
	
	@Override
	public String getOperationName() {
		return "cteDistDFeInteresse";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.portalfiscal.inf.br/cte/wsdl/CTeDistribuicaoDFe/cteDistDFeInteresse";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "cteDistDFeInteresseResult";
	}
}
