/*
 * Uses the same ABRASF 2.02 header, parameter names, namespace and String result as the WEBISS2NEW
 * family. It also builds the header and data SOAP body elements itself, so each XML payload goes
 * in as a CDATA section instead of as a plain text value.
 */
package br.com.meldaria.nfe.command.nfse.webiss2newbage;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import com.meldaria.util.StringUtils;

import javax.xml.soap.SOAPException;

import org.apache.axis.message.CDATAImpl;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorWEBISS2NEWBAGE extends NFSeExecutor {

	public NFSeExecutorWEBISS2NEWBAGE() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.02\">" +
				"<versaoDados>2.02</versaoDados>" +
			"</cabecalho>";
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
	public String getNameSpaceParamIn() {
		return "";
	}

	@Override
	public String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	@Override
	public String getNamespace() {
		return "http://nfse.abrasf.org.br";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}

	/**
	 * Returning true sends buildCabElement down the CDATA branch; a subclass that returns false
	 * gets the header set through setValue instead.
	 */
	@Override
	protected boolean buildCabWithCData() {
		return true;
	}

	@Override
	protected MessageElement buildCabElement(String paramCabName, String xmlCabEnvio) throws Exception {
		MessageElement xmlCab = new SOAPBodyElement(this.getNameSpaceParamIn(), paramCabName);
        if (buildCabWithCData()) {
        	CDATAImpl xmlCabImp = new CDATAImpl(xmlCabEnvio);
        	MessageElement msgDados = new MessageElement(xmlCabImp);
        	xmlCab.addChild(msgDados);
        } else {
        	xmlCab.setValue(xmlCabEnvio);
        }
        return xmlCab;
	}

	@Override
	protected MessageElement buildDadosElement(String xmlEnvio) throws Exception {
		MessageElement xmlDados = new SOAPBodyElement(this.getNameSpaceParamIn(), this.getInputDadosMsg());
		// The data goes inside a CDATA section, so the XML declaration is stripped first
		xmlEnvio = StringUtils.replaceString(xmlEnvio, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
    	// The data element uses CDATA whatever buildCabWithCData returns; only the header choice
    	// can be switched.
    	CDATAImpl cdtDados = new CDATAImpl(xmlEnvio);
    	MessageElement msgDados = new MessageElement(cdtDados);
    	// A SOAPException here is only printed, so the element is then returned without the
    	// payload child.
    	try {
			xmlDados.addChild(msgDados);
		} catch (SOAPException e) {
			e.printStackTrace();
		}
		return xmlDados;
	}

	/**
	 * Not marked as an override; it is fixed to false for this family, and subclasses may override
	 * it.
	 */
	protected boolean divideValorAliquotaPor100() {
		return false;
	}

}
