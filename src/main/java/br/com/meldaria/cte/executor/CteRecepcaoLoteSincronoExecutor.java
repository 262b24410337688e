/*
 * Executor for the CTE_RECEPCAO_LOTE_SINCRONO service, taking namespace, operation, SOAP action
 * and return element from that constant. It also overrides base hooks so that no header is
 * generated and the message element is sent as a string.
 */
package br.com.meldaria.cte.executor;

import br.com.meldaria.cte.CteService;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;

import org.apache.axis.message.MessageElement;
import org.xml.sax.SAXException;

public class CteRecepcaoLoteSincronoExecutor extends CTeExecutor {

	public CteRecepcaoLoteSincronoExecutor() throws Exception {
		super();
	}

	@Override
	public String getNamespace() {
		return CteService.CTE_RECEPCAO_LOTE_SINCRONO.getNamespace();
	}

	@Override
	public String getOperationName() {
		return CteService.CTE_RECEPCAO_LOTE_SINCRONO.getOperationName();
	}

	@Override
	public String getSoapActionURI() {
		return CteService.CTE_RECEPCAO_LOTE_SINCRONO.getSoapActionURI();
	}

	@Override
	public String getXmlElementRetName() {
		return CteService.CTE_RECEPCAO_LOTE_SINCRONO.getXmlElementRetName();
	}
	
	@Override
	protected Boolean generateHead() {
		return Boolean.FALSE;
	}

	@Override
	protected Boolean sendMessageElementAsString() {
		return Boolean.TRUE;
	}
	
	/**
	 * Adds the outgoing XML as one text node rather than as parsed child elements. It goes into
	 * the data element when one exists, otherwise into the action element, which must then be
	 * non-null.
	 */
	@Override
	protected void addXMLInElement(String xmlEnvio, MessageElement actionElement, MessageElement dadosElement) throws SAXException, IOException, ParserConfigurationException, SOAPException {		
		if (dadosElement != null) {
			dadosElement.addTextNode(xmlEnvio);
		}else {
			actionElement.addTextNode(xmlEnvio);
		}
	}
	

}
