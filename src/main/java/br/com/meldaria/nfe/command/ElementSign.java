/*
 * Contract that maps a DOM Document to some of its elements, keyed by string.
 */
package br.com.meldaria.nfe.command;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ElementSign {
	public Map<String, Element> getElements(Document document);
}
