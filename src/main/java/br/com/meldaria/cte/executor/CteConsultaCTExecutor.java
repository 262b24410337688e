/*
 * Executor for the CTE_CONSULTA_CT service. Namespace, operation, SOAP action and return element
 * come from that constant, while message element names and result type come from CTeExecutor.
 */
package br.com.meldaria.cte.executor;

import br.com.meldaria.cte.CteService;

public class CteConsultaCTExecutor extends CTeExecutor {

	public CteConsultaCTExecutor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return CteService.CTE_CONSULTA_CT.getNamespace();
	}

	@Override
	public String getOperationName() {
		return CteService.CTE_CONSULTA_CT.getOperationName();
	}

	@Override
	public String getSoapActionURI() {
		return CteService.CTE_CONSULTA_CT.getSoapActionURI();
	}

	@Override
	public String getXmlElementRetName() {
		return CteService.CTE_CONSULTA_CT.getXmlElementRetName();
	}

}
