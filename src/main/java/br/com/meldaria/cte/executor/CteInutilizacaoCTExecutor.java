/*
 * Executor for the CTE_INUTILIZACAO_CT service. Namespace, operation, SOAP action and return
 * element come from that constant, while message element names and String result come from
 * CTeExecutor.
 */
package br.com.meldaria.cte.executor;

import br.com.meldaria.cte.CteService;

public class CteInutilizacaoCTExecutor extends CTeExecutor {

	public CteInutilizacaoCTExecutor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return CteService.CTE_INUTILIZACAO_CT.getNamespace();
	}

	@Override
	public String getOperationName() {
		return CteService.CTE_INUTILIZACAO_CT.getOperationName();
	}

	@Override
	public String getSoapActionURI() {
		return CteService.CTE_INUTILIZACAO_CT.getSoapActionURI();
	}

	@Override
	public String getXmlElementRetName() {
		return CteService.CTE_INUTILIZACAO_CT.getXmlElementRetName();
	}

}
