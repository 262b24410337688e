/*
 * Reads the environment type from the current session and uses it to pick the production or
 * homologação host, both for the body namespace and for the SOAP action base. Subclasses supply
 * only the operation name and the action suffix. This class fixes the message part names, the
 * header XML and the wsn-prefixed body element.
 */
package br.com.meldaria.nfe.command.nfse.semut;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorSemut extends NFSeExecutor {
	
	/**
	 * Read once for each instance. Only the exact string "1" means production; any other value,
	 * including null when the property is absent, selects homologação.
	 */
	protected String tipoAmbiente = (String)SanNFeSession.getCurrentSession().getProperty("tipoAmbiente");
	private static String PRODUCAO = "1";

	public NFSeExecutorSemut() throws Exception {
		super();
	}

	@Override
	protected String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	@Override
	public String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}

	@Override
	public String getNamespace() {
		return isProducao() ? "https://wsnfsev1.natal.rn.gov.br:8444" : "https://wsnfsev1homologacao.natal.rn.gov.br:8443";
	}

	@Override
	public String getXmlCabecalho() {
		// The header declares versao and versaoDados as 1. Because line.separator is used, the
		// whitespace between elements depends on the platform.
		StringBuilder cabecalho = new StringBuilder();
		cabecalho.append("<cabecalho xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' versao='1' xmlns='http://www.abrasf.org.br/ABRASF/arquivos/nfse.xsd'>");
		cabecalho.append(System.getProperty("line.separator"));
		cabecalho.append("<versaoDados>1</versaoDados>");
		cabecalho.append(System.getProperty("line.separator"));
		cabecalho.append("</cabecalho>");
		return cabecalho.toString();
	}
	
	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}
	
	@Override
	protected MessageElement buildBodyElement() {
		MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
		actionElement.setPrefix("wsn");
		return actionElement;
	}

	public String getUrlExecutor() {
		return isProducao() ? "https://wsnfsev1.natal.rn.gov.br:8444/axis2/services/" : "https://wsnfsev1homologacao.natal.rn.gov.br:8443/axis2/services/";
	}
	
	private boolean isProducao() {
		if (tipoAmbiente != null && PRODUCAO.equals(tipoAmbiente)) {
			return true;
		}		
		return false;
	}

}
