/*
 * Base for executors of a second NFS-e web service whose operations take plain child elements
 * instead of a CDATA payload. executeWs builds the eel-prefixed operation element, lets the
 * subclass fill it through buildActionElement, invokes the call once, and returns
 * getResponseElement of the first body element. A subclass that needs a session calls autenticar
 * inside buildActionElement and stores the result in hash. After a successful main call, executeWs
 * sees the non-null hash and calls finalizarSessao. printServiceLog runs after both successful and
 * failed calls, and parse failures of the response become RuntimeExceptions.
 */
package br.com.meldaria.nfe.command.nfse.eel;

import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorEel extends NFSeExecutor
{
	/**
	 * Session token returned by autenticar. It is null when no session was opened or when the mock
	 * setting made autenticar return null, and in that case finalizarSessao is skipped.
	 */
	protected String hash;

	public NFSeExecutorEel() throws Exception
	{
		super();
	}

	@Override
	protected String getNamespace()
	{
		return "http://des36.el.com.br:8080/el-issonline/";
	}

	@Override
	protected String getInputDadosMsg()
	{
		return "arquivo";
	}

	/**
	 * No header element is used; executeWs in this class does not read this value.
	 */
	@Override
	protected String getInputCabMsg()
	{
		return null;
	}

	@Override
	protected Class<?> getResultClass()
	{
		return String.class;
	}

	@Override
	protected String getSoapActionURI()
	{
		return "";
	}

	@Override
	protected String getXmlElementRetName()
	{
		return "return";
	}

	@Override
	protected String getXmlCabecalho()
	{
		return null;
	}

	@Override
	protected boolean recebeMapParams()
	{
		return true;
	}

	@Override
	public String executeWs( URL url , String xmlEnvio , String xmlCabEnvio ) throws Exception
	{
		this.url = url;
		// Preparando o envio
		Call call = createCall();
		MessageElement actionElement = null;

		// No header or data element is appended here, so buildActionElement is responsible for
		// every child and may authenticate first.
		actionElement = buildBodyElement();

		buildActionElement( actionElement , xmlEnvio );

		MessageElement[] input = new MessageElement[1];
		input[0] = actionElement;

		// Fazendo o envio.
		Object retWs = null;
		try
		{
			retWs = call.invoke( input );
		}
		catch( AxisFault e )
		{
			e.printStackTrace();
			RuntimeException re = null;
			if( e.getCause() instanceof SAXException )
			{
				System.out.println( e.getFaultReason() );
				re = new RuntimeException( "Erro na resposta do webservice. Não foi retornado um xml válido." );
			}

			if( re == null )
			{
				throw e;
			}
			re.initCause( e );
			throw re;
		}
		finally
		{
			// Runs after a successful call and after a fault alike, before the result is examined.
			printServiceLog( call );
		}

		if( retWs instanceof RemoteException )
		{
			throw ( RemoteException ) retWs;
		}
		else
		{
			SOAPBodyElement elem = null;
			Vector elems = ( Vector ) retWs;
			elem = ( SOAPBodyElement ) elems.get( 0 );
			
			// encerra a sessao aberta na autenticacao
			if ( hash != null ) {
				finalizarSessao();
			}

			return getResponseElement( elem );
		}
	}

	protected abstract void buildActionElement( MessageElement actionElement , String xmlEnvio )
			throws Exception;

	
	/**
	 * Opens a session by sending autenticarContribuinte with the provider identification and
	 * password, and returns the response text as the token. When ServerConfig reports
	 * useSefazMock, nothing is sent and null is returned, so no session is closed later.
	 */
	protected String autenticar( String identificador , String senha ) throws Exception {
		
		if( ServerConfig.getInstance().useSefazMock() ) {
			return null;
		}

		Call call = createCall();
		MessageElement actionElement = new SOAPBodyElement( getNamespace() , "autenticarContribuinte" );
		actionElement.setPrefix( "el" );

		MessageElement identificadorElement = new SOAPBodyElement( "" , "identificacaoPrestador" );
		identificadorElement.setValue( identificador );
		identificadorElement.setPrefix( "" );
		actionElement.addChild( identificadorElement );
		
		MessageElement senhaElement = new SOAPBodyElement( "" , "senha" );
		senhaElement.setValue( senha );
		senhaElement.setPrefix( "" );
		actionElement.addChild( senhaElement );
				
		afterCreateBodyElement( actionElement );
		
		MessageElement[] input = new MessageElement[1];
		input[0] = actionElement;

		// Fazendo o envio.
		Object retWs = null;
		try
		{
			retWs = call.invoke( input );
		}
		catch( AxisFault e )
		{
			e.printStackTrace();
			RuntimeException re = null;
			if( e.getCause() instanceof SAXException )
			{
				System.out.println( e.getFaultReason() );
				re = new RuntimeException( "Erro na resposta do webservice. Não foi retornado um xml válido." );
			}

			if( re == null )
			{
				throw e;
			}
			re.initCause( e );
			throw re;
		}
		finally
		{
			printServiceLog( call );
		}

		if( retWs instanceof RemoteException )
		{
			throw ( RemoteException ) retWs;
		}
		else
		{
			SOAPBodyElement elem = null;
			Vector elems = ( Vector ) retWs;
			elem = ( SOAPBodyElement ) elems.get( 0 );

			// This local shadows the field; the caller decides where to keep the token, and
			// RecepcionarLoteRpsExecutor assigns it to the field.
			String hash = getResponseElement( elem );
			System.out.println( "Sessão iniciada." );
			
			return hash;
		}
	}
	
	/**
	 * Sends finalizarSessao with the current hash. Any exception is caught and printed, so a
	 * failed logout does not replace the result executeWs is about to return.
	 */
	protected void finalizarSessao() {
		try {
			Call call = createCall();
			MessageElement actionElement = new SOAPBodyElement( getNamespace() , "finalizarSessao" );
			actionElement.setPrefix( "el" );

			MessageElement hashIdentificadorElem = new SOAPBodyElement( "" , "hashIdentificador" );
			hashIdentificadorElem.setValue( hash );
			hashIdentificadorElem.setPrefix( "" );
			actionElement.addChild( hashIdentificadorElem );
			
			afterCreateBodyElement( actionElement );
			
			MessageElement[] input = new MessageElement[1];
			input[0] = actionElement;

			// Fazendo o envio.
			Object retWs = null;
			retWs = call.invoke( input );
			
			System.out.println( "Sessão Finalizada." );
		} catch (Exception e) {
			System.out.println( "Erro ao finalizar sessão: " + e.getMessage() );
		}
	}
	
	/**
	 * Operations are built in the service namespace with the eel prefix; autenticar and
	 * finalizarSessao build their own elements with the el prefix instead.
	 */
	@Override
	protected MessageElement buildBodyElement()
	{
		MessageElement actionElement = new SOAPBodyElement( getNamespace() , getOperationName() );
		actionElement.setPrefix( "eel" );
		return actionElement;
	}

	/**
	 * The payload becomes the text value of an unprefixed element named by getInputDadosMsg, not a
	 * CDATA child.
	 */
	@Override
	protected MessageElement buildDadosElement( String xmlEnvio )
	{
		MessageElement xmlDados = new SOAPBodyElement( "" , getInputDadosMsg() );
		xmlDados.setPrefix( "" );
		xmlDados.setValue( xmlEnvio );
		return xmlDados;
	}
}
