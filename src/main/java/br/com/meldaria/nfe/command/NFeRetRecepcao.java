/*
 * Asks the state service for the processing result of a batch that was already sent. The reply
 * comes back as raw XML or as key=value text. execute requires a tMed parameter and validates the
 * query against the consReciNFe schema. It calls the service through a WebServiceExecutor whose
 * invoker also supplies a status check, based on extraiStatus, and an extra sleep time derived
 * from tMed. buildRetorno and the addElementToBuilder overloads write the top-level fields and,
 * for each protNFe, its protocol fields and its XML on one line.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutorFactory;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Constants;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.io.StringReader;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class NFeRetRecepcao implements NFeCommand {
    private static final int LOTE_EM_PROCESSAMENTO = 105;

    private static final int LOTE_PROCESSADO = 104;

    private static Logger log = org.apache.log4j.Logger
            .getLogger(NFeRetRecepcao.class.getName());

    public NFeServiceReturn execute(EmpresaInfo empresaInfo,
            Map<String, String> param, String xml) throws Exception {
        // This default is kept when tMed is present but is not an integer. For example, "abc"
        // leaves 3, which becomes 3000 ms in getExtraSleepTimeInMs.
        int tempoMedioEspera = 3;

        String tMed = param.get("tMed");

        // A missing or empty tMed stops the command before any validation or network call.
        if (tMed == null || tMed.isEmpty()) {
            throw new Exception("Tempo médio de espera(tMed) e obrigatório.");
        }

        try {
            tempoMedioEspera = Integer.parseInt(tMed);
        } catch (NumberFormatException ignored) {
        }

        log.debug("tMed= " + tempoMedioEspera);

        // Values above 30 are only logged and are still used unchanged, so tMed "60" yields 60000
        // ms.
        if (tempoMedioEspera > 30)
            log.debug("Tempo de resposta da SEFAZ muito auto !!!! "
                    + tempoMedioEspera);

        // A final copy is needed so the anonymous invoker below can capture it.
        final int tempoMedioEsperaSefaz = tempoMedioEspera;

        NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager
                .getInstance();

        AssinadorNFe.setCurrent(empresaInfo.getCnpj());
        final SchemaInfo schemaInfoConsReci = nfeWebServiceManager.getSchema(
                empresaInfo.getVersaoDocumento(), "consReciNFe");

        final String cabecalhoXmlConsulta = nfeWebServiceManager
                .buildCabecalho(schemaInfoConsReci);

        // The query is validated as UTF-8 bytes but later sent as the original String.
        nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(),
                schemaInfoConsReci, xml.getBytes("UTF-8"));

        log.debug(xml);

        URL urlWsRet = nfeWebServiceManager.getUrlEstado(empresaInfo,
                "NfeRetRecepcao");

        final NFeExecutor executor = NFeExecutorFactory.getInstance()
                .newNFSeExecutor("nfeRetRecepcao");
        final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());

        WebServiceExecutor webServiceExecutor = new WebServiceExecutor(
                new WebServiceInvoker() {
                    public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                        return executor.executeWs(urlWs, xml,
                                schemaInfoConsReci.getVersao(), cUf);
                    }

                    // The reply counts as final unless its cStat equals LOTE_EM_PROCESSAMENTO. In
                    // that case the method sleeps 500 ms and returns false. If cStat is missing or
                    // not numeric, extraiStatus throws out of this method.
                    @Override
                    public boolean verifyStatus(String xmlRetConsulta)
                            throws Exception {
                        int status = extraiStatus(xmlRetConsulta);
                        boolean loteEmProcessamento = status == LOTE_EM_PROCESSAMENTO;
                        if (loteEmProcessamento) {
                            Thread.sleep(500);
                        }
                        return !loteEmProcessamento;
                    }

                    // Converts tMed seconds to milliseconds; for example, tMed "5" gives 5000.
                    public int getExtraSleepTimeInMs() {
                        return tempoMedioEsperaSefaz * 1000;
                    }

                });

        NFeServiceReturn nfeServiceReturn = null;
        log.info("Iniciando consulta de processamento de lote...");

        // Measures the wall-clock time of the complete callWs call, which is then logged as the
        // batch processing time.
        long time = System.currentTimeMillis();
        String xmlRetConsulta = webServiceExecutor.callWs(urlWsRet,
                cabecalhoXmlConsulta, xml);
        time = System.currentTimeMillis() - time;

        log.info("SEFAZ processou o lote em " + time + " ms");

        if (param.containsKey("RETURN_XML")) {
            nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRetConsulta,
                    true);
        } else {
            nfeServiceReturn = new NFeServiceReturn(
                    buildRetorno(xmlRetConsulta));
        }

        return nfeServiceReturn;
    }

    /**
     * Parses the reply with DOCTYPE declarations rejected and returns the integer in the root's
     * cStat child, in the portal namespace. A missing cStat causes a NullPointerException, and
     * non-numeric text causes a NumberFormatException.
     */
    public int extraiStatus(String xmlRetConsulta) throws Exception {
        SAXBuilder saxBuilder = new SAXBuilder();
        saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

        Document doc = saxBuilder
                .build(new StringReader(xmlRetConsulta));
        Element retConsElem = doc.getRootElement();
        Element cStatElem = retConsElem.getChild("cStat", Constants.NAMESPACE);
        return Integer.parseInt(cStatElem.getText());
    }

    /**
     * Used for the top-level fields; it writes lines without a key prefix.
     */
    private void addElementToBuilder(Element elementRoot, String elementName,
            StringBuilder builder) {
        addElementToBuilder(elementRoot, elementName, builder, null);
    }

    /**
     * Appends "name=text" plus a newline only when the child exists, so absent fields are skipped.
     * With a key, the line becomes "key.name=text", for example "K.cStat=100" for key K.
     */
    private void addElementToBuilder(Element elementRoot, String elementName,
            StringBuilder builder, String chaveNFe) {
        Element elem = elementRoot.getChild(elementName, Constants.NAMESPACE);

        if (elem != null) {
            if (chaveNFe != null)
                builder.append(chaveNFe).append('.');

            builder.append(elementName).append('=').append(elem.getText())
                    .append('\n');
        }
    }

    /**
     * Output order follows these calls, not the order in the reply. The root fields come first.
     * Then, for each protNFe, come its infProt fields prefixed with the access key, followed by
     * that key's ".xmlprot" line. Every protNFe must contain infProt with chNFe, otherwise a
     * NullPointerException ends the build.
     */
    private StringBuilder buildRetorno(String xmlRetConsulta) throws Exception {
        log.debug("criando retorno");
        StringBuilder builder = new StringBuilder();
        SAXBuilder saxBuilder = new SAXBuilder();
        saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

        Document doc = saxBuilder.build(new StringReader(xmlRetConsulta));
        Element retConsElem = doc.getRootElement();

        addElementToBuilder(retConsElem, "tpAmb", builder);
        addElementToBuilder(retConsElem, "verAplic", builder);
        addElementToBuilder(retConsElem, "nRec", builder);
        addElementToBuilder(retConsElem, "cStat", builder);
        addElementToBuilder(retConsElem, "xMotivo", builder);
        addElementToBuilder(retConsElem, "cUF", builder);

        List<Element> protInfs = retConsElem.getChildren("protNFe",
                Constants.NAMESPACE);
        for (Element protInfElem : protInfs) {
            Element infProt = protInfElem.getChild("infProt",
                    Constants.NAMESPACE);
            Element chaveNFeElem = infProt.getChild("chNFe", Constants.NAMESPACE);
            String chaveNFe = chaveNFeElem.getText();

            addElementToBuilder(infProt, "tpAmb", builder, chaveNFe);
            addElementToBuilder(infProt, "verAplic", builder, chaveNFe);
            addElementToBuilder(infProt, "chNFe", builder, chaveNFe);
            addElementToBuilder(infProt, "dhRecbto", builder, chaveNFe);
            addElementToBuilder(infProt, "digVal", builder, chaveNFe);
            addElementToBuilder(infProt, "cStat", builder, chaveNFe);
            addElementToBuilder(infProt, "xMotivo", builder, chaveNFe);
            addElementToBuilder(infProt, "nProt", builder, chaveNFe);

            // The whole protNFe is serialized, and its line breaks are replaced by markers so it
            // fits one key=value line. For example, "<a>\n</a>" becomes "<a>_&LF&_</a>".
            String xml = CommandUtil.elementToString(protInfElem);
            xml = xml.replaceAll("\\\n", "_&LF&_");
            xml = xml.replaceAll("\\\r", "_&CR&_");

            builder.append(chaveNFe + ".xmlprot").append('=').append(xml)
                    .append('\n');

        }

        log.debug("retorno criado");
        log.debug(builder.toString());
        return builder;
    }
}
