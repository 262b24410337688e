package com.meldaria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.jdom.Element;
import org.junit.Test;

public class XMLUtilsTest {

	private static final String NFE = "<nfeProc xmlns=\"http://www.portalfiscal.inf.br/nfe\"><NFe><infNFe Id=\"NFe123\">"
			+ "<ide><tpAmb>2</tpAmb></ide><total><ICMSTot><vNF>10.00</vNF></ICMSTot></total></infNFe>"
			+ "<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><SignedInfo><Reference><DigestValue>abc=</DigestValue>"
			+ "</Reference></SignedInfo></Signature></NFe><protNFe><infProt><cStat>100</cStat></infProt></protNFe>"
			+ "<retEventoCTe/><municipio/><municipio/></nfeProc>";

	private interface Acao {
		void run() throws Exception;
	}

	private static void assertFalha(String mensagem, Acao acao) {
		try {
			acao.run();
			fail("sem exceção");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(mensagem));
		}
	}

	@Test
	public void simpleXPathCasaPorNomeLocalEmQualquerNamespace() throws Exception {
		Element root = XMLUtils.buildDocumentFromString(NFE).getRootElement();
		Element infNFe = XMLUtils.SimpleXPath.selectSingleNode(root, ".//infNFe");
		assertEquals("NFe123", infNFe.getAttributeValue("Id"));
		assertEquals("2", XMLUtils.SimpleXPath.getNodeText(infNFe, ".//ide/tpAmb"));
		assertEquals("10.00", XMLUtils.SimpleXPath.getNodeText(infNFe, ".//total//ICMSTot//vNF"));
		assertEquals("abc=", XMLUtils.SimpleXPath.getNodeText(root, ".//Signature//SignedInfo//Reference//DigestValue"));
		assertEquals("100", XMLUtils.SimpleXPath.getNodeText(root, ".// cStat"));
		assertEquals(2, XMLUtils.SimpleXPath.selectNodes(root, ".//municipio").size());
		// "/x" is a child of the element, ".//x" any descendant; names match exactly.
		assertNull(XMLUtils.SimpleXPath.getNodeText(root, "/cStat"));
		assertEquals("100", XMLUtils.SimpleXPath.getNodeText(XMLUtils.SimpleXPath.selectSingleNode(root, ".//infProt"), "/cStat"));
		assertNull(XMLUtils.SimpleXPath.selectSingleNode(root, ".//retEvento"));
		assertNull(XMLUtils.SimpleXPath.getNodeText(infNFe, ".//dest"));
	}

	@Test
	public void buscasEObrigatorios() throws Exception {
		Element root = XMLUtils.buildDocumentFromString("<req><params sessionKey=\"\" nuNota=\"7\">"
				+ "<modelo> QUJD </modelo></params><nota> </nota></req>").getRootElement();
		Element params = XMLUtils.getRequiredChild(root, "params");
		assertEquals("QUJD", XMLUtils.getContentChildAsString(params, "modelo"));
		assertNull(XMLUtils.getContentChildAsString(params, "outro"));
		assertNull(XMLUtils.getChild(null, "producao"));
		assertEquals(new BigDecimal(7), XMLUtils.getRequiredAttributeAsBigDecimal(params, "nuNota"));
		assertNotNull(XMLUtils.getChild(XMLUtils.buildDocumentFromString(NFE).getRootElement(), "protNFe"));
		assertFalha("<sessionKey>", () -> XMLUtils.getRequiredChild(root, "sessionKey"));
		assertFalha("'sessionKey'", () -> XMLUtils.getRequiredAttributeAsString(params, "sessionKey"));
		assertFalha("'uf'", () -> XMLUtils.getRequiredAttributeAsString(params, "uf"));
		assertFalha("<nota>", () -> XMLUtils.getRequiredContentAsBigDecimal(root.getChild("nota")));
	}

	@Test
	public void atributos() throws Exception {
		Element cert = new Element("certificado").setAttribute("info", "").setAttribute("validadeFim", "31/12/2030 23:59");
		assertEquals("", XMLUtils.getAttributeAsString(cert, "info"));
		assertNull(XMLUtils.getAttributeAsString(cert, "info", true));
		assertNull(XMLUtils.getAttributeAsTimestamp(cert, "info"));
		assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("31/12/2030 23:59").getTime(),
				XMLUtils.getAttributeAsTimestamp(cert, "validadeFim").getTime());
		XMLUtils.addAttributeElement(cert, "matriz", null);
		assertNull(cert.getAttribute("matriz"));
		XMLUtils.setAttibuteValue(cert, "nuNota", new BigDecimal("12"));
		XMLUtils.addContentElement(cert, "inUse", true);
		XMLUtils.addCDATAContentElement(cert, "arquivo-pfx", "QUJD");
		assertEquals("<certificado info=\"\" validadeFim=\"31/12/2030 23:59\" nuNota=\"12\"><inUse>true</inUse>"
				+ "<arquivo-pfx><![CDATA[QUJD]]></arquivo-pfx></certificado>", XMLUtils.elementToString(cert));
	}

	@Test
	public void textoSemFormatacaoEEscapado() throws Exception {
		String doc = XMLUtils.documentToString(XMLUtils.buildDocumentFromString("<a>\r\n <b>x</b>\n</a>"));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a>\n <b>x</b>\n</a>\n", doc);
		Element infNFe = XMLUtils.SimpleXPath.selectSingleNode(XMLUtils.buildDocumentFromString(NFE).getRootElement(), ".//infNFe");
		assertTrue(XMLUtils.elementToString(infNFe).startsWith("<infNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\""));
		assertEquals("a & b", XMLUtils.buildDocumentFromString("&lt;sit x=&quot;1&quot;&gt;a &amp;amp; b&lt;/sit&gt;", true)
				.getRootElement().getText());
	}
}
