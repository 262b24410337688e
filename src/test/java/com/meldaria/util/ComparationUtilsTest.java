package com.meldaria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComparationUtilsTest {

	@Test
	public void comparaNumeroANumero() {
		assertTrue(ComparationUtils.compareSanNFeVersion("1.0b123", "1.0b99") > 0);
		assertTrue(ComparationUtils.compareSanNFeVersion("2.9", "2.10") < 0);
		assertTrue(ComparationUtils.compareSanNFeVersion("2.1", "2.1.1") < 0);
		assertEquals(0, ComparationUtils.compareSanNFeVersion("2.1", "2.1.0"));
		assertTrue(ComparationUtils.compareSanNFeVersion("2.1", null) > 0);
	}
}
