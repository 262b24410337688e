package br.com.meldaria.cte.executor;

import br.com.meldaria.cte.CteService;

/**
 * Executor for the CT-e taxpayer registry query. CteService.CTE_CONSULTA_CADASTRO gives the
 * operation name only (its namespace, SOAP action and result element are blank), so the others
 * follow the pattern of the sibling services: namespace of the CteConsultaCadastro service, action
 * namespace/operation, result operation + "Result".
 */
public class CteConsultaCadastroExecutor extends CTeExecutor {

	public CteConsultaCadastroExecutor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/cte/wsdl/CteConsultaCadastro";
	}

	@Override
	public String getOperationName() {
		return CteService.CTE_CONSULTA_CADASTRO.getOperationName();
	}

	@Override
	public String getSoapActionURI() {
		return getNamespace() + "/" + getOperationName();
	}

	@Override
	public String getXmlElementRetName() {
		return getOperationName() + "Result";
	}

}
