/*
 * Executor for the CTE_RECEPCAO_EVENTO service. Namespace, operation, SOAP action and return
 * element come from that constant, while message element names and String result come from
 * CTeExecutor.
 */
package br.com.meldaria.cte.executor;

import br.com.meldaria.cte.CteService;

public class CteRecepcaoEventoExecutor extends CTeExecutor {

	public CteRecepcaoEventoExecutor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return CteService.CTE_RECEPCAO_EVENTO.getNamespace();
	}

	@Override
	public String getOperationName() {
		return CteService.CTE_RECEPCAO_EVENTO.getOperationName();
	}

	@Override
	public String getSoapActionURI() {
		return CteService.CTE_RECEPCAO_EVENTO.getSoapActionURI();
	}

	@Override
	public String getXmlElementRetName() {
		return CteService.CTE_RECEPCAO_EVENTO.getXmlElementRetName();
	}

}
