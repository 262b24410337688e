/*
 * Checks that CryptUtil decrypts what it encrypted, with the no-argument key and with a given key
 * and salt, and that another key does not give the text back.
 */
package br.com.meldaria.nfe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CryptUtilTest {

	@Test
	public void decryptReversesEncrypt() {
		String senha = "s3nh@ çã";
		CryptUtil padrao = new CryptUtil();
		String cifrada = padrao.encrypt(senha);
		assertNotEquals(senha, cifrada);
		// A separate instance decrypts the value, so the no-argument key is the same for every
		// instance.
		assertEquals(senha, new CryptUtil().decrypt(cifrada));

		CryptUtil outra = new CryptUtil("chave", "salt1234");
		assertEquals(senha, outra.decrypt(outra.encrypt(senha)));
	}

	@Test
	public void anotherKeyDoesNotRecoverTheValue() {
		String cifrada = new CryptUtil().encrypt("segredo");
		assertFalse("segredo".equals(new CryptUtil("chave", "salt1234").decrypt(cifrada)));
	}
}
