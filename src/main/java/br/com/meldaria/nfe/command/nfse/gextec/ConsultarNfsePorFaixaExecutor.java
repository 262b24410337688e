/*
 * Binds the Gextec SOAP client to the NFS-e range query. Unlike most siblings, the response name
 * is mixed case, and it must match the reply exactly because lookup uses equals.
 */
package br.com.meldaria.nfe.command.nfse.gextec;

public class ConsultarNfsePorFaixaExecutor extends NFSeExecutorGextec{
	public ConsultarNfsePorFaixaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "nfse_web_service.CONSULTARNFSEFAIXA";
	}

	@Override
	public String getSubOperationName() {
		return "Consultarnfseporfaixarequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfsePorFaixa";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfsePorFaixaResponse";
	}

}
