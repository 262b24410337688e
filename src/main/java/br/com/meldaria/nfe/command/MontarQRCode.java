/*
 * Builds NFC-e QR code texts for every nota in a batch XML and returns them as XML or as text
 * lines with an encoded image. execute checks the token params, parses the batch and picks a
 * builder: the query-string layout with nVersao 100, or the pipe-separated version 2 layout when
 * versaoQrCode is "S" and the document version is "4.00". Each builder fetches the state's QRCode
 * URL once, prefixes it to every nota's text and keys the result by nuNota. The RETURN_XML param
 * chooses buildRetorno; otherwise buildRetornoMGE formats the answer.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.OpcaoEnvio;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.QRCodeUtil;

import com.meldaria.util.BigDecimalUtil;
import com.meldaria.util.StringUtils;
import com.meldaria.util.XMLUtils;

import java.math.BigDecimal;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.axis.encoding.Base64;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class MontarQRCode implements NFeCommand {

	private static Logger log = Logger.getLogger(MontarQRCode.class.getName());

	@Override
	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {

		// Both values must be present and non-empty: token is appended to every hash input and
		// seqToken is written into each QR text.
		String seqToken = param.get("seqToken");
		String token = param.get("token");

		if (StringUtils.getEmptyAsNull(seqToken) == null) {
			throw new Exception("Erro interno: Parametro 'seqToken' não encontrado ou vazio.");
		}

		if (StringUtils.getEmptyAsNull(token) == null) {
			throw new Exception("Erro interno: Parametro 'token' não encontrado ou vazio.");
		}

		log.debug(xml);

		Element xmlElem = XMLUtils.buildDocumentFromString(xml).getRootElement();
		// Only direct nota children of the root are read; nested nota elements are ignored.
		List<Element> notasElem = xmlElem.getChildren("nota");

		if ((notasElem == null) || (notasElem.isEmpty())) {
			throw new Exception("Erro interno: Elemento 'nota' não encontrado ou vazio.");
		}

		Map<BigDecimal, String> qrCodeNotas;

		// A null versaoQrCode falls to the nVersao 100 layout, while "S" with any version other
		// than "4.00" does too.
		if ("S".equals(empresaInfo.getVersaoQrCode()) && empresaInfo.getVersaoDocumento().equals("4.00")) {
			qrCodeNotas = montarQRCodeNotasVersao2(empresaInfo, notasElem, token, seqToken);
		} else {
			qrCodeNotas = montarQRCodeNotas(empresaInfo, notasElem, token, seqToken);
		}

		NFeServiceReturn nfeServiceReturn = null;
		// Only the key's presence matters; its value is never read.
		if (param.containsKey("RETURN_XML")) {
			nfeServiceReturn = new NFeServiceReturn(buildRetorno(qrCodeNotas));
		} else {
			nfeServiceReturn = new NFeServiceReturn(buildRetornoMGE(qrCodeNotas));
		}
		return nfeServiceReturn;
	}

	private Map<BigDecimal, String> montarQRCodeNotas(EmpresaInfo empresaInfo, List<Element> notasElem, String token, String seqToken) throws Exception {
		log.info("iniciando montagem de QRCode");
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();

		URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "QRCode");

		String url = urlWs.toString();
		if (url.indexOf("?") > -1) {
			if ((!url.endsWith("?")) && (!url.endsWith("&"))) {
				url = url + "&";
			}
		} else {
			url = url + "?";
		}

		// Keyed by BigDecimal, so a repeated nuNota keeps only the last nota, while 1 and 1.0
		// count as different keys; HashMap order also means the output need not follow input
		// order.
		Map<BigDecimal, String> result = new HashMap<BigDecimal, String>();
		for (Element notaElem : notasElem) {
			BigDecimal nuNota = XMLUtils.getRequiredAttributeAsBigDecimal(notaElem, "nuNota");

			String xml = XMLUtils.getRequiredContentAsString(notaElem);
			// The UF check runs for each nota before parsing, so one mismatch aborts the whole
			// batch with no partial result.
			Estado.validarCodigoUfXmlComParam(xml, empresaInfo.getUf());
			Element xmlNFeElem = XMLUtils.buildDocumentFromString(xml).getRootElement();
			result.put(nuNota, url + montarQRCodeNota(xmlNFeElem, token, seqToken));
		}
		return result;
	}

	private Map<BigDecimal, String> montarQRCodeNotasVersao2(EmpresaInfo empresaInfo, List<Element> notasElem, String token, String seqToken) throws Exception {
		log.info("iniciando montagem de QRCode");
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();

		URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "QRCode");
		String url = urlWs.toString();
		// É esperado sempre um '?p=' ou '&p=', é condição para funcionar a url do qrcode em versão 4
		if (url.indexOf("?") > -1) {
			if (url.endsWith("?")) {
				url = url + "p=";
			} else if (url.endsWith("&")) {
				url = url + "p=";
			} else {
				url = url + "&p=";
			}
		} else {
			url = url + "?p=";
		}

		Map<BigDecimal, String> result = new HashMap<BigDecimal, String>();

		for (Element notaElem : notasElem) {
			BigDecimal nuNota = XMLUtils.getRequiredAttributeAsBigDecimal(notaElem, "nuNota");

			String xml = XMLUtils.getRequiredContentAsString(notaElem);
			Estado.validarCodigoUfXmlComParam(xml, empresaInfo.getUf());
			Element xmlNFeElem = XMLUtils.buildDocumentFromString(xml).getRootElement();
			// Defaults to 1 when tpEmis is missing or unreadable; a value that fails conversion
			// becomes 0 through getValueOrZero.
			BigDecimal tpEmis = BigDecimal.ONE;
			try {
				String tpEmisStr = XMLUtils.SimpleXPath.getNodeText(xmlNFeElem, ".//tpEmis");
				if (StringUtils.isNotEmpty(tpEmisStr)) {
					tpEmis = BigDecimalUtil.getValueOrZero(StringUtils.convertToBigDecimal(tpEmisStr));
				}
			} catch (Exception ignored) {
				// Se não conseguir ler o tpEmis, tipo é normal ou online
			}

			// Either condition selects the offline layout, so one nota whose tpEmis equals the
			// OFFLINE_NFCE code still gets it inside an online batch.
			if (empresaInfo.getOpcaoEnvio() == OpcaoEnvio.OFFLINE_NFCE || tpEmis.intValue() == OpcaoEnvio.OFFLINE_NFCE.getCodigo()) {
				result.put(nuNota, url + montarQrCodeNotaModoOffline(xmlNFeElem, token, seqToken));
			} else {
				result.put(nuNota, url + montarQrCodeNotaModoOnline(xmlNFeElem, token, seqToken));
			}
		}

		return result;
	}

	private String montarQRCodeNota(Element xmlNFeElem, String token, String seqToken) throws Exception {

		StringBuilder sbQRCode = new StringBuilder();

		Element infNFe = XMLUtils.SimpleXPath.selectSingleNode(xmlNFeElem, ".//infNFe");
		String idNFe = XMLUtils.getRequiredAttributeAsString(infNFe, "Id");
		// Drops the first three characters of the Id, e.g. NFe followed by the 44-digit key leaves
		// just the key; an Id shorter than three characters throws.
		sbQRCode.append("chNFe").append("=").append(idNFe.substring(3, idNFe.length()));
		sbQRCode.append("&").append("nVersao").append("=").append("100");
		sbQRCode.append("&").append("tpAmb").append("=").append(getElementText(infNFe, ".//ide/tpAmb"));

		Element cDestElem = XMLUtils.SimpleXPath.selectSingleNode(infNFe, ".//dest");
		if (cDestElem != null) {

			Element cnpjElem = XMLUtils.SimpleXPath.selectSingleNode(cDestElem, ".//CNPJ");
			Element cpfElem = XMLUtils.SimpleXPath.selectSingleNode(cDestElem, ".//CPF");
			Element idEstrangeiroElem = XMLUtils.SimpleXPath.selectSingleNode(cDestElem, ".//idEstrangeiro");

			if (cnpjElem != null)
				sbQRCode.append("&").append("cDest").append("=").append(cnpjElem.getText());
			else if (cpfElem != null)
				sbQRCode.append("&").append("cDest").append("=").append(cpfElem.getText());
			else if (idEstrangeiroElem != null)
				sbQRCode.append("&").append("cDest").append("=").append(idEstrangeiroElem.getText());
		}

		// dhEmi is sent as the hex of its bytes in the platform default charset, not as readable
		// text.
		sbQRCode.append("&").append("dhEmi").append("=").append(StringUtils.toHexString(getElementText(infNFe, ".//ide/dhEmi").getBytes()));
		sbQRCode.append("&").append("vNF").append("=").append(getElementText(infNFe, ".//total//ICMSTot//vNF"));
		sbQRCode.append("&").append("vICMS").append("=").append(getElementText(infNFe, ".//total//ICMSTot//vICMS"));

		sbQRCode.append("&").append("digVal").append("=")
				.append(StringUtils.toHexString(getElementText(xmlNFeElem, ".//Signature//SignedInfo//Reference//DigestValue").getBytes()));

		// Only the length is checked, e.g. 000001 passes and 1 fails; the check runs after the
		// rest of the text is built.
		if (seqToken.length() != 6) {
			throw new Exception("Código sequencial de identificação do token (cIdToken) deve possuir 6 dígitos.");
		}

		sbQRCode.append("&").append("cIdToken").append("=").append(seqToken);
		// The hash covers the whole text built so far with token appended directly, no separator
		// between them, so any change to earlier fields or their order changes cHashQRCode.
		String cHashQRCode = sbQRCode.toString() + token;
		// Java's standard providers accept SHA1 as a name for SHA-1; the hex digest is appended in
		// whatever case toHexString gives.
		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.update(cHashQRCode.getBytes());
		cHashQRCode = StringUtils.toHexString(md.digest());
		sbQRCode.append("&").append("cHashQRCode").append("=").append(cHashQRCode);

		return sbQRCode.toString();
	}

	/**
	 * Turns a missing node into an exception naming the path, so a nota lacking a required field
	 * fails instead of producing null text.
	 */
	private String getElementText(Element base, String path) throws Exception {
		String result = XMLUtils.SimpleXPath.getNodeText(base, path);
		if (result == null) {
			throw new Exception("Erro interno: Não foi possivel localizar o elemento '" + path + "'.");
		}
		return result;
	}

	private StringBuilder buildRetornoMGE(Map<BigDecimal, String> qrCodeNotas) throws Exception {
		log.debug("criando retorno");
		StringBuilder builder = new StringBuilder();

		for (Entry<BigDecimal, String> qrCodeNotasEntrySet : qrCodeNotas.entrySet()) {

			BigDecimal nuNota = qrCodeNotasEntrySet.getKey();
			String qrCode = qrCodeNotasEntrySet.getValue();
			// Each image is 150 by 150; newlines in the Base64 are stripped so every nota stays on
			// one output line.
			String qrCodeBytesImagemBase64 = Base64.encode(QRCodeUtil.encodeTextToBytes(qrCode, 150, 150)).replaceAll("\n", "");

			// One line per nota, e.g. nuNota 15 gives 15=url[...]imagem[...] followed by a
			// newline.
			builder.append(nuNota).append("=").append("url[").append(qrCode).append("]imagem[").append(qrCodeBytesImagemBase64).append("]\n");

		}
		log.debug("retorno criado");
		log.debug(builder.toString());
		return builder;
	}

	private Element buildRetorno(Map<BigDecimal, String> qrCodeNotas) throws Exception {
		log.debug("criando retorno");
		Element notasElem = new Element("notas");

		for (Entry<BigDecimal, String> qrCodeNotasEntrySet : qrCodeNotas.entrySet()) {

			BigDecimal nuNota = qrCodeNotasEntrySet.getKey();
			String qrCode = qrCodeNotasEntrySet.getValue();

			Element notaElem = new Element("nota");
			// Produces nota elements carrying a nuNota attribute and a qrCode child under one
			// notas root.
			XMLUtils.setAttibuteValue(notaElem, "nuNota", nuNota);
			XMLUtils.addContentElement(notaElem, "qrCode", qrCode);
			notasElem.addContent(notaElem);

		}

		log.debug("retorno criado");
		log.debug(XMLUtils.elementToString(notasElem));
		return notasElem;
	}

	// Versão impressão offline: QR Code versão 2
	private String montarQrCodeNotaModoOffline(Element xmlNFeElem, String token, String seqToken) throws Exception {

		StringBuilder sbQRCode = new StringBuilder();

		Element infNFe = XMLUtils.SimpleXPath.selectSingleNode(xmlNFeElem, ".//infNFe");
		String idNFe = XMLUtils.getRequiredAttributeAsString(infNFe, "Id");

		// Fields are joined with | in a fixed order: key, version 2, tpAmb, day, vNF, digest hex,
		// CSC id, then the hash.
		sbQRCode.append(idNFe.substring(3, idNFe.length())); // Chave da NFC-e
		sbQRCode.append("|").append("2"); // Versão do QR Code
		sbQRCode.append("|").append(getElementText(infNFe, ".//ide/tpAmb")); // Identificação do Ambiente: 1-Produção / 2-Homologação
		String dia = getElementText(infNFe, ".//ide/dhEmi");
		// Characters 8 and 9 of a YYYY-MM-DD... timestamp are the day, e.g. DD; a dhEmi shorter
		// than ten characters throws.
		sbQRCode.append("|").append(dia.substring(8, 10)); // Dia da Emissão
		sbQRCode.append("|").append(getElementText(infNFe, ".//total//ICMSTot//vNF")); // Valor Total da NFC-e

		sbQRCode.append("|").append(StringUtils.toHexString(getElementText(xmlNFeElem, ".//Signature//SignedInfo//Reference//DigestValue").getBytes())); // digestValue (convertido para cadeia de caracteres hexadecimal)

		// removeZeros strips leading zeros, e.g. 000001 becomes 1.
		sbQRCode.append("|").append(removeZeros(seqToken)); // Identificador do CSC sem 0´s à esquerda

		String cHashQRCode = sbQRCode.toString() + token;

		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.update(cHashQRCode.getBytes());
		cHashQRCode = StringUtils.toHexString(md.digest());
		// Unlike the nVersao 100 layout, the version 2 hash is upper-cased before it is appended.
		cHashQRCode = cHashQRCode.toUpperCase();

		sbQRCode.append("|");
		sbQRCode.append(cHashQRCode);

		return sbQRCode.toString();
	}

	// Versão impressão online: QR Code versão 2
	private String montarQrCodeNotaModoOnline(Element xmlNFeElem, String token, String seqToken) throws Exception {

		StringBuilder sbQRCode = new StringBuilder();

		Element infNFe = XMLUtils.SimpleXPath.selectSingleNode(xmlNFeElem, ".//infNFe");
		String idNFe = XMLUtils.getRequiredAttributeAsString(infNFe, "Id");

		sbQRCode.append(idNFe.substring(3, idNFe.length())); // Chave da NFC-e
		sbQRCode.append("|").append("2"); // Versão do QR Code
		sbQRCode.append("|").append(getElementText(infNFe, ".//ide/tpAmb")); // Identificação do Ambiente: 1-Produção / 2-Homologação
		// The online layout carries only the key, version, tpAmb and CSC id, and the hash is taken
		// over these plus token.
		sbQRCode.append("|").append(removeZeros(seqToken)); // Identificador do CSC sem 0´s à esquerda

		String cHashQRCode = sbQRCode.toString() + token;

		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.update(cHashQRCode.getBytes());
		cHashQRCode = StringUtils.toHexString(md.digest());
		cHashQRCode = cHashQRCode.toUpperCase();

		sbQRCode.append("|");
		sbQRCode.append(cHashQRCode);
		return sbQRCode.toString();
	}

	public String removeZeros(String linha) {
		// The pattern 0* always matches at the start, so only leading zeros go: 000120 gives 120,
		// 123 stays 123, and 000000 gives an empty string.
		return linha.replaceFirst("0*", "");
	}
}
