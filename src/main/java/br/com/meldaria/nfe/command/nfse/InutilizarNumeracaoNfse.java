/*
 * Sends an NFS-e number-voiding request to the web service of the provider tied to a municipality
 * code. execute reads the municipality code from param and then takes one of two paths. It either
 * signs the XML with the company's signer, or encodes it unsigned and only makes the company's
 * CNPJ current in AssinadorNFe. Unless told not to, it validates the bytes against the provider's
 * schema. It then resolves the provider's executor and endpoint URL for the company's environment
 * and posts through a WebServiceExecutor, and CommandUtil.buildServiceReturn turns the reply into
 * the result.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.SchemaInfo;

import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class InutilizarNumeracaoNfse implements NFSeCommand {

	private static Logger log = Logger.getLogger(InutilizarNumeracaoNfse.class);

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		// Only the key's presence matters: any value, even "false", turns signing on.
		final boolean assinarDocXmlSemReferencia = param.containsKey("assinarDocXmlSemReferencia");

		boolean validarXml = true;
		final NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		log.debug(xml);
		int codigoMunicipio = 0;
		// A missing key makes parseInt receive null, which throws just as non-numeric text does;
		// both cases end in the same message and the cause is dropped.
		try {
			codigoMunicipio = Integer.parseInt(param.get("codigoMunicipio"));
		} catch (Exception e) {
			throw new Exception("C\u00f3digo do munic\u00edpio n\u00e3o informado ou inv\u00e1lido.");
		}

		byte[] xmlSig = null;

		if (assinarDocXmlSemReferencia) {
			AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
			InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			String sigElemName = StringUtils.getEmptyAsNull(
					ProvedorNFSe.getParam(codigoMunicipio, "elementoInutilizarNumeracaoNfseAssinado"));
			// When the provider has no element name configured (null after getEmptyAsNull), the
			// element numerosInutilizados is signed instead.
			if (sigElemName == null) {
				xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, "numerosInutilizados");
			} else {
				xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, sigElemName);
			}
			log.debug("[" + new String(xmlSig) + "]");
		} else {
			// Unsigned path: the XML goes out as given, but the CNPJ is still made current in
			// AssinadorNFe.
			xmlSig = xml.getBytes("UTF-8");
			AssinadorNFe.setCurrent(empresaInfo.getCnpj());
		}

		// Validation defaults to on; Boolean.parseBoolean gives false for anything but "true" in
		// any case, so an empty or odd value turns it off.
		if (param.containsKey("validarXml")) {
			validarXml = Boolean.parseBoolean(param.get("validarXml"));
		}
		if (validarXml) {
			String nomeSchema = ProvedorNFSe.getNameSchema(codigoMunicipio, "solicitacaoInutilizacao");
			SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
			// The check runs on the bytes that will be sent, so on the signing path the signature
			// element must also fit the schema.
			nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlSig);
		}

		String nomeProvedor = ProvedorNFSe.getNomeProvedor(codigoMunicipio);
		final NFSeExecutor nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor,
				"inutilizarNumeracaoNfse");

		URL url = ProvedorNFSe.getInstance().getUrlWs(codigoMunicipio, empresaInfo.getTipoAmbiente(),
				"inutilizarNumeracaoNfse");
		// The header argument is dropped here; executeWs(URL, String) takes the header from the
		// executor's own getXmlCabecalho.
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				String xmlRet = nfseExecutor.executeWs(urlWs, xml);
				return xmlRet;
			}
		});

		String xmlRet = webServiceExecutor.callWs(url, new String(xmlSig, "UTF-8"));
		log.debug(xmlRet);
		// Only the presence of the RETURN_XML key is passed on as the flag.
		NFeServiceReturn nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
		return nfeServiceReturn;
	}
}
