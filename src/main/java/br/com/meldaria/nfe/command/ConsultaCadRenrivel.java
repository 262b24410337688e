/*
 * Posts a SOAP query to the Renrivel address set in ServerConfig and turns the reply into a single
 * situacao element. execute first checks the address, sets the session property and obtains the
 * signer for the company. It then fills the envelope from the cnpjParc and inscSuf params. After
 * the POST, a non-200 status, an unparsable body or an empty multiRef text each raise an
 * exception, and the finally block releases the connection in each of those cases.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.util.CommandUtil;

import com.meldaria.util.StringUtils;
import com.meldaria.util.XMLUtils;

import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Queries the Renrivel registration status for a partner CNPJ and inscription and returns the
 * result as one situacao element.
 */
public class ConsultaCadRenrivel implements Command {

	/**
	 * SOAP envelope template. The two %s placeholders take the partner CNPJ and then the Renrivel
	 * inscription, inserted without XML escaping.
	 */
	private static final String STR_SOAP="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
			"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + 
			"<soapenv:Body>" + 
			"<consultarSituacaoInscCnpj xmlns=\"http://consultas.ws.cadastro.fucapi.br\">" + 
			"<cnpj xsi:type=\"xsd:string\" xmlns=\"\">%s</cnpj>" + 
			"<inscsuf xsi:type=\"xsd:string\" xmlns=\"\">%s</inscsuf>" + 
			"</consultarSituacaoInscCnpj>" + 
			"</soapenv:Body>" + 
			"</soapenv:Envelope>";
	
	

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		// A null address stops the command before the session is touched or any request is built.
		String urlPropRenrivel = ServerConfig.getInstance().getUrlRenrivel();
		if(urlPropRenrivel==null) {
			throw new Exception("Endereço de comunicação com a Renrivel não informado no arquivo de configuração do SanNFe.");
		}
		
		// Set on the current session before the signer is obtained for the company CNPJ (param
		// "cnpj", which buildEmpresaInfo moves into empresaInfo), not for the partner being queried.
		SanNFeSession.getCurrentSession().putProperty("https.no.mutual.auth", "false");
		AssinadorNFe.getInstance(empresaInfo != null ? empresaInfo.getCnpj() : param.get("cnpj"));
	
		HttpClient hc = new HttpClient();
		PostMethod post = new PostMethod(ServerConfig.getInstance().getUrlRenrivel());

		post.addRequestHeader("Cache-Control", "no-cache");
		post.addRequestHeader("Pragma", "no-cache");
		// The SOAPAction header is sent empty; SOAP 1.1 expects the header to be present even when
		// no action is named.
		post.addRequestHeader("SOAPAction", "");

		// A missing param is formatted as the text null, e.g. no inscSuf puts null inside the
		// inscsuf element.
		String soapRequest = String.format(STR_SOAP, param.get("cnpjParc"),param.get("inscSuf"));
				
		RequestEntity requestEntity = new StringRequestEntity(soapRequest, "text/xml", "utf-8");

		post.setRequestEntity(requestEntity);

		int result;

		String responseSoap = null;
		NFeServiceReturn nfeServiceReturn = null;
		try {
			result = hc.executeMethod(post);

			// Only 200 counts as success, so any other code, other 2xx codes included, throws
			// here.
			if (result != 200) {
				throw new Exception("Não foi possível conectar ao serviço da Renrivel. Código do erro retornado: " + result );
			}
			responseSoap = post.getResponseBodyAsString();

			Document doc = null;
			try {
				doc = XMLUtils.buildDocumentFromString(responseSoap);
			} catch (Exception e) {
				// The body is printed between brackets so an empty or blank reply is visible
				// before the parse error is rethrown.
				System.out.println("[" + responseSoap + "]");
				e.printStackTrace();

				throw new RuntimeException("Erro no retorno do serviço. Não voi retornado um xml válido.",e);
			}

			Element elem = doc.getRootElement();
			
			// Only the multiRef text is read; a null or empty value counts as an invalid reply.
			String situacao = XMLUtils.SimpleXPath.getNodeText(elem, ".//multiRef");
			if(StringUtils.isEmpty(situacao)) {
				throw new RuntimeException("Retorno do serviçõ do renrivel inválido. Sutuação nula.");
			}
			// The text goes into the attribute unescaped, e.g. X becomes <situacao valor="X"/>.
			String xmlRetorno=String.format("<situacao valor=\"%s\"/>",situacao);
			nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRetorno, true);
		} finally {
			post.releaseConnection();
		}
		

		return nfeServiceReturn;
	}
}
