/*
 * Builds the batch-status query for the NFSeExecutorEel flow. It parses xmlEnvio with XMLUtils and
 * copies the values of the identificacaoPrestador and numeroProtocolo children of its root into
 * unprefixed children of the action element, in that order. The XML itself is never sent, and no
 * session is opened.
 */
package br.com.meldaria.nfe.command.nfse.eel;

import com.meldaria.util.XMLUtils;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.jdom.Document;

public class ConsultaSituacaoLoteRpsExecutor extends NFSeExecutorEel
{
	public ConsultaSituacaoLoteRpsExecutor() throws Exception
	{
		super();
	}

	@Override
	protected String getOperationName()
	{
		return "ConsultarSituacaoLoteRpsEnvio";
	}

	@Override
	protected void buildActionElement( MessageElement actionElement , String xmlEnvio ) throws Exception
	{
		// A parse failure propagates out of executeWs before any call is made.
		Document doc = XMLUtils.buildDocumentFromString( xmlEnvio );

		String identificador = XMLUtils.getContentChildAsString( doc.getRootElement() , "identificacaoPrestador" );
		MessageElement identificacaoPrestador = new SOAPBodyElement( "" , "identificacaoPrestador" );
		identificacaoPrestador.setPrefix( "" );
		identificacaoPrestador.setValue( identificador );
		actionElement.addChild( identificacaoPrestador );

		String protocolo = XMLUtils.getContentChildAsString( doc.getRootElement() , "numeroProtocolo" );
		MessageElement numeroProtocolo = new SOAPBodyElement( "" , "numeroProtocolo" );
		numeroProtocolo.setPrefix( "" );
		numeroProtocolo.setValue( protocolo );
		actionElement.addChild( numeroProtocolo );
	}
}
