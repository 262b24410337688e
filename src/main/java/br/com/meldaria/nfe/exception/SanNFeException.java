/*
 * Checked base exception of the module, plus throwMe, which turns any low-level failure into a
 * SanNFeException with a user-facing message. throwMe always throws. It first unwraps an AxisFault
 * cause and then tests known types in a fixed order, searching the cause chain with
 * getExceptionCause. If nothing matches, it falls back to the original message.
 */
package br.com.meldaria.nfe.exception;

import com.meldaria.util.StringUtils;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.axis.AxisFault;
import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.ProtocolException;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

@SuppressWarnings("serial")
public class SanNFeException extends Exception {
	
	public static final String MSG_TIMEOUT = "Erro na tentativa de conexão no servidor da SEFAZ ou SCAN. Tempo máximo excedido(Timeout).";
	public static final String MSG_RETORNO_INVALIDO = "Não foi retornado um xml válido. Uma das possíveis causas para esse erro, é algum erro que ocorreu no" +
			" servidor(SEFAZ) e foi redirecionado para uma página HTML.";

	public SanNFeException(String message){
		super(message);
	}

	public static void throwMe(Throwable error) throws SanNFeException{
		// Only one level of AxisFault is unwrapped, and only when it has a cause.
		if((error instanceof AxisFault) && (error.getCause() != null)){
			error = error.getCause();
		}
		// Checked on the error itself only, before the cause-chain searches below.
		if(error instanceof ConnectTimeoutException){
			SeFazConnectTimeoutException seFazConnectTimeoutException = new SeFazConnectTimeoutException("Erro na conexão");
			throw seFazConnectTimeoutException;
		}
		// Errors that are already SanNFeException are rethrown unchanged, keeping their subtype.
		if(error instanceof SanNFeException){
			throw (SanNFeException) error;
		}
		
		Throwable t;

		// The first matching type in this order wins; e.g. a chain with both a
		// SocketTimeoutException and a ConnectException yields the timeout message.
		t = getExceptionCause(error, SocketTimeoutException.class);
		if(t != null){
			throw new SanNFeException(MSG_TIMEOUT);
		}

		t = getExceptionCause(error, SAXParseException.class);
		if(t != null){
			// Without a parser message, the text begins with a space before MSG_RETORNO_INVALIDO.
			final SanNFeException e = new SanNFeException((t.getMessage() != null?"Erro na resposta do webservice: " + t.getMessage():"") +
					" " + MSG_RETORNO_INVALIDO);
			throw e;
		}
		
		t = getExceptionCause(error, ConnectException.class);
		if(t != null){
			throw new SanNFeException("Erro ao tentar conectar no servidor da SEFAZ. Conexão recusada.");
		}
		
		t = getExceptionCause(error, ProtocolException.class);
		if(t != null){
			throw new SanNFeException("Erro no protocolo de resposta do servidor da SEFAZ.");
		}
		
		// Unlike the other checks, this one also tests the error itself.
		t = getExceptionCause(error, MalformedURLException.class);
		if(t == null && error instanceof MalformedURLException){
			t = error;
		}
		
		if(t != null){
			String msg = StringUtils.getEmptyAsNull(t.getMessage());
			if(msg == null){
				throw new SanNFeException("Erro na URL configurada no arquivo url-webservices.xml.");
			}else{
				throw new SanNFeException("Erro na URL configurada no arquivo url-webservices.xml. (" + msg + ")");
			}
		}

		// Falls back to the detail of a direct AxisFault cause; other detail types reach the
		// generic case.
		if(error.getCause() instanceof AxisFault){
			Throwable detailExAxis = ((AxisFault) error.getCause()).detail;
			if(detailExAxis instanceof SAXException){
				throw new SanNFeException(MSG_RETORNO_INVALIDO);
			}else
			if(detailExAxis instanceof ConnectTimeoutException){
				throw new SanNFeException(MSG_TIMEOUT);
			}
		}
			
		// The generic message may be null.
		String msg = error.getMessage();
		
		SanNFeException exception = new SanNFeException(msg);
		throw exception;
	}

	/**
	 * Walks getCause from the first cause downward and never tests error itself. It matches exact
	 * class names, so subclasses are not found, and returns null at the end of the chain.
	 */
	private static Throwable getExceptionCause(Throwable error, Class clazz){
		Throwable cause = error.getCause();
		if(cause == null){
			return null;
		}
		if(cause.getClass().getName().equals(clazz.getName())){
			return cause;
		}
		return getExceptionCause(cause, clazz);
	}
	
}
