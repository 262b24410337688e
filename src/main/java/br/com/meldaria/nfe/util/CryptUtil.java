/*
 * Encrypts and decrypts strings with password-based PBEWithMD5AndDES and carries the ciphertext as
 * Base64 text. Each instance builds one encrypting and one decrypting Cipher from the same key and
 * salt when it is constructed, and every encrypt or decrypt call reuses them. Text only decrypts
 * under the key and salt it was encrypted with. The static Base64 helpers are also used on their
 * own, as DBUtil does for passwords.
 */
package br.com.meldaria.nfe.util;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.axis.encoding.Base64;

public class CryptUtil {
    private static final String FRASE = "NFeServerInstall";

    private static final String SALT = "nfeSrv27";

    private static final String ENCODE_TYPE = "ISO8859-1";

    private Cipher ecipher;

    private Cipher dcipher;

    public CryptUtil() {
        createCryptUtil(FRASE, SALT);
    }

    public CryptUtil(String chave, String salt) {
        createCryptUtil(chave, salt);
    }

    /**
     * Derives the key from the characters of chave, then initialises both ciphers with the salt
     * bytes (platform default charset) and 11 iterations; both sides must share these parameters.
     */
    private void createCryptUtil(String chave, String salt) {
        try {
            KeySpec keySpec = new PBEKeySpec(chave.toCharArray());
            SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);

            ecipher = Cipher.getInstance(key.getAlgorithm());
            dcipher = Cipher.getInstance(key.getAlgorithm());
            AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt.getBytes(), 11);

            ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any setup failure is rethrown unchecked, keeping only the message, so the
            // constructor fails outright.
            throw new RuntimeException(e.getMessage());
        }
    }

    public String encrypt(String str) {
        try {

            // Each char becomes one ISO8859-1 byte, the charset decrypt decodes with, so Latin-1
            // text round-trips exactly.
            byte[] utf8 = str.getBytes(ENCODE_TYPE);

            // Encrypt
            byte[] enc = ecipher.doFinal(utf8);

            // Encode bytes to base64 to get a string
            return encodeBase64(enc);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Failures print a stack trace and yield null rather than an exception, so callers must
        // check for null.
        return null;
    }

    /**
     * Reverses encrypt: Base64 decode, decrypt, then ISO8859-1 decode; malformed Base64 or a wrong
     * key also ends in null.
     */
    public String decrypt(String str) {
        try {
            // Decode base64 to get bytes
            byte[] dec = decodeBase64(str);

            // Decrypt
            byte[] utf8 = dcipher.doFinal(dec);

            // Decode using ISO8859-1
            return new String(utf8, ENCODE_TYPE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * base64 Encodes a byte array into a String
     * 
     * @param value
     *            bytes to encode
     * @return base64 text
     */
    public static String encodeBase64(byte[] value) throws Exception {
        return Base64.encode(value);
    }

    /**
     * base64 Decodes a String into a byte array
     * 
     * @param value
     *            base64 text
     * @return decoded bytes
     */
    public static byte[] decodeBase64(String value) throws Exception {
        return Base64.decode(value);
    }

    public static void main(String[] args) throws Exception {
        CryptUtil c = new CryptUtil();

        System.out.println(c.decrypt("") + " cliente-exemplo.pfx");
        System.out.println(c.decrypt("") + " certificado 12-01-2010.pfx");
        System.out.println(c.decrypt("") + "");
    }
}
