/*
 * Fixes the settings shared by the São Paulo operations: the service namespace, a header value of
 * 1 sent under the VersaoSchema parameter, MensagemXML as the data parameter, RetornoXML as the
 * response element name and String as the result type. Each subclass adds only its operation name
 * and SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.saopaulo;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFeExecutorSaoPaulo extends NFSeExecutor {
	
	public NFeExecutorSaoPaulo() throws Exception {
	}
	
	@Override
	public String getXmlCabecalho() {
		return "1";
	}
	
	@Override
	public String getInputCabMsg() {
		return "VersaoSchema";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "RetornoXML";
	}
	
	public String getNamespaceParamIn() {
		return null;
	}
	
	@Override
	public String getInputDadosMsg() {
		return "MensagemXML";
	}
	
	@Override
	public String getNamespace() {
		return "http://www.prefeitura.sp.gov.br/nfe";
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}
	
}
