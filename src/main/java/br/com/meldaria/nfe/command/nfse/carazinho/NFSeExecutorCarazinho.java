/*
 * Holds the settings the Carazinho operations share, switching between the homologation and
 * production services from the session's environment type. The request XML is sent as CDATA inside
 * an unprefixed element named xml, with no header part and an empty SOAP action. The reply is read
 * as a String from the return element. The same environment flag picks both the namespace and the
 * body prefix, so the two always match.
 */
package br.com.meldaria.nfe.command.nfse.carazinho;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import javax.xml.soap.SOAPException;

import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorCarazinho extends NFSeExecutor {

	/**
	 * Read once when the executor is created, so a later change to tipoAmbiente affects only new
	 * executors; "2" selects homologation, and any other value, null included, selects production.
	 */
	boolean ehHomologacao = "2".equals( SanNFeSession.getCurrentSession().getProperty("tipoAmbiente") );

	public NFSeExecutorCarazinho() throws Exception {
		super();
	}
	
	@Override
	protected String getNamespace() {
		if (ehHomologacao) {
			return "http://nfse.carazinho.rs.gov.br:82/webservice/index/homologacao";
		}
		return "http://nfse.carazinho.rs.gov.br/webservice/index/producao";
	}

	@Override
	protected String getInputDadosMsg() {
		return "xml";
	}

	@Override
	protected String getInputCabMsg() {
		return null;
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}
	
	@Override
	protected String getSoapActionURI() {
		return "";
	}

	@Override
	protected String getXmlElementRetName() {
		return "return";
	}
	
	@Override
	protected String getXmlCabecalho() {
		return null;
	}
	
	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}

	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) {
	
		// The CDATA wrapper keeps the request XML as text inside the element, so it is not parsed
		// into child nodes.
		MessageElement xmlDados = new SOAPBodyElement( getNameSpaceParamIn(), getInputDadosMsg() );
		xmlDados.setPrefix("");
		
		CDATAImpl cdtDados = new CDATAImpl(xmlEnvio);
		MessageElement msgDados = new MessageElement(cdtDados);
		
		try {
			xmlDados.addChild(msgDados);
		} catch (SOAPException e) {
			e.printStackTrace();
		}
		
		return xmlDados;
	}
	
	@Override
	protected void afterCreateBodyElement(MessageElement bodyElement) {
		
		// http://nfse.carazinho.rs.gov.br:82/webservice/index/homologacao
		// http://nfse.carazinho.rs.gov.br/webservice/index/producao
		if (ehHomologacao) {
			// For example, with tipoAmbiente "2" the prefix is hom and the namespace is the
			// homologation address on port 82; otherwise the prefix is prod.
			bodyElement.setPrefix("hom");	
		}else {
			bodyElement.setPrefix("prod");
		}
	}
	
}
