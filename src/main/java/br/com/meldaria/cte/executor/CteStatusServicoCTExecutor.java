/*
 * Executor for the CTE_STATUS_SERVICO_CT service, used by the status command. Namespace,
 * operation, SOAP action and return element come from that constant; the remaining settings come
 * from CTeExecutor.
 */
package br.com.meldaria.cte.executor;

import br.com.meldaria.cte.CteService;

public class CteStatusServicoCTExecutor extends CTeExecutor {

	public CteStatusServicoCTExecutor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return CteService.CTE_STATUS_SERVICO_CT.getNamespace();
	}

	@Override
	public String getOperationName() {
		return CteService.CTE_STATUS_SERVICO_CT.getOperationName();
	}

	@Override
	public String getSoapActionURI() {
		return CteService.CTE_STATUS_SERVICO_CT.getSoapActionURI();
	}

	@Override
	public String getXmlElementRetName() {
		return CteService.CTE_STATUS_SERVICO_CT.getXmlElementRetName();
	}

}
