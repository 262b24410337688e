/*
 * Sends an RPS batch within a session. buildActionElement authenticates with the identificador and
 * senha from params, then adds the provider identification, the session hash and the raw batch XML
 * as an arquivo element. Because hash is then set, executeWs closes the session once the response
 * arrives.
 */
package br.com.meldaria.nfe.command.nfse.eel;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorEel
{
	public RecepcionarLoteRpsExecutor() throws Exception
	{
		super();
	}

	@Override
	protected String getOperationName()
	{
		return "EnviarLoteRpsEnvio";
	}
	
	@Override
	protected String getInputDadosMsg()
	{
		return "arquivo";
	}

	@Override
	protected void buildActionElement( MessageElement actionElement , String xmlEnvio ) throws Exception
	{	
		// Assigning the field rather than a local is what lets executeWs call finalizarSessao
		// afterwards; under the mock setting it stays null and no session is closed.
		hash = autenticar( params.get( "identificador" ), params.get( "senha" ) );
		
		MessageElement identificacaoPrestador = new SOAPBodyElement( "" , "identificacaoPrestador" );
		identificacaoPrestador.setPrefix( "" );
		identificacaoPrestador.setValue( params.get( "identificador" ) );
		actionElement.addChild( identificacaoPrestador );
		
		MessageElement hashIdentificador = new SOAPBodyElement( "" , "hashIdentificador" );
		hashIdentificador.setPrefix( "" );
		hashIdentificador.setValue( hash );
		actionElement.addChild( hashIdentificador );
		
		afterCreateBodyElement( actionElement );
				
		MessageElement xmlDados = buildDadosElement( xmlEnvio );
		actionElement.addChild( xmlDados );
	}
}
