/*
 * Keeps a register of digital certificates, one certificado element per CNPJ under a certificados
 * root, and reads PKCS12 keystores to list or check their aliases. carregarArquivo is the single
 * read path. When the system property sannfe.db_fs is true it takes the list from the database
 * layer; otherwise it parses conf/registros.xml under the config directory, creating the file with
 * an empty root first. The save and delete methods load that root, change it in memory and pass it
 * to salvarArquivo, which rewrites the file in full. The static listAlias and validate methods
 * work on streams and reset them so callers can read them again.
 */
package br.com.meldaria.nfe.util;

import br.com.meldaria.nfe.SanNFe;
import br.com.meldaria.nfe.io.File;
import br.com.meldaria.nfe.io.FileInputStream;
import br.com.meldaria.nfe.io.IODbUtils;

import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.Filter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class CertificationRegister {

    private static CertificationRegister register;
    /**
     * The path is resolved against the config directory at run time.
     */
    private static String NOME_ARQ_CONFIG = "conf/registros.xml";

    private CertificationRegister() {
    }

    public static CertificationRegister getInstance() {
        // The instance is created lazily on the first call.
        if (CertificationRegister.register == null) {
            register = new CertificationRegister();
        }
        return register;
    }

    /**
     * Lê o arquivo conf/registros.xml, e retorna o objeto "CERTIFICADOS"
     *
     * @return Element - Certificados do arquivo de configuração
     * @throws Exception - Erro ao criar ou ler o arquivo
     */
    public Element carregarArquivo() throws Exception {
        // Boolean.getBoolean reads a JVM system property and is true only when the property is set
        // to "true", ignoring case.
        if (Boolean.getBoolean("sannfe.db_fs")) {
            return IODbUtils.getInstance().getCertificatesList();
        } else {
            File fileReg = new File(SanNFe.getInstance().getConfigDir(), NOME_ARQ_CONFIG);
            // A missing file is created holding an empty certificados root in ISO-8859-1, so the
            // first run parses to a root with no children.
            if (!fileReg.exists()) {
                if (!fileReg.createNewFile()) {
                    throw new Exception("Não foi possível criar o arquivo: " + NOME_ARQ_CONFIG);
                }
                FileOutputStream out = new FileOutputStream(fileReg);
                out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><certificados></certificados>".getBytes());
                out.flush();
                out.close();
            }
            SAXBuilder saxBuilder = new SAXBuilder();
            // Both kinds of external entity are turned off, so parsing neither fetches nor inlines
            // content referenced from outside the file.
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            FileInputStream fin = new FileInputStream(fileReg);
            Element ret;
            try {
                Document doc = saxBuilder.build(fin);
                // The root is detached so it can later become the root of a new Document in
                // salvarArquivo, since an element can have only one parent.
                ret = doc.detachRootElement();
            } finally {
                fin.close();
            }
            return ret;
        }
    }

    public Collection<Certificado> carregarCertificados() throws Exception {
        Collection<Certificado> result = new ArrayList<Certificado>();
        // A FileNotFoundException while loading leaves the result empty instead of failing; any
        // other exception propagates to the caller.
        try {
            Element eleCertificados = carregarArquivo();
            Collection<Certificado> certificados = new ArrayList<Certificado>();
            // Each certificado child becomes one Certificado. Absent attributes arrive as null,
            // and passw holds the stored text, which saveElement writes in encrypted form.
            for (Object obj : eleCertificados.getChildren("certificado")) {
                Element eleCertificado = (Element) obj;
                Certificado certificado = new Certificado();
                certificado.setCnpj(eleCertificado.getAttributeValue("cnpj"));
                certificado.setAliase(eleCertificado.getAttributeValue("alias"));
                certificado.setEstado(eleCertificado.getAttributeValue("estado"));
                certificado.setFileName(eleCertificado.getAttributeValue("filename"));
                certificado.setPassw(eleCertificado.getAttributeValue("passw"));
                certificado.setInfo(eleCertificado.getAttributeValue("info"));
                // Only the exact value S marks the entry as matriz; N, an absent attribute or any
                // other value gives false.
                certificado.setMatriz("S".equals(eleCertificado.getAttributeValue("matriz")));
                certificados.add(certificado);
                result.add(certificado);
            }
        } catch (FileNotFoundException e) {
        }
        return result;
    }

    public Collection<Element> carregarCertificadosElement() throws Exception {
        Collection<Element> result = new ArrayList<Element>();
        try {
            Element eleCertificados = carregarArquivo();
            // Returns the stored elements themselves, which are still attached to the loaded root.
            for (Object obj : eleCertificados.getChildren("certificado")) {
                Element eleCertificado = (Element) obj;
                result.add(eleCertificado);
            }
        } catch (FileNotFoundException e) {
        }
        return result;
    }

    /**
     * The element becomes the root of a new Document, so it must have no parent. Roots returned by
     * carregarArquivo are detached and meet this condition.
     */
    public void salvarArquivo(Element element) throws Exception {
        Document doc = new Document(element);
        FileOutputStream fileStream = new FileOutputStream(new File(SanNFe.getInstance().getConfigDir(), NOME_ARQ_CONFIG));
        try {
            XMLOutputter outter = new XMLOutputter();
            // Uses compact output with a two-space indent, an XML declaration and ISO-8859-1, the
            // same encoding as the file created on first run.
            Format format = Format.getCompactFormat();
            format.setOmitDeclaration(false);
            format.setEncoding("ISO-8859-1");
            format.setIndent("  ");
            outter.setFormat(format);
            outter.output(doc, fileStream);
        } finally {
            fileStream.close();
        }
    }

    public void saveElement(final Certificado certificado) throws Exception {
        Element root = carregarArquivo();
        // Matches direct child elements whose cnpj equals the certificate's. certificado.getCnpj()
        // must be non-null whenever the root has any child element, because equals is called on
        // it.
        Collection contents = root.getContent(new Filter() {
            @Override
            public boolean matches(Object candidate) {
                if (candidate instanceof Element) {
                    Element el = Element.class.cast(candidate);
                    if (certificado.getCnpj().equals(el.getAttributeValue("cnpj"))) {
                        return true;
                    }
                }
                return false;
            }
        });

        Element content = null;
        CryptUtil cryptUtil = new CryptUtil();
        if (contents != null && !contents.isEmpty()) {
            // Only the first match is updated; any further entries with the same CNPJ stay as they
            // are.
            content = (Element) contents.iterator().next();
            content.setAttribute("alias", getValue(certificado.getAliase()));
            // The password is always stored encrypted by CryptUtil, and a null password is
            // encrypted as the empty string.
            content.setAttribute("passw", cryptUtil.encrypt(getValue(certificado.getPassw())));
            content.setAttribute("filename", getValue(certificado.getFileName()));
            content.setAttribute("estado", getValue(certificado.getEstado()));
            content.setAttribute("cnpj", getValue(certificado.getCnpj()));
            // A blank info keeps any stored info attribute instead of clearing it.
            if (StringUtils.isNotEmpty(certificado.getInfo())) {
                content.setAttribute("info", certificado.getInfo());
            }
            content.setAttribute("matriz", certificado.isMatriz() ? "S" : "N");
        } else {
            content = new Element("certificado");
            content.setAttribute("alias", getValue(certificado.getAliase()));
            content.setAttribute("passw", cryptUtil.encrypt(getValue(certificado.getPassw())));
            content.setAttribute("filename", getValue(certificado.getFileName()));
            content.setAttribute("estado", getValue(certificado.getEstado()));
            content.setAttribute("cnpj", getValue(certificado.getCnpj()));
            if (StringUtils.isNotEmpty(certificado.getInfo())) {
                content.setAttribute("info", certificado.getInfo());
            }
            content.setAttribute("matriz", certificado.isMatriz() ? "S" : "N");
            root.addContent(content);
        }
        salvarArquivo(root);
    }

    /**
     * Turns null into the empty string so that setAttribute always receives a value.
     */
    private String getValue(Object obj) {
        return obj != null ? obj.toString() : "";
    }

    public void deleteElement(final String cnpj) throws Exception {
        if (cnpj == null) {
            throw new IllegalArgumentException("O CNPJ deve ser informado!");
        }
        Element root = carregarArquivo();
        // Removes every child element with this CNPJ, not only the first, then rewrites the file.
        root.removeContent(new Filter() {
            @Override
            public boolean matches(Object candidate) {
                if (candidate instanceof Element) {
                    Element el = Element.class.cast(candidate);
                    if (cnpj.equals(el.getAttributeValue("cnpj"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        salvarArquivo(root);
    }

    public static Collection<String> listAlias(File file, String passwd) throws Exception {
        // The stream is closed here once the keystore has been read, whether or not reading
        // succeeds.
        FileInputStream fin = new FileInputStream(file);
        try {
            return listAlias(fin, passwd);
        } finally {
            fin.close();
        }
    }

    public static Collection<String> listAlias(InputStream input, String passwd) throws Exception {
        Collection<String> result = new ArrayList<String>();
        // The input is read as a PKCS12 keystore, and passwd must be non-null because toCharArray
        // is called on it.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try {
            // Marking before the load and resetting in finally rewind the stream to where it
            // started, so a caller holding it, such as validate, can read it again.
            if (input.markSupported()) {
                input.mark(0);
            }
            store.load(input, passwd.toCharArray());
        } catch (Exception e) {
            e.printStackTrace();
            // Any load failure, such as a wrong password or a damaged file, is rethrown with a
            // message for the user that ends with the original message.
            throw new Exception("Erro ao acessar o certificado digital.\n\nTalvez a SENHA informada esteja incorreta ou o ARQUIVO esteja corrompido.\nTente importar o certificado no Internet Explorer para validá-lo.\n\nA mensagem original é:\n" + e.getMessage());
        } finally {
            input.reset();
        }
        // Aliases are added in the keystore's enumeration order, and an empty keystore gives an
        // empty list.
        Enumeration<String> en = store.aliases();
        String alias = null;
        while (en.hasMoreElements()) {
            alias = en.nextElement();
            result.add(alias);
        }
        return result;
    }

    /**
     * Returns the first child element whose cnpj matches, or null if there is none. For entries
     * written by saveElement, its passw attribute holds the encrypted text.
     */
    @SuppressWarnings({"unchecked"})
    public Element getCertificateElement(final String cnpj) throws Exception {
        Element root = carregarArquivo();
        Collection contents = root.getContent(new Filter() {
            @Override
            public boolean matches(Object candidate) {
                if (candidate instanceof Element) {
                    Element el = Element.class.cast(candidate);
                    if (cnpj.equals(el.getAttributeValue("cnpj"))) {
                        return true;
                    }
                }
                return false;
            }
        });

        if (contents != null && !contents.isEmpty()) {
            return (Element) contents.iterator().next();
        }
        return null;
    }

    /**
     * Returns every direct child element whose filename attribute equals nomeArquivo, as the
     * filtered content list from JDOM. nomeArquivo must be non-null whenever the root has child
     * elements.
     */
    public Collection carregarCertPorArquivos(final String nomeArquivo) throws Exception {
        Collection contents = carregarArquivo().getContent(new Filter() {
            @Override
            public boolean matches(Object candidate) {
                if (candidate instanceof Element) {
                    Element el = Element.class.cast(candidate);
                    if (nomeArquivo.equals(el.getAttributeValue("filename"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        return contents;
    }

    /**
     * Throws when the keystore loads but lacks the requested alias. For example, with aliases {a}
     * and alias b, the alias exception is raised. The stream is reset afterwards in every case so
     * it can be read again.
     */
    public static void validate(final ByteArrayInputStream byteInput, String pass, String alias) throws Exception {
        if (byteInput.markSupported()) {
            byteInput.mark(0);
        }
        try {
            Collection<String> aliases = CertificationRegister.listAlias(byteInput, pass);
            if (!aliases.contains(alias)) {
                throw new Exception("Alias '" + alias + "' não faz referencia a nenhum certificado no arquivo.");
            }
        } finally {
            byteInput.reset();
        }
    }

    /**
     * The returned path is relative to the config directory.
     */
    public static String getConfigFileName() {
        return NOME_ARQ_CONFIG;
    }
}
