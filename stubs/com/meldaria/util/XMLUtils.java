// Stand-in for the maker's utility library: JDOM 1.x helpers (parse, print, lookups) and a
// namespace-blind path search run by jaxen.
package com.meldaria.util;

import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collection;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

public class XMLUtils {

	public static Document buildDocumentFromString(String xml) throws Exception {
		return new SAXBuilder().build(new StringReader(xml));
	}

	/** With escapado, the markup came entity-escaped (&lt;...&gt;) and is unescaped before parsing. */
	public static Document buildDocumentFromString(String xml, boolean escapado) throws Exception {
		if (escapado) {
			xml = xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
					.replace("&#39;", "'").replace("&amp;", "&");
		}
		return buildDocumentFromString(xml);
	}

	public static Document buildDocumentFromStream(InputStream in) throws Exception {
		return new SAXBuilder().build(in);
	}

	/** No pretty print: content as parsed (signatures stay valid); declaration and root each end in "\n". */
	public static String documentToString(Document doc) {
		return outputter().outputString(doc);
	}

	public static String elementToString(Element elem) {
		return outputter().outputString(elem);
	}

	private static XMLOutputter outputter() {
		return new XMLOutputter(Format.getRawFormat().setLineSeparator("\n"));
	}

	public static String getAttributeAsString(Element elem, String name) {
		return elem.getAttributeValue(name);
	}

	public static String getAttributeAsString(Element elem, String name, boolean emptyAsNull) {
		String value = elem.getAttributeValue(name);
		return emptyAsNull ? StringUtils.getEmptyAsNull(value) : value;
	}

	public static String getRequiredAttributeAsString(Element elem, String name) throws Exception {
		String value = elem.getAttributeValue(name);
		if (StringUtils.isEmpty(value)) {
			throw new Exception("Atributo '" + name + "' não informado no elemento <" + elem.getName() + ">.");
		}
		return value;
	}

	public static BigDecimal getRequiredAttributeAsBigDecimal(Element elem, String name) throws Exception {
		return StringUtils.convertToBigDecimal(getRequiredAttributeAsString(elem, name));
	}

	/** null when absent or empty; otherwise read by TimeUtils.buildTimestamp. */
	public static Timestamp getAttributeAsTimestamp(Element elem, String name) throws Exception {
		return TimeUtils.buildTimestamp(getAttributeAsString(elem, name, true));
	}

	/** Trimmed text of the child, or null when there is no such child. */
	public static String getContentChildAsString(Element elem, String name) {
		Element child = getChild(elem, name);
		return child == null ? null : child.getTextTrim();
	}

	public static String getRequiredContentAsString(Element elem) throws Exception {
		String value = elem.getTextTrim();
		if (value.length() == 0) {
			throw new Exception("Conteúdo do elemento <" + elem.getName() + "> não informado.");
		}
		return value;
	}

	public static BigDecimal getRequiredContentAsBigDecimal(Element elem) throws Exception {
		return StringUtils.convertToBigDecimal(getRequiredContentAsString(elem));
	}

	/** First child with this local name in any namespace; null for a null parent. */
	public static Element getChild(Element elem, String name) {
		if (elem != null) {
			for (Object child : elem.getChildren()) {
				if (((Element) child).getName().equals(name)) {
					return (Element) child;
				}
			}
		}
		return null;
	}

	public static Element getRequiredChild(Element elem, String name) throws Exception {
		Element child = getChild(elem, name);
		if (child == null) {
			throw new Exception("Elemento <" + name + "> não encontrado em <" + elem.getName() + ">.");
		}
		return child;
	}

	/** Adds a child element with the text (none for null). */
	public static Element addContentElement(Element elem, String name, String value) {
		Element child = new Element(name).setText(value);
		elem.addContent(child);
		return child;
	}

	public static Element addContentElement(Element elem, String name, boolean value) {
		return addContentElement(elem, name, String.valueOf(value));
	}

	public static Element addCDATAContentElement(Element elem, String name, String value) {
		Element child = new Element(name).addContent(new CDATA(value));
		elem.addContent(child);
		return child;
	}

	/** Sets the attribute on elem; a null value adds nothing. */
	public static void addAttributeElement(Element elem, String name, String value) {
		if (value != null) {
			elem.setAttribute(name, value);
		}
	}

	public static void setAttibuteValue(Element elem, String name, String value) {
		elem.setAttribute(name, value);
	}

	public static void setAttibuteValue(Element elem, String name, BigDecimal value) {
		elem.setAttribute(name, value.toPlainString());
	}

	/**
	 * Paths relative to the element whose steps match by local name, in whatever namespace:
	 * ".//retEvento", ".//ide/tpAmb", ".//total//ICMSTot//vNF", "/cStat" (a child of the element).
	 */
	public static class SimpleXPath {

		public static Element selectSingleNode(Element elem, String path) throws Exception {
			return (Element) compile(path).selectSingleNode(elem);
		}

		@SuppressWarnings("unchecked")
		public static Collection<Element> selectNodes(Element elem, String path) throws Exception {
			return compile(path).selectNodes(elem);
		}

		/** Trimmed text of the first match, or null when nothing matches. */
		public static String getNodeText(Element elem, String path) throws Exception {
			Element node = selectSingleNode(elem, path);
			return node == null ? null : node.getTextTrim();
		}

		/** ".//ide/tpAmb" becomes ".//*[local-name()='ide']/*[local-name()='tpAmb']"; a leading "/" starts at the element. */
		private static XPath compile(String path) throws Exception {
			String[] steps = path.trim().split("/", -1);
			StringBuilder xpath = new StringBuilder(steps[0].length() == 0 ? "." : "");
			for (int i = 0; i < steps.length; i++) {
				String step = steps[i].trim();
				xpath.append(i > 0 ? "/" : "");
				xpath.append(step.matches("[A-Za-z_][\\w.-]*") ? "*[local-name()='" + step + "']" : step);
			}
			return XPath.newInstance(xpath.toString());
		}
	}
}
