/*
 * Sends a batch of RPS to the NFS-e provider that serves the municipality in param. The batch is
 * signed unless flagged otherwise, optionally validated against the provider's schema, and
 * optionally saved to disk. An executor is then chosen by provider name and service name, the
 * batch is posted to the URL that ProvedorNFSe resolves, and the response XML becomes an
 * NFeServiceReturn. Subclasses change only the service name returned by getNameService.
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

/**
 * Comando que valida o XML de NFS-e e envia para o Provedor correspondente ao
 * código do munícipio informado.
 * 
 */
public class RecepcionarLoteRps implements NFSeCommand {

	private static Logger log = Logger.getLogger(RecepcionarLoteRps.class);

	public interface NFSe {
		public Object recepcionarLoteRps(Object lote);
	}
	
	/**
	 * Service name used both to pick the executor and to look up the URL; subclasses override it.
	 */
	protected String getNameService() {
		return "recepcionarLoteRps";
	}

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
		
		// These flags are tested for presence only, so a value such as "false" still turns them
		// on.
		boolean naoAssinarLoteRps = param.containsKey("naoAssinarLoteRps");
		boolean naoUsaCertificado = param.containsKey("naoUsaCertificado");
		boolean validarXml = true;
		boolean assinarDocXmlSemReferencia = param.containsKey("assinarDocXmlSemReferencia");
		log.debug(xml);

		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();

		int codigoMunicipio = 0;
		try {
			// A missing code reaches parseInt as null and throws, just like a non-numeric code;
			// both are reported with the same message.
			codigoMunicipio = Integer.parseInt(param.get("codigoMunicipio"));
		} catch (Exception e) {
			throw new Exception("Código do município não informado ou inválido.");
		}

		// Assina o lote RPS ou o elemento configurado para o provedor.
		byte[] xmlSig = null;
		if (naoAssinarLoteRps) {
			xmlSig = xml.getBytes("UTF-8");
			// Even without signing, the company's CNPJ is still registered with AssinadorNFe,
			// unless naoUsaCertificado is present.
			if (!naoUsaCertificado)
				AssinadorNFe.setCurrent(empresaInfo.getCnpj());
		} else {
			AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
			InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			// The provider's elementoAssinado parameter chooses the element to sign; an empty
			// value falls back to the default of each signing path.
			String sigElemName = StringUtils.getEmptyAsNull(ProvedorNFSe.getParam(codigoMunicipio, "elementoAssinado"));
			
			if(assinarDocXmlSemReferencia){
				 if (sigElemName == null) {
					xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, "LoteRps");
				}
				  else {
					xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, sigElemName);
				}
			}else{
				
				 if (sigElemName == null) {
					xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input);
				}
				  else {
					xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input, sigElemName);
				}
			}  
			
		}

		log.debug("[" + new String(xmlSig) + "]");
		
		
		
		if(param.containsKey("validarXml")){
			// Only a present key is parsed: "true" in any case keeps validation on, and any other
			// value turns it off.
			validarXml = Boolean.parseBoolean(param.get("validarXml"));
		}
		
		
		
		
		// Obtem o schema de acordo com o provedor do munícipio.
		if(validarXml){
			// The key is "envLote", combined as in getNameSchema, for example "ABC@envLote".
			String nomeSchema = ProvedorNFSe.getNameSchema(codigoMunicipio, "envLote");
			SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
			// Valida o XML.
			nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlSig);
		}
		
		
		

		// Grava o lote assinado no diretório do usuário, quando habilitado.
		if (Boolean.getBoolean("sannfe.nfse.gravar.lote")) {
			// Controlled by a JVM system property; the file is named with the current epoch
			// milliseconds, for example lote-rps-1700000000000.
			File f = new File(System.getProperty("user.home"), "lote-rps-" + new Date().getTime());
			FileOutputStream fout = new FileOutputStream(f);
			try {
				fout.write(xmlSig);
				fout.flush();
			} finally {
				fout.close();
			}
		}

		// Obtem o executor do serviço para o Provedor do munícipio.
		boolean testeEnviarDSF = param.containsKey("testeEnviarDSF");
		boolean testeEnviarSP = param.containsKey("testeEnviarSP");
		String nomeProvedor = ProvedorNFSe.getNomeProvedor(codigoMunicipio);
		
		String nomeServico = getNameService();
		
		boolean genfeRecepcionarLoteRpsV2 = param.containsKey("genfeRecepcionarLoteRpsV2");
		
		// The V2 name also changes the URL lookup below, while the test flags change only the
		// executor.
		if(genfeRecepcionarLoteRpsV2)
			nomeServico = "recepcionarLoteRpsV2";

		
		
		// Final because the anonymous invoker below captures it.
		final NFSeExecutor nfseExecutor;
		if(testeEnviarDSF) {
			nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor, "recepcionarLoteRpsTesteEnviarDSF");
		} else if(testeEnviarSP){
			nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor, "testeRecepcionarLoteRps");
		} else {
			nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor, nomeServico);
		}
		
		if(nfseExecutor.recebeMapParams()){
			nfseExecutor.setParams(param);
		}

		// Obtem a URL correspondete ao Provedor do munícipio.
		URL url = ProvedorNFSe.getInstance().getUrlWs(codigoMunicipio, empresaInfo.getTipoAmbiente(), nomeServico);
		// Envia o lote ao WebService do provedor.
		WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				String xmlRet = nfseExecutor.executeWs(urlWs, xml);
				return xmlRet;
			}
		});

		String xmlRet = null;
		try {
			xmlRet = webServiceExecutor.callWs(url, new String(xmlSig,"UTF-8"));
		} catch (Exception e) {
			String msg = e.getMessage();
			// Matched case-insensitively in the message. The size is shown in KB to three
			// decimals; for example, 2048 bytes gives 2.000kb.
			if (msg != null && msg.toLowerCase().indexOf("request entity too large") >= 0) {
				BigDecimal size = new BigDecimal((double) xmlSig.length / 1024);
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

		NFeServiceReturn nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
		// The signed bytes are attached only when RETURN_XML is present and a certificate is in
		// use.
		if (param.containsKey("RETURN_XML") && !naoUsaCertificado) {
			nfeServiceReturn.setXmlSigned(xmlSig);
		}

		return nfeServiceReturn;
	}

}
