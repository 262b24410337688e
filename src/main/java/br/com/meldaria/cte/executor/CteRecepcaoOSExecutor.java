/*
 * Executor for the CTE_RECEPCAO_OS service. Namespace, operation, SOAP action and return element
 * come from that constant, while message element names and result type come from CTeExecutor.
 */
package br.com.meldaria.cte.executor;

import br.com.meldaria.cte.CteService;

public class CteRecepcaoOSExecutor extends CTeExecutor {

	public CteRecepcaoOSExecutor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return CteService.CTE_RECEPCAO_OS.getNamespace();
	}

	@Override
	public String getOperationName() {
		return CteService.CTE_RECEPCAO_OS.getOperationName();
	}

	@Override
	public String getSoapActionURI() {
		return CteService.CTE_RECEPCAO_OS.getSoapActionURI();
	}

	@Override
	public String getXmlElementRetName() {
		return CteService.CTE_RECEPCAO_OS.getXmlElementRetName();
	}

}
