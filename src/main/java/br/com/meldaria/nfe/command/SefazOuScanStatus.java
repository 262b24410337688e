/*
 * Answers a service-status query for a company and falls back to the SCAN service when the state
 * call fails. Replies are cached per UF, CNPJ and environment type. execute reads the per-instance
 * map under the instance lock. On a miss it validates and sends the consStatServ query outside the
 * lock, then stores the reply under the lock. The result always carries servico.uf.acessado, set
 * to the company's UF or to "SCAN".
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.OpcaoEnvio;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutorFactory;
import br.com.meldaria.nfe.ssl.NotTrustCertificateException;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Constants;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Executa o serviço de status do servidor. 
 */
public class SefazOuScanStatus implements NFeCommand {
	private static Logger log = org.apache.log4j.Logger.getLogger(NFeStatusServicoNF.class.getName());
	private static final int SERVICO_EM_OPERACAO = 107;
	// cache das respostas por UF, CNPJ e tipo de ambiente
	private Map lastExecutedResponse = new HashMap();
	
	
	public SefazOuScanStatus() {
	}

	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String,String> param, String xml) throws Exception {
			// Because the key has the form "UF:CNPJ:environment", each environment type gets its
			// own entry.
			String cacheKey = empresaInfo.getUf() + ":" + empresaInfo.getCnpj() + ":" + 
				empresaInfo.getTipoAmbiente();
		String ret = null;
		long cacheTime = ServerConfig.getInstance().getSefazOuScanCacheTimeout();
		
		synchronized (this) {
			// A timeout of zero or less turns off both reading and writing. An entry exactly as
			// old as the timeout is still reused; with a timeout of 60000, an entry aged 60000 ms
			// is returned and hitCount rises.
			if (cacheTime > 0) {
				CacheInfo ci = (CacheInfo)lastExecutedResponse.get(cacheKey);
				if (ci != null) {
					// já tem resposta anterior para reutilizar...
					long timeElapsed = (System.currentTimeMillis() - ci.lastExecution);
					if (timeElapsed <= cacheTime) {
						ret = ci.lastResult;
						ci.hitCount++;
					} else {
						// An expired entry is removed and its hit count logged; the new entry that
						// replaces it starts at zero hits.
						lastExecutedResponse.remove(cacheKey);
						log.info("Cache-hit para " + ci.id + ": " + ci.hitCount);
					}
				}
			}
		}

		String servicoUfAcessado = empresaInfo.getUf();
		
        if (ret == null) {
			AssinadorNFe.setCurrent(empresaInfo.getCnpj());
			
			NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
			final SchemaInfo schemaConsStatus = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "consStatServ");
			
			byte[] bytesXml = xml.getBytes("UTF-8");
			nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaConsStatus, bytesXml);
			URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "NfeStatusServico");
			
			final NFeExecutor executor = NFeExecutorFactory.getInstance().newNFSeExecutor("nfeStatusServicoNF");
	        final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
	        
		    WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker(){
				public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
		        	String ret = executor.executeWs(urlWs, xml, schemaConsStatus.getVersao(), cUf); 
					return ret;
				}
			});
					
			Exception error = null;
			
			try {
				ret = webServiceExecutor.callWs(urlWs, xml);
			} catch (NotTrustCertificateException ne) {
				throw ne;
			} catch (Exception e) {
				error = e;
			}
			
			// Any other failure is dropped, and the same query goes to the SCAN URL built from a
			// copy of the company data with OpcaoEnvio.SCAN. If that call throws too, the
			// exception leaves execute and nothing is cached.
			if (error != null) {
				log.info("serviço na SEFAZ com possível falha, verificando scan...");
	
				EmpresaInfo empresaInfoScan = new EmpresaInfo(empresaInfo.getCnpj(), empresaInfo.getUf(), empresaInfo.getTipoAmbiente(), OpcaoEnvio.SCAN, empresaInfo.getVersaoDocumento(), 
						empresaInfo.getTipoDocumento());
				
				urlWs = nfeWebServiceManager.getUrlEstado(empresaInfoScan, "NfeStatusServico");
				ret = webServiceExecutor.callWs(urlWs, xml);
				servicoUfAcessado = "SCAN";
			} else if (error != null) {
				throw error;
			}
			
			// The service call runs outside the lock, so two callers missing the same key can both
			// call it. The later put replaces the earlier entry.
			synchronized (this) {
				if (cacheTime > 0) {
					CacheInfo ci = new CacheInfo();
					lastExecutedResponse.put(cacheKey, ci);
	
					ci.id = cacheKey;
					ci.lastExecution = System.currentTimeMillis();
					ci.lastResult = ret; 
				}
			}
        }
			
		boolean isXmlReturn = param.containsKey("RETURN_XML");
		
		NFeServiceReturn nfeServiceReturn = CommandUtil.buildServiceReturn(ret, isXmlReturn);
		if (isXmlReturn) {
			nfeServiceReturn.addParameter("servico.uf.acessado", servicoUfAcessado);
		} else {
			nfeServiceReturn.appendMgeFormatList("servico.uf.acessado" + "=" + servicoUfAcessado + "\n");
		}

		return nfeServiceReturn;
	}

	/**
	 * Parses a status reply with DOCTYPE declarations rejected and returns the integer in the
	 * root's cStat child. A missing cStat throws a NullPointerException.
	 */
	public int extraiStatus(String xmlRetStatus) throws Exception {
		SAXBuilder saxBuilder = new SAXBuilder();
		saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

		Document doc = saxBuilder.build(new ByteArrayInputStream(xmlRetStatus.getBytes("UTF-8")));
		Element retConsElem = doc.getRootElement();
		Element cStatElem = retConsElem.getChild("cStat", Constants.NAMESPACE);
		return Integer.parseInt(cStatElem.getText());
	}
	
	/**
	 * Holds one cache entry: the key used in the log message, the store time in milliseconds, the
	 * raw reply, and the reuses since it was stored.
	 */
	private class CacheInfo {
		String id;
		long lastExecution;
		String lastResult;
		int hitCount;
	}
}
