/*
 * Submits an RPS to the municipal web service so an NFS-e is generated, and returns the service
 * reply. execute parses the municipality code, signs the XML with the company certificate unless
 * told not to, and validates it against the "gerarNfseEnvio" schema. It can also dump the signed
 * bytes to a file. The provider's "gerarNfse" executor is then called through a
 * WebServiceExecutor, and a "request entity too large" failure is rewritten into a message that
 * gives the payload size.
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class GerarNFSe implements NFSeCommand {

	private static Logger log = Logger.getLogger(GerarNFSe.class);
	
	public NFeServiceReturn execute(EmpresaInfo empresaInfo
			, Map<String, String> param, final String xml) throws Exception {
		boolean naoAssinarLoteRps = param.containsKey("naoAssinarLoteRps");
		boolean naoUsaCertificado = param.containsKey("naoUsaCertificado");
		boolean assinarDocXmlSemReferencia = param.containsKey("assinarDocXmlSemReferencia");
		boolean validarXml = true;
		log.debug(xml);
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		int codigoMunicipio = 0;
		try {
			codigoMunicipio = Integer.parseInt(param.get("codigoMunicipio"));
		} catch (Exception e) {
			throw new Exception("Código do município não informado ou inválido.");
		}
		// Unlike the query commands, the element name is not normalised here, so it can be null or
		// empty.
		String sigElemName = ProvedorNFSe.getParam(codigoMunicipio, "elementoAssinado");
		byte[] xmlSig = null;
		// Skipping the signature does not turn validation off in this command, so unsigned XML is
		// still checked against the schema unless validarXml says otherwise.
		if(naoAssinarLoteRps) {
			xmlSig = xml.getBytes("UTF-8");
			if (!naoUsaCertificado) {
				AssinadorNFe.setCurrent(empresaInfo.getCnpj());
			}
		} else {
			AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
			InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			// Reference-less signing passes sigElemName as read, with no "Prestador" fallback.
			if (assinarDocXmlSemReferencia) {
				xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, sigElemName);
			} else if(StringUtils.getEmptyAsNull(sigElemName) == null) {
				xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input);
			} else {
				xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input, sigElemName);
			}
			log.debug("[" + new String(xmlSig) + "]");
		}
		if (param.containsKey("validarXml")) {
			validarXml = Boolean.parseBoolean(param.get("validarXml"));
		}
		if (validarXml) {
			String nomeSchema = ProvedorNFSe.getNameSchema(codigoMunicipio, "gerarNfseEnvio");
			SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
			nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlSig);
		}
		// Boolean.getBoolean reads a JVM system property, true only when it equals "true" ignoring
		// case. The file lands in the user's home directory as "lote-rps-" followed by the current
		// epoch milliseconds.
		if (Boolean.getBoolean("sannfe.nfse.gravar.lote")) {
			File f = new File(System.getProperty("user.home"), "lote-rps-" + new Date().getTime());
			FileOutputStream fout = new FileOutputStream(f);
			fout.write(xmlSig);
			fout.flush();
			fout.close();
		}
		String nomeProvedor = ProvedorNFSe.getNomeProvedor(codigoMunicipio);
		final NFSeExecutor nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(
				nomeProvedor, "gerarNfse");
		URL url = ProvedorNFSe.getInstance().getUrlWs(
				codigoMunicipio, empresaInfo.getTipoAmbiente(), "gerarNfse");
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			
	        public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				String xmlRet = nfseExecutor.executeWs(urlWs, xml);
				return xmlRet;
			}
	        
		});
		String xmlRet = null;
		try {
			xmlRet = webServiceExecutor.callWs(url, new String(xmlSig, "UTF-8"));
		} catch(Exception e) {
			String msg = e.getMessage();
			// The test is a case-insensitive substring search on the exception message; a null
			// message skips it and rethrows the original.
			if(msg != null && msg.toLowerCase().indexOf("request entity too large") >= 0) {
				// Size in kilobytes at three decimals, e.g. 1536 bytes gives 1.5 and is shown as
				// "1.500kb". The original exception is kept as the cause.
				BigDecimal size = new BigDecimal(xmlSig.length / 1024.0);
				String novaMsg = "A mensagem excedeu o tamanho máximo aceito pelo servidor remoto.\n"
						+ "Tamanho da mensagem enviada: " + size.setScale(3, BigDecimal.ROUND_HALF_UP) + "kb";
				Exception ne = new Exception(novaMsg);
				ne.initCause(e);
				throw ne;
			} else {
				throw e;
			}
		}
		log.debug(xmlRet);
		NFeServiceReturn nfeServiceReturn = CommandUtil.buildServiceReturn(
				xmlRet, param.containsKey("RETURN_XML"));
		// With RETURN_XML, the signed request bytes are returned too, so the caller gets exactly
		// what was sent.
		if(param.containsKey("RETURN_XML")) {
			nfeServiceReturn.setXmlSigned(xmlSig);
		}
		return nfeServiceReturn;
	}
	
	public interface NFSe {
		Object recepcionarLoteRps(Object obj);	
	}

}
