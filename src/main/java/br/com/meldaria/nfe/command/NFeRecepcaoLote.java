/*
 * Sends a batch of NF-e documents to the state reception web service and wraps the reply. execute
 * checks the XML's UF code against the company, signs the notes unless the caller marks them as
 * signed, and applies a byte-size ceiling before and after signing. It then validates the result
 * against the enviNFe schema and posts it through a WebServiceExecutor whose invoker forwards to
 * the executor built for "nfeRecepcaoLote". buildRetornoEnvio parses a reception reply into the
 * inner RetEnviNFeInfo holder.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutorFactory;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class NFeRecepcaoLote implements NFeCommand {
    private static final int LOTE_RECEBIDO_COM_SUCESSO = 103;

    private static final Namespace NAMESPACE = Namespace
            .getNamespace("http://www.portalfiscal.inf.br/nfe");
    private static Logger log = org.apache.log4j.Logger
            .getLogger(NFeRecepcaoLote.class.getName());

    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map param,
            String xml) throws Exception {
        Estado.validarCodigoUfXmlComParam(xml, empresaInfo.getUf());
        NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager
                .getInstance();

        AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo
                .getCnpj());
        // Only the exact string "true" counts as signed; a missing key, "TRUE" or "yes" all lead
        // to signing below.
        boolean xmlJaAssinado = "true".equals(param.get("xmlAssinado"));

        // getBytes uses UTF-8, so the 500000 limits count bytes in that encoding, not
        // characters.
        byte[] xmlInBytes = xml.getBytes("UTF-8");
        int tamXmlAntesAssinatura = xmlInBytes.length;

        log.debug("tamanho antes de assinar: " + tamXmlAntesAssinatura);

        // The size is checked before signing, so an oversized input fails without the signing
        // work: 500001 bytes throws here, while exactly 500000 passes.
        if (tamXmlAntesAssinatura > 500000)
            throw new Exception("Tamanho (" + tamXmlAntesAssinatura
                    + ") do xml excedeu o tamanho máximo permitido. Antes mesmo de ser assinado");

        byte[] xmlSig = null;
        if (xmlJaAssinado) {
            // Caller-signed XML is not signed again. Instead each bare <NFe> tag is given the
            // portal namespace. A tag that already has attributes does not match and is left
            // unchanged.
            String xmlLote = new String(xmlInBytes, "UTF-8").replaceAll("<NFe>",
                    "<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\">");
            xmlSig = xmlLote.getBytes("UTF-8");
        } else {
            InputStream input = new ByteArrayInputStream(xmlInBytes);
            xmlSig = nfeWebServiceManager.assinarNotas(assinadorNFe, input);
            log.debug("tamanho depois de assinar: " + xmlSig.length);
        }

        log.debug("inicio[[[" + new String(xmlSig) + "]]]fim");

        // The bytes that will actually be sent are checked again, because signing can change the
        // size. A 490000-byte input can pass the first check and still fail here.
        if (xmlSig.length > 500000)
            throw new Exception("Tamanho (" + xmlSig.length
                    + ") do xml excedeu o tamanho máximo permitido.");

        final SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema(
                empresaInfo.getVersaoDocumento(), "enviNFe");

        nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(),
                schemaInfoEnviNFe, xmlSig);

        URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo,
                "NfeRecepcao");
        final NFeExecutor executor = NFeExecutorFactory.getInstance()
                .newNFSeExecutor("nfeRecepcaoLote");
        final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());

        // The invoker ignores the header argument. It passes only the body, the enviNFe schema
        // version and the UF code from Estado to the executor.
        WebServiceExecutor webServiceExecutor = new WebServiceExecutor(
                new WebServiceInvoker() {
                    public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                        return executor.executeWs(urlWs, xml, schemaInfoEnviNFe
                                .getVersao(), cUf);
                    }
                });

        // Unlike the status and receipt commands, no header string is passed here. The signed
        // bytes are decoded back to text as UTF-8.
        String xmlRet = webServiceExecutor.callWs(urlWs, new String(xmlSig,
                "UTF-8"));

        NFeServiceReturn nfeServiceReturn = CommandUtil.buildServiceReturn(
                xmlRet, param.containsKey("RETURN_XML"));

        // The signed XML is attached only when this method did the signing, so caller-signed input
        // is not echoed back.
        if (!xmlJaAssinado) {
            nfeServiceReturn.setXmlSigned(xmlSig);
        }

        // Without RETURN_XML, the text result gets a newline and then the signed XML that
        // CommandUtil extracts from the bytes that were sent.
        if (!param.containsKey("RETURN_XML")) {
            StringBuilder signedXmlList = CommandUtil.extraiXmlAssinado(xmlSig);
            nfeServiceReturn.getMgeFormatList().append('\n');
            nfeServiceReturn.getMgeFormatList().append(signedXmlList);
        }

        return nfeServiceReturn;
    }

    /**
     * All fields are looked up in the portal namespace. tpAmb, verAplic, cStat and xMotivo must be
     * present, because getChild returns null and getText then throws. cUF and the whole infRec
     * block are optional, but inside infRec the nRec, dhRecbto and tMed children are required.
     * cStat and tMed must be integers, or parseInt throws NumberFormatException.
     */
    private RetEnviNFeInfo buildRetornoEnvio(String xmlRetornado)
            throws Exception {
        SAXBuilder saxBuilder = new SAXBuilder();
        // This parser feature rejects any document that carries a DOCTYPE declaration, so such a
        // reply fails to parse.
        saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

        Document doc = saxBuilder.build(new ByteArrayInputStream(xmlRetornado
                .getBytes("UTF-8")));
        Element retEnviElem = doc.getRootElement();
        RetEnviNFeInfo retEnviNFeInfo = new RetEnviNFeInfo();
        Element element = retEnviElem.getChild("tpAmb", NAMESPACE);
        retEnviNFeInfo.tpAmb = element.getText();

        element = retEnviElem.getChild("verAplic", NAMESPACE);
        retEnviNFeInfo.verAplic = element.getText();

        element = retEnviElem.getChild("cStat", NAMESPACE);
        retEnviNFeInfo.cStat = Integer.parseInt(element.getText());

        element = retEnviElem.getChild("xMotivo", NAMESPACE);
        retEnviNFeInfo.xMotivo = element.getText();

        element = retEnviElem.getChild("cUF", NAMESPACE);
        if (element != null) {
            retEnviNFeInfo.cUF = element.getText();
        }

        Element infRecElem = retEnviElem.getChild("infRec", NAMESPACE);

        if (infRecElem != null) {
            element = infRecElem.getChild("nRec", NAMESPACE);
            retEnviNFeInfo.nRec = element.getText();

            element = infRecElem.getChild("dhRecbto", NAMESPACE);
            retEnviNFeInfo.dhRecbto = element.getText();

            element = infRecElem.getChild("tMed", NAMESPACE);
            retEnviNFeInfo.tMed = Integer.parseInt(element.getText());
        }

        return retEnviNFeInfo;
    }

    /**
     * Plain holder filled only by buildRetornoEnvio. When the reply lacks them, cUF and the infRec
     * fields stay null and tMed stays 0.
     */
    private class RetEnviNFeInfo {
        String cUF;

        String dhRecbto;

        String nRec;

        String tpAmb;

        String verAplic;

        String xMotivo;

        int cStat;

        int tMed;
    }
}
