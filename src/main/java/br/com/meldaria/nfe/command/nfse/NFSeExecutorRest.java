/*
 * Replaces the SOAP path with a plain HTTP POST through Commons HttpClient. executeWs
 * authenticates first when temAutencicacao returns true and the server config does not use the
 * mock, then posts the request body and returns the response body. The SOAP getters return null
 * here (the result class is String), since this path never builds a Call.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.ServerConfig;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;

public abstract class NFSeExecutorRest extends NFSeExecutor {

	protected String token;
	
	public NFSeExecutorRest() throws Exception {
		super();
	}

	/**
	 * xmlCabEnvio is not used; addRequestHeader runs before the body is set. The HTTP status is
	 * not checked, so an error body is returned like a normal reply. The connection is released
	 * even when the request throws.
	 */
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
		if (temAutencicacao() && !ServerConfig.getInstance().useSefazMock()) {
			autenticar();
		}

		HttpClient hc = new HttpClient();
		PostMethod post = new PostMethod(url.toString());
		addRequestHeader(post);
		post.setRequestBody(xmlEnvio);

		try {
			hc.executeMethod(post);
			String responseSoap = post.getResponseBodyAsString();

			return responseSoap;
		} finally {
			post.releaseConnection();
		}
	}

	/**
	 * The authentication and header hooks do nothing by default; subclasses fill in token or
	 * request headers.
	 */
	protected void autenticar() throws HttpException, IOException, Exception {
	}

	protected void addRequestHeader(PostMethod post) {
	}

	protected boolean temAutencicacao() {
		return false;
	}

	protected String getNamespace() {
		return null;
	}

	protected String getOperationName() {
		return null;
	}

	protected String getInputDadosMsg() {
		return null;
	}

	protected String getInputCabMsg() {
		return null;
	}

	protected Class<?> getResultClass() {
		return String.class;
	}

	protected String getSoapActionURI() {
		return null;
	}

	protected String getXmlElementRetName() {
		return null;
	}

	protected String getXmlCabecalho() {
		return null;
	}
}
