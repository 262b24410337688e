/*
 * Checks CSVUtil's conversion of strings between a collection and one comma-separated line, in
 * both directions.
 */
package br.com.meldaria.nfe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

public class CSVUtilTest {

	@Test
	public void roundTripKeepsOrderAndUsesPlainCommas() {
		Collection<String> urls = Arrays.asList("http://a.com", "b.com.br", "10.0.0.1");
		String csv = CSVUtil.CollectionToCsv(urls);
		assertEquals("http://a.com,b.com.br,10.0.0.1", csv);
		// Reading back the line gives a list equal to the input, so order and all three items
		// survive.
		assertEquals(urls, CSVUtil.csvToCollection(csv));
	}

	@Test
	public void itemsAreTrimmedAndEmptyOnesDropped() {
		// sem.proxy.para typed as "a.com, b.com," must match the host names exactly.
		assertEquals(Arrays.asList("a.com", "b.com"), CSVUtil.csvToCollection(" a.com, b.com,, "));
		// Both empty and null input give an empty collection rather than null, unlike
		// CollectionToCsv(null) below.
		assertTrue(CSVUtil.csvToCollection("").isEmpty());
		assertTrue(CSVUtil.csvToCollection(null).isEmpty());
	}

	@Test
	public void nullCollectionGivesNull() {
		assertNull(CSVUtil.CollectionToCsv(null));
	}
}
