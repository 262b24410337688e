/*
 * Reads PKCS#12 (.pfx) key stores to list their aliases, using the project's own FileInputStream
 * type rather than java.io's. main is a manual check against a fixed file path and password: it
 * prints every alias, then the certificate of the last alias it saw. listAlias loads a given
 * FilePfx with a fixed password and returns all of its aliases in enumeration order. It closes the
 * stream in finally, so the stream is closed even when loading fails.
 */
package br.com.meldaria.nfe.util;

import br.com.meldaria.nfe.io.FileInputStream;
import br.com.meldaria.nfe.io.FilePfx;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

public class ListAliasPfxFile {
    public static void main(String[] args) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream("d:/certs/certificado.pfx"), "xx".toCharArray());
        Enumeration<String> en = store.aliases();
        String alias = null;
        while (en.hasMoreElements()) {
            alias = en.nextElement();
            System.out.println("alias: " + alias);
        }
        KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry) store.getEntry(alias, new KeyStore.PasswordProtection("xx".toCharArray()));

        X509Certificate cert = (X509Certificate) keyEntry.getCertificate();
        System.out.println(cert);
    }

    public static Collection<String> listAlias(FilePfx file) throws Exception {
        Collection<String> result = new ArrayList<String>();
        KeyStore store = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(file);
        try {
            store.load(in, "x".toCharArray());
        } finally {
            in.close();
        }
        Enumeration<String> en = store.aliases();
        String alias = null;
        while (en.hasMoreElements()) {
            alias = en.nextElement();
            result.add(alias);
        }
        return result;
    }
}
