package br.com.meldaria.nfe.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Listas gravadas no san-nfe.conf como valores separados por virgula
 * (internet.test.urls, sem.proxy.para).
 */
public class CSVUtil {

	private static final char SEPARADOR = ',';

	/**
	 * Each item is trimmed and empty items are dropped, so "a, b,," gives [a, b]; null gives an
	 * empty list.
	 */
	public static Collection<String> csvToCollection(String csv) {
		Collection<String> itens = new ArrayList<String>();
		if (csv == null)
			return itens;
		for (String item : csv.split(String.valueOf(SEPARADOR))) {
			item = item.trim();
			if (!item.isEmpty())
				itens.add(item);
		}
		return itens;
	}

	/**
	 * Joins the items with a comma and no spaces; null gives null.
	 */
	public static String CollectionToCsv(Collection<String> itens) {
		if (itens == null)
			return null;
		StringBuilder csv = new StringBuilder();
		for (Iterator<String> iterator = itens.iterator(); iterator.hasNext();) {
			csv.append(iterator.next());
			if (iterator.hasNext())
				csv.append(SEPARADOR);
		}
		return csv.toString();
	}
}
