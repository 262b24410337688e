/*
 * Gets a bearer token by posting an OAuth password-grant form to the municipality's authentication
 * URL, then adds that token to each REST request this executor sends. temAutencicacao returns
 * true, so authentication applies to this provider. recebeMapParams returns true, so parameters
 * come in as a map. autenticar stores the token field that addRequestHeader later reads, so it
 * must run first.
 */
package br.com.meldaria.nfe.command.nfse.softplan;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.command.nfse.NFSeExecutorRest;
import br.com.meldaria.nfe.command.nfse.ProvedorNFSe;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;

public class NFSeExecutorSoftplan extends NFSeExecutorRest {

	public NFSeExecutorSoftplan() throws Exception {
		super();
	}

	@Override
	protected void autenticar() throws Exception {
		// Integer.parseInt throws NumberFormatException when codigoMunicipio is missing or not
		// numeric, before any network call is made.
		int codMunicipio = Integer.parseInt(params.get("codigoMunicipio"));
		// Homologation is chosen only when the session property tipoAmbiente is exactly the string
		// "2"; any other value, including null, selects production.
		boolean ehHomologacao = "2".equals(SanNFeSession.getCurrentSession().getProperty("tipoAmbiente"));
		String usuario = params.get("usuario");
		String senha = params.get("senha");

		String client_id = ProvedorNFSe.getParam(codMunicipio, "clientId");
		String client_secrect = ProvedorNFSe.getParam(codMunicipio, "clientSecret");

		String urlAutenticacao = ProvedorNFSe.getParam(codMunicipio, ehHomologacao ? "urlAutenticacaoHom" : "urlAutenticacaoProd");

		HttpClient hc = new HttpClient();

		PostMethod post = new PostMethod(urlAutenticacao);

		JsonParser parser = new JsonParser();

		Credentials credencial = new UsernamePasswordCredentials(client_id, client_secrect);

		// The client id and secret are offered for HTTP auth challenges from any host and port,
		// and are also repeated in the form body below.
		hc.getState().setCredentials(AuthScope.ANY, credencial);

		NameValuePair[] parmas = new NameValuePair[5];
		parmas[0] = new NameValuePair("grant_type", "password");
		parmas[1] = new NameValuePair("username", usuario);
		parmas[2] = new NameValuePair("password", senha);
		parmas[3] = new NameValuePair("client_id", client_id);
		parmas[4] = new NameValuePair("client_secret", client_secrect);

		// A NameValuePair array makes the body form-urlencoded, with five fields: grant type,
		// user, password, client id and secret.
		post.setRequestBody(parmas);

		JsonObject jsonObject = null;

		try {
			hc.executeMethod(post);

			// A reply that is not a JSON object is rethrown with its raw body prefixed by
			// "Prefeitura".
			try {
				jsonObject = parser.parse(post.getResponseBodyAsString()).getAsJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("Prefeitura " + post.getResponseBodyAsString());
			}
		} finally {
			// Releasing in finally frees the connection whether parsing succeeds or throws.
			post.releaseConnection();
		}

		// A JSON reply without access_token, such as an error object, is reported as a wrong user
		// or password.
		if (jsonObject.get("access_token") == null) {
			System.out.println("username:" + usuario);
			System.out.print(" - client_id:" + client_id);
			throw new Exception("Erro na autenticação com o provedor da prefeitura, verifique o usuário e senha cadastrado nas preferências da Empresa");
		}

		token = jsonObject.get("access_token").getAsString();
	}

	@Override
	protected boolean temAutencicacao() {
		return true;
	}

	@Override
	protected boolean recebeMapParams() {
		return true;
	}

	@Override
	protected void addRequestHeader(PostMethod post) {
		post.addRequestHeader("Content-Type", "application/xml");
		// With the mock enabled, only Content-Type is sent and the Authorization header is
		// omitted.
		if (!ServerConfig.getInstance().useSefazMock())
			post.addRequestHeader("Authorization", "Bearer " + token);
	}

}
