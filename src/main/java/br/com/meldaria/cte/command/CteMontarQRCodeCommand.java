/*
 * Builds a QR code query string for each CT-e found among the root's "cte" children and returns
 * them, keyed by access key, as a <ctes> element or as its text form. execute parses the request,
 * stores the company CNPJ in param, and hands the CT-e list to montarQRCodeCTes. That method
 * fetches the state's QR code service URL and, for each CT-e, appends chCTe and tpAmb, plus a
 * signature of the key when tipoEmissao is 4 or 5. buildRetorno then wraps each key/string pair in
 * its own <cte> element.
 */
package br.com.meldaria.cte.command;

import br.com.meldaria.cte.CteCommand;
import br.com.meldaria.cte.CteService;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.CommandUtil;

import com.meldaria.util.BigDecimalUtil;
import com.meldaria.util.StringUtils;
import com.meldaria.util.XMLUtils;

import java.math.BigDecimal;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class CteMontarQRCodeCommand implements CteCommand {

	private static Logger log = Logger.getLogger(CteMontarQRCodeCommand.class);
	private static final Integer EPEC = 4;
	
	private static final Integer FSDA = 5;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {

		log.debug(xml);
		
		Element xmlElem = XMLUtils.buildDocumentFromString(xml).getRootElement();
		
		// getChildren reads only direct children of the root; each child's text content is itself
		// a full CT-e XML, which montarQRCodeCTes parses a second time.
		List<Element> ctesElem = xmlElem.getChildren("cte");

		if (ctesElem == null || ctesElem.isEmpty()) {
			throw new Exception("Erro interno: Elemento 'cte' não encontrado ou vazio.");
		}

		// Must run before montarQRCodeCTes, because the off-line branch reads "cnpj" back from
		// param to choose the signer; any "cnpj" sent by the caller is overwritten.
		param.put("cnpj", empresaInfo.getCnpj());
		
		Map<String, String> qrCodeCTes = montarQRCodeCTes(empresaInfo, ctesElem, param);
		
		NFeServiceReturn cteServiceReturn = null;
	 	
		// Without RETURN_XML (the socket) the QR codes go as path=value lines.
		cteServiceReturn = param.containsKey("RETURN_XML") ? new NFeServiceReturn(buildRetorno(qrCodeCTes))
				: new NFeServiceReturn(CommandUtil.elementToStringBuilder(buildRetorno(qrCodeCTes)));
		
		return cteServiceReturn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map<String, String> montarQRCodeCTes(EmpresaInfo empresaInfo, List<Element> ctesElem, Map<String, String> param) throws Exception {
		
		log.info("iniciando montagem de QRCode");

		CteService cteService = CteService.CTE_QRCODE;
		
		URL urlWs = NFeWebServiceManager.getInstance().getUrlEstadoCte(empresaInfo, cteService.getName());
		
		String url = urlWs.toString();
		if (url.indexOf("?") > -1) {
			if (!url.endsWith("?") && !url.endsWith("&")) {
				url += "&";
			}
		} else {
			url += "?";
		}

		BigDecimal tpAmb;
		String xml;
		Element xmlCTeElem;
		// Keyed by access key in a HashMap, so a repeated key keeps only the last CT-e's string,
		// and the output order does not follow the input order.
		Map<String, String> result = new HashMap<String, String>();

		for (Element cteElem : ctesElem) {
			xml = XMLUtils.getRequiredContentAsString(cteElem);
			xmlCTeElem = XMLUtils.buildDocumentFromString(xml).getRootElement();

			// The key is the CT-e's own infCte Id without "CTe", or chCTe from param when the
			// element has no infCte; tipoEmissao comes from param and must be numeric, or parseInt
			// throws.
			Element infCte = XMLUtils.SimpleXPath.selectSingleNode(xmlCTeElem, ".//infCte");
			String chCTe = infCte != null ? XMLUtils.getRequiredAttributeAsString(infCte, "Id").substring(3) : param.get("chCTe");
			
			// Reset to 1 for each CT-e; if converting param tpAmb throws, the exception is
			// swallowed and 1 stays. The BigDecimal is appended via toString, so "2" gives
			// "&tpAmb=2".
			tpAmb = BigDecimal.ONE;
			try {
				String tpEmisStr = param.get("tpAmb");
				if (StringUtils.isNotEmpty(tpEmisStr)) {
					tpAmb = BigDecimalUtil.getValueOrZero(StringUtils.convertToBigDecimal(tpEmisStr));
				}
			} catch (Exception ignored) { }
			
				
			// Se "tipoEmissao" for diferente de FSDA 5 | EPEC 4 = fazer o QRCODE sem assinatura
			
			if (Integer.parseInt(param.get("tipoEmissao")) != FSDA.intValue() && Integer.parseInt(param.get("tipoEmissao")) != EPEC.intValue()) {
				// Modo de emissão "ON LINE" - Não assina
				result.put(chCTe, url + montarQRCodeModoOnLine(chCTe, tpAmb, xmlCTeElem));
			} else {
				// Modo de emissão "OFF LINE" - Assina a chave
				result.put(chCTe, url + montarQRCodeModoOffline(param.get("cnpj"), chCTe, tpAmb, xmlCTeElem));
			}
				
		}

		return result;
	}
	
	/**
	 * Url será acrescentada fora do método.
	 * */

	private String montarQRCodeModoOnLine(String chCTe, BigDecimal tpAmb, Element xmlCTeElem) throws Exception {
		
		StringBuilder sbQRCode = new StringBuilder();
		
		sbQRCode.append("chCTe=").append(chCTe);														
		sbQRCode.append("&tpAmb=").append(tpAmb);				
		
		return sbQRCode.toString();
	}
	
	/**
	 * Same two parameters plus "&sign=" with the text returned by the signer for cnpj over the
	 * key's bytes in the platform default charset; CR/LF and LF are then stripped so the string
	 * stays on one line.
	 */
	private String montarQRCodeModoOffline(String cnpj, String chCTe, BigDecimal tpAmb, Element xmlCTeElem) throws Exception {
		
		StringBuffer sbQRCode = new StringBuffer();
		
		sbQRCode.append("chCTe=").append(chCTe);														
		sbQRCode.append("&tpAmb=").append(tpAmb);												
		sbQRCode.append("&sign=").append(AssinadorNFe.getInstance(cnpj).assinarTexto(chCTe.getBytes()));
		
		StringUtils.replaceString("\r\n", "", sbQRCode, true);
		StringUtils.replaceString("\n", "", sbQRCode, true);
		
		return sbQRCode.toString();
	}

	/**
	 * Output shape is <ctes><cte chCTe="key"><qrCodCTe>url with
	 * parameters</qrCodCTe></cte>...</ctes>, with one cte per map entry.
	 */
	private Element buildRetorno(Map<String, String> qrCodeCTe) throws Exception {
		
		log.debug("criando retorno");

		Element ctesElem = new Element("ctes");
		
		for (Map.Entry<String, String> qrCodeCTeEntrySet : qrCodeCTe.entrySet()) {
			
			String key = qrCodeCTeEntrySet.getKey();
			String qrCode = qrCodeCTeEntrySet.getValue();
			
			Element cteElem = new Element("cte");
			XMLUtils.setAttibuteValue(cteElem, "chCTe", key);
			XMLUtils.addContentElement(cteElem, "qrCodCTe", qrCode);

			ctesElem.addContent(cteElem);
		}
		
		log.debug("retorno criado");
		log.debug(XMLUtils.elementToString(ctesElem));
		
		return ctesElem;
	}
	
	/**
	 * replaceFirst with "0*" matches at index 0, so only leading zeros are removed: "00123"
	 * becomes "123", "000" becomes "" and "100" is unchanged.
	 */
	public String removeZeros(String linha) {
		
		return linha.replaceFirst("0*", "");
	}
}
