package com.meldaria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void vazioENulo() {
		assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty("") && StringUtils.isEmpty(" \n"));
		assertFalse(StringUtils.isNotEmpty(" "));
		assertNull(StringUtils.getEmptyAsNull("  "));
		assertEquals(" 217 ", StringUtils.getEmptyAsNull(" 217 "));
		assertEquals("", StringUtils.getNullAsEmpty(null));
		assertEquals("", StringUtils.trim(null));
		assertEquals("a b", StringUtils.trim(" a b "));
		assertNull(StringUtils.convertToBigDecimal(""));
		assertEquals(new BigDecimal("65"), StringUtils.convertToBigDecimal(" 65 "));
	}

	@Test
	public void replaceString() {
		assertEquals("<a/><b/>", StringUtils.replaceString("<?xml?><a/><?xml?><b/>", "<?xml?>", ""));
		StringBuffer primeira = new StringBuffer("x-y-z");
		StringUtils.replaceString("-", "+", primeira, false);
		assertEquals("x+y-z", primeira.toString());
		StringBuffer todas = new StringBuffer("a & b &amp; c\r\n");
		StringUtils.replaceString("&", "&amp;", todas, true);
		StringUtils.replaceString("\r\n", "", todas, true);
		assertEquals("a &amp; b &amp;amp; c", todas.toString());
	}

	@Test
	public void rollbackTokensDevolveOsTextosOriginais() {
		Map<String, String> tokens = new TreeMap<String, String>();
		tokens.put("${__c_data__0}", "<![CDATA[R$ 1 & \\2]]>");
		tokens.put("${__c_data__1}", "<![CDATA[&]]>");
		StringBuffer xml = new StringBuffer("<a>${__c_data__0}</a>&amp;<b>${__c_data__1}</b>");
		StringUtils.rollbackTokens(xml, tokens, "__c_data__");
		assertEquals("<a><![CDATA[R$ 1 & \\2]]></a>&amp;<b><![CDATA[&]]></b>", xml.toString());
	}

	@Test
	public void toHexString() {
		assertEquals("0fa0ff", StringUtils.toHexString(new byte[] { 0x0f, (byte) 0xa0, (byte) 0xff }));
	}
}
