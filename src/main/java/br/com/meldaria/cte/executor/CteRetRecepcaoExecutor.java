/*
 * Executor for the CTE_RET_RECEPCAO service. Namespace, operation, SOAP action and return element
 * come from that constant, while message element names and result type come from CTeExecutor.
 */
package br.com.meldaria.cte.executor;

import br.com.meldaria.cte.CteService;

public class CteRetRecepcaoExecutor extends CTeExecutor {

	public CteRetRecepcaoExecutor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return CteService.CTE_RET_RECEPCAO.getNamespace();
	}

	@Override
	public String getOperationName() {
		return CteService.CTE_RET_RECEPCAO.getOperationName();
	}

	@Override
	public String getSoapActionURI() {
		return CteService.CTE_RET_RECEPCAO.getSoapActionURI();
	}

	@Override
	public String getXmlElementRetName() {
		return CteService.CTE_RET_RECEPCAO.getXmlElementRetName();
	}

}
