/*
 * Sends an RPS batch query to the municipal NFS-e web service and returns its reply. execute
 * parses the municipality code, then signs the XML unless naoAssinarLoteRps is present and
 * validates it against the "consLoteEnvio" schema of that municipality. It then gets the
 * provider's "consultarLoteRps" executor and URL and calls it once through a WebServiceExecutor,
 * without a status check of its own.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.CommandUtil;

import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConsultarLoteRps implements NFSeCommand {

	private static Logger log = Logger.getLogger(ConsultarLoteRps.class);
	
	public NFeServiceReturn execute(final EmpresaInfo empresaInfo
			, Map<String, String> param, final String xml) throws Exception {
		boolean assinarDocXmlSemReferencia = param.containsKey("assinarDocXmlSemReferencia");
		// Flags are driven only by key presence in param. This command uses naoAssinarLoteRps
		// where the status query uses naoAssinar.
		boolean naoAssinarLoteRps = param.containsKey("naoAssinarLoteRps");
		boolean naoUsaCertificado = param.containsKey("naoUsaCertificado");
		boolean validarXml = true;
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		log.debug(xml);
		int codigoMunicipio = 0;
		try {
			// parseInt(null) and non-numeric codes both end in the same generic exception.
			codigoMunicipio = Integer.parseInt(param.get("codigoMunicipio"));
		} catch (Exception e) {
			throw new Exception("Código do município não informado ou inválido.");
		}
		byte[] xmlSig = null;
		// With signing off, validation is disabled by default and the company certificate is still
		// made current unless naoUsaCertificado is present.
		if(naoAssinarLoteRps) {
			xmlSig = xml.getBytes("UTF-8");
			validarXml = false;
			if (!naoUsaCertificado) {
				AssinadorNFe.setCurrent(empresaInfo.getCnpj());
			}
		} else {
			AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
			InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			// An empty configured element name is normalised to null, so it behaves like an absent
			// one.
			String sigElemName = StringUtils.getEmptyAsNull(
					ProvedorNFSe.getParam(codigoMunicipio, "elementoConsultaLoteRpsAssinado"));
			if (assinarDocXmlSemReferencia) {
				if (sigElemName == null) {
					xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, "Prestador");
				} else {
					xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, sigElemName);
				}
				log.debug("[" + new String(xmlSig) + "]");
			} else {
				// Referenced signing with no configured element leaves the XML unsigned.
				if(sigElemName == null) {
					xmlSig = xml.getBytes("UTF-8");
				} else {
					xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input, sigElemName);
					log.debug("[" + new String(xmlSig) + "]");
				}
			}
		}
		// validarXml, when present, overrides the default and the unsigned-path setting; only
		// "true" (any case) keeps validation on.
		if (param.containsKey("validarXml")) {
			validarXml = Boolean.parseBoolean(param.get("validarXml"));
		}
		if (validarXml) {
			String nomeSchema = ProvedorNFSe.getNameSchema(codigoMunicipio, "consLoteEnvio");
			nfeWebServiceManager.validarXmlNFSe(nfeWebServiceManager.getSchemaNFSe(nomeSchema), xmlSig);
		}
		String nomeProvedor = ProvedorNFSe.getNomeProvedor(codigoMunicipio);
		final NFSeExecutor nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(
				nomeProvedor, "consultarLoteRps");
		URL url = ProvedorNFSe.getInstance().getUrlWs(
				codigoMunicipio, empresaInfo.getTipoAmbiente(), "consultarLoteRps");
		// Only executors that declare recebeMapParams receive the whole param map, and they get it
		// before the web service is called.
		if(nfseExecutor.recebeMapParams()) {
			nfseExecutor.setParams(param);
		}
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {

			// The header argument is dropped; the executor receives only the URL and body.
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				String xmlRet = nfseExecutor.executeWs(urlWs, xml);
				return xmlRet;
			}

		});
		// The bytes are decoded with the same UTF-8 encoding used to produce them.
		String xmlRet = webServiceExecutor.callWs(url, new String(xmlSig, "UTF-8"));
		log.debug(xmlRet);
		NFeServiceReturn nfeServiceReturn = CommandUtil.buildServiceReturn(
				xmlRet, param.containsKey("RETURN_XML"));
		return nfeServiceReturn;
	}
	
	public interface NFSe {
		Object recepcionarLoteRps(Object obj);		
	}

}
