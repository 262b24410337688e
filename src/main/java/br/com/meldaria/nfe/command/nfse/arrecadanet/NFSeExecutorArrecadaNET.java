package br.com.meldaria.nfe.command.nfse.arrecadanet;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

/**
 * <h1>
 *      NFSeExecutor abstrato para ser usado nas implementacoes da NFS-e do ArrecadaNET.
 * </h1>
 * A implementacao abaixo Template Method no sentido de colocar as partes em que a 
 * comunicao com o WS do ArrecadaNET diverge.
 */
public abstract class NFSeExecutorArrecadaNET extends NFSeExecutor {

	public NFSeExecutorArrecadaNET() throws Exception {
		super();
	}
	
	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}

	@Override
	protected String getNamespace() {
		// This has no trailing slash, while each SOAP action puts one before the operation, as in
		// /GerarNfse.
		return "http://ws.megasoftarrecadanet.com.br";
	}

	@Override
	protected String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	@Override
	protected String getInputCabMsg() {
		// Header and data go in separate parts, nfseCabecMsg and nfseDadosMsg.
		return "nfseCabecMsg";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}

	@Override
	protected String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	protected String getXmlCabecalho() {
		
		StringBuilder sbXml = new StringBuilder();
		
		// The header is sent as a complete XML document with its own declaration. The versao
		// attribute and versaoDados both read 1.00.
		sbXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
			 .append("<cabecalho xmlns=\"http://megasoftarrecadanet.com.br/xsd/nfse_v01.xsd\" versao=\"1.00\">")
			 .append("<versaoDados>1.00</versaoDados>")
			 .append("</cabecalho>");
		
		return sbXml.toString();
	}
	
    @Override
	protected MessageElement buildBodyElement() {
    	// The operation element uses the ws prefix on the namespace above.
    	MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
    	actionElement.setPrefix("ws");
    	return actionElement;    	
	}
}
