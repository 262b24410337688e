package br.com.meldaria.cte.command;

import br.com.meldaria.cte.CteCommand;
import br.com.meldaria.cte.CteService;
import br.com.meldaria.cte.executor.CteExecutorFactory;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import com.meldaria.util.Base64Impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

/**
 * Sends a CT-e lote, synchronously when ehCTeSincrono is "S" and asynchronously otherwise.
 */
public class CteRecepcaoLoteCommand implements CteCommand {

	private static Logger log = Logger.getLogger(CteRecepcaoLoteCommand.class);
	
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		
		CteService cteService;
		if (param.containsKey("ehCTeSincrono") && "S".equals(param.get("ehCTeSincrono"))) {
			// Efetua o processamento, montando os xmls, assinando e submetendo
			// para validação da SEFAZ. Caso seja válida, aguarda os retornos da
			// SEFAZ.
			cteService = CteService.CTE_RECEPCAO_LOTE_SINCRONO;
		} else {
			// Efetua o processamento, montando os xmls, assinando e submetendo
			// para validação da SEFAZ.
			cteService = CteService.CTE_RECEPCAO_LOTE;
		}

		// Validações gerais antes de assinar. Economia ao não assinar quando
		// com certeza algo estará errado.
		// UF do xml != UF do cadastro da EMPRESA
		// TODO Validar múltiplas notas (não permitir notas de mais de uma UF dentro de um mesmo lote)
		Estado.validarCodigoUfXmlComParam(xml, empresaInfo.getUf());

		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());

		boolean xmlJaAssinado = "true".equals(param.get("xmlAssinado"));

		byte[] xmlInBytes = xml.getBytes("UTF-8");
		
		int tamXmlAntesAssinatura = xmlInBytes.length;

		log.debug("tamanho antes de assinar: " + tamXmlAntesAssinatura);
		
		// The 500000-byte limit is checked before signing to avoid signing doomed input, and again
		// at line 343 because the signature adds bytes.
		if (tamXmlAntesAssinatura > 500000){
			throw new Exception("Tamanho (" + tamXmlAntesAssinatura + ") do xml excedeu o tamanho máximo permitido. Antes mesmo de ser assinado");
		}

		
		byte[] xmlSig = null;

		if (xmlJaAssinado) {
			// Pre-signed input gets the portal namespace only on bare "<CTe>" tags; a tag that
			// already has attributes is not touched.
			String xmlLote = new String(xmlInBytes, "UTF-8").replaceAll("<CTe>",
					"<CTe xmlns=\"http://www.portalfiscal.inf.br/cte\">");
			xmlSig = xmlLote.getBytes("UTF-8");
		} else {
			InputStream input = new ByteArrayInputStream(xmlInBytes);
			
			xmlSig = nfeWebServiceManager.assinarCte(assinadorNFe, input);
			log.debug("tamanho depois de assinar: " + xmlSig.length);
		}

		log.debug("inicio[[[" + new String(xmlSig, "UTF-8") + "]]]fim");
		
		if (xmlSig.length > 500000){
			throw new Exception("Tamanho (" + xmlSig.length + ") do xml excedeu o tamanho máximo permitido.");
		}	

		SchemaInfo schema = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), cteService.getSchema());

		// Schema validation runs on the signed, uncompressed XML, before the synchronous transform
		// below.
		nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schema, xmlSig);

		URL urlWs = nfeWebServiceManager.getUrlEstadoCte(empresaInfo, cteService.getName());

		final NFeExecutor executor;

		if (param.containsKey("ehCTeSincrono") && "S".equals(param.get("ehCTeSincrono"))) {
			// Line breaks and tabs are removed before gzip. The Base64 text of the gzip is what is
			// sent; xmlSig keeps the signed XML.
			xmlSig = new String(xmlSig, "UTF-8").replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("\t", "").getBytes("UTF-8");

			// The synchronous executor is looked up by the enum constant name, the asynchronous
			// one by getName().
			executor = CteExecutorFactory.getInstance().newCteExecutor(cteService.name());

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(baos);
			gzip.write(xmlSig);
			// The stream is closed before reading baos so the gzip trailer is written; reading
			// earlier gives a truncated stream.
			gzip.close();

			xml = Base64Impl.encode(baos.toByteArray());

			baos.close();
		} else {
			executor = CteExecutorFactory.getInstance().newCteExecutor(cteService.getName());
			xml = new String(xmlSig, "UTF-8");
		}

		final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());

		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				return executor.executeWs(urlWs, xml, schema.getVersao(), cUf);
			}
		});

		String xmlRet = webServiceExecutor.callWs(urlWs, xml);
			
		NFeServiceReturn nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
		// Set only when signed here.
		if (!xmlJaAssinado) {
			nfeServiceReturn.setXmlSigned(xmlSig);
		}

		if (!param.containsKey("RETURN_XML")) {
			StringBuilder signedXmlList = CommandUtil.extraiXmlAssinado(xmlSig);

			nfeServiceReturn.getMgeFormatList().append('\n');
			nfeServiceReturn.getMgeFormatList().append(signedXmlList);

		}
		return nfeServiceReturn;
	}
}
