/*
 * Builds a QR code URL for each MDF-e in a request and returns the URLs keyed by access key.
 * execute takes the mdfe children of the request root. montarQRCodeMDFes turns each one into the
 * state's QRCode address plus chMDFe and tpAmb, and adds a sign parameter signed with the
 * company's signer unless tipoEmissao is "1". buildRetorno then wraps the map in an mdfes element.
 */
package br.com.meldaria.mdfe.command;

import br.com.meldaria.mdfe.MdfeCommand;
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

public class MontarQRCodeMDFe implements MdfeCommand {

    private static Logger log = Logger.getLogger(MontarQRCodeMDFe.class.getName());

	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
        log.debug(xml);
        Element xmlElem = XMLUtils.buildDocumentFromString(xml).getRootElement();
        List<Element> nFesElem = xmlElem.getChildren("mdfe");

        // getChildren matches only direct children named mdfe, so a request with none fails here.
        if (nFesElem == null || nFesElem.isEmpty()) {
            throw new Exception("Erro interno: Elemento 'mdfe' n\u00e3o encontrado ou vazio.");
        }

        // Chama o metodo que ir\u00e1 gerar os QR Codes para os MDFes
        param.put("cnpj", empresaInfo.getCnpj());
        // The cnpj placed in the caller's param just above is what the offline branch reads to
        // choose the signer.
        Map<String, String> qrCodeMDFes = montarQRCodeMDFes(empresaInfo, nFesElem, param);

        // Monta um Bean de retorno contendo os QR Codes gerados
        NFeServiceReturn mdfeServiceReturn = null;

        // Without RETURN_XML (the socket) the QR codes go as path=value lines.
        mdfeServiceReturn = param.containsKey("RETURN_XML") ? new NFeServiceReturn(buildRetorno(qrCodeMDFes))
                : new NFeServiceReturn(CommandUtil.elementToStringBuilder(buildRetorno(qrCodeMDFes)));

        return mdfeServiceReturn;
    }

    private Map<String, String> montarQRCodeMDFes(EmpresaInfo empresaInfo, List<Element> mdfesElem, Map<String, String> param) throws Exception {
        log.info("iniciando montagem de QRCode");
        URL urlWs = NFeWebServiceManager.getInstance().getUrlEstadoMdfe(empresaInfo, "QRCode");
        String url = urlWs.toString();
        // Prepares the base URL to take more query parameters: one with no query gets "?", and one
        // with a query gets "&" unless it already ends in "?" or "&", so ".../qr?x=1" becomes
        // ".../qr?x=1&".
        if (url.indexOf("?") > -1) {
            if (!url.endsWith("?") && !url.endsWith("&")){
                url += "&";
            }
        } else {
            url += "?";
        }

        // Armazena as chaves e os qr codes dentro de um map
        Map<String, String> result = new HashMap<String, String>();
        // Results go into a HashMap, so MDF-es with the same key leave only the last one, and the
        // output order need not match the input order.
        for (Element mdfeElem : mdfesElem) {
            String xml = XMLUtils.getRequiredContentAsString(mdfeElem);
            Element xmlMDFeElem = XMLUtils.buildDocumentFromString(xml).getRootElement();
            // The key is the MDF-e's own infMDFe Id without "MDFe", or chMDFe from param when the
            // element has no infMDFe.
            Element infMDFe = XMLUtils.SimpleXPath.selectSingleNode(xmlMDFeElem, ".//infMDFe");
            // substring(4) drops the first four characters of Id, so Id must be at least four
            // characters long.
            String chMDFe = infMDFe != null ? XMLUtils.getRequiredAttributeAsString(infMDFe, "Id").substring(4) : param.get("chMDFe");
            // tpAmb defaults to 1 and stays 1 when the tpAmb parameter is empty or fails to
            // convert.
            BigDecimal tpAmb = BigDecimal.ONE;
            try {
            	String tpEmisStr = param.get("tpAmb");
            	if (StringUtils.isNotEmpty(tpEmisStr)) {
            		tpAmb = BigDecimalUtil.getValueOrZero(StringUtils.convertToBigDecimal(tpEmisStr));
            	}
            } catch (Exception e) {
				// Mantem o ambiente padrao
			}

            // param must hold tipoEmissao: "1" gives the unsigned form and any other value gives
            // the signed form.
            if(param.get("tipoEmissao").equals("1")){
                result.put(chMDFe, url + montarQRCodeModoOnLine(chMDFe, tpAmb, xmlMDFeElem));
            }else{
            	result.put(chMDFe, url + montarQRCodeModoOffline(param.get("cnpj"), chMDFe, tpAmb, xmlMDFeElem));
            }
        }

        return result;
    }

    private String montarQRCodeModoOnLine(String chMDFe, BigDecimal tpAmb, Element xmlMDFeElem) throws Exception {
        StringBuilder sbQRCode = new StringBuilder();

        // For key K and tpAmb 1 this gives "chMDFe=K&tpAmb=1".
        sbQRCode.append("chMDFe=").append(chMDFe);
        sbQRCode.append("&tpAmb=").append(tpAmb);

        return sbQRCode.toString();
    }

    private String montarQRCodeModoOffline(String cnpj, String chMDFe, BigDecimal tpAmb, Element xmlNFeElem) throws Exception {
        StringBuffer sbQRCode = new StringBuffer();

        sbQRCode.append("chMDFe=").append(chMDFe);
        sbQRCode.append("&tpAmb=").append(tpAmb);

        // The signature covers only the key's bytes in the platform default charset, not the query
        // text.
        sbQRCode.append("&sign=").append(AssinadorNFe.getInstance(cnpj).assinarTexto(chMDFe.getBytes()));
        // Line breaks are removed so the query stays on one line; CRLF is removed before LF so no
        // CR from a CRLF pair is left behind.
        StringUtils.replaceString("\r\n", "", sbQRCode, true);
        StringUtils.replaceString("\n", "", sbQRCode, true);
        return sbQRCode.toString();
    }

    private Element buildRetorno(Map<String, String> qrCodeMDFe) throws Exception {
        log.debug("criando retorno");
        // The output is mdfes holding one mdfe per entry, with chMDFe as an attribute and the URL
        // in a qrCodMDFe child.
        Element mdfesElem = new Element("mdfes");
        for (Map.Entry<String, String> qrCodeMDFeEntrySet : qrCodeMDFe.entrySet()) {
            String key = qrCodeMDFeEntrySet.getKey();
            String qrCode = qrCodeMDFeEntrySet.getValue();

            Element mdfeElem = new Element("mdfe");

            XMLUtils.setAttibuteValue(mdfeElem, "chMDFe", key);
            XMLUtils.addContentElement(mdfeElem, "qrCodMDFe", qrCode);
            mdfesElem.addContent(mdfeElem);
        }
        log.debug("retorno criado");
        log.debug(XMLUtils.elementToString(mdfesElem));
        return mdfesElem;
    }

    public String removeZeros(String linha) {
        // "0*" matches at the start even when it matches nothing, so only leading zeros are
        // removed: "00120" becomes "120" and "000" becomes "".
        return linha.replaceFirst("0*", "");
    }

}
