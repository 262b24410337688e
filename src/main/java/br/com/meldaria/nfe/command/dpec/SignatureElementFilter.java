package br.com.meldaria.nfe.command.dpec;

import org.jdom.Element;

/**
 * Filtro para não exibir o conteudo (recursivo) do elemento signature
 */

public final class SignatureElementFilter implements ElementFilter {

	private final static ElementFilter filter = new SignatureElementFilter();

	private SignatureElementFilter() {
	}

	/**
	 * Returns false for a Signature element and for anything nested inside one. Because each call
	 * walks up to the root, the cost grows with depth.
	 */
	public boolean processElement(Element elem) {

		String elementName = elem.getName();

		if ("Signature".equals(elementName)) {
			return false;
		}

		Element parent = elem.getParentElement();

		if (parent != null) {
			// necessário testar a arvore de pais do atual para ver se não está dentro do signature
			if (!processElement(parent)) {
				return false;
			}
		}

		return true;
	}

	public static ElementFilter getInstance() {
		return filter;
	}

}
