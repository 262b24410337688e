/*
 * Executor for the CTE_RECEPCAO_LOTE service. Namespace, operation, SOAP action and return element
 * come from that constant, while message element names and result type come from CTeExecutor.
 */
package br.com.meldaria.cte.executor;

import br.com.meldaria.cte.CteService;

public class CteRecepcaoLoteExecutor extends CTeExecutor {

	public CteRecepcaoLoteExecutor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return CteService.CTE_RECEPCAO_LOTE.getNamespace();
	}

	@Override
	public String getOperationName() {
		return CteService.CTE_RECEPCAO_LOTE.getOperationName();
	}

	@Override
	public String getSoapActionURI() {
		return CteService.CTE_RECEPCAO_LOTE.getSoapActionURI();
	}

	@Override
	public String getXmlElementRetName() {
		return CteService.CTE_RECEPCAO_LOTE.getXmlElementRetName();
	}

}
