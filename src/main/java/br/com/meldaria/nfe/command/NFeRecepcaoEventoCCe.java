/*
 * Sends an event to the state's NfeRecepcaoEvento web service and formats the reply; subclasses
 * change only getSchemaName, which picks the schema and, for envEventoEPEC, the reply layout. No
 * signing happens here: the XML is sent as given, after the signer for the company's CNPJ is made
 * current and, except under the EPEC_SP option, after validation against schema version 1.00. The
 * send option is stored in the current session before the call.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.OpcaoEnvio;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutorFactory;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import com.meldaria.util.XMLUtils;

import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class NFeRecepcaoEventoCCe implements NFeCommand {
    private static Logger log = Logger.getLogger(NFeRecepcaoEventoCCe.class.getName());

    /**
     * Overridden by subclasses to choose the event schema; the value also selects the EPEC reply
     * layout below.
     */
    protected String getSchemaName() {
        return "envCCe";
    }

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
        // EPEC_SP is rejected for any UF other than SP before any other work.
        if (empresaInfo.getOpcaoEnvio() == OpcaoEnvio.EPEC_SP && !"SP".equals(empresaInfo.getUf())) {
            throw new Exception("Só é permitido emitir contingência EPEC para NFC-e quando o emitente for do estado de São Paulo.");
        }

        AssinadorNFe.setCurrent(empresaInfo.getCnpj());
        NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
        byte[] xmlSig = xml.getBytes("UTF-8");
        log.debug(new String(xml));

        // validar xml
        SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema("1.00", getSchemaName());
        // Under EPEC_SP the XML is sent without schema validation.
        if (empresaInfo.getOpcaoEnvio() != OpcaoEnvio.EPEC_SP) {
            nfeWebServiceManager.validarXml("1.00", schemaInfoEnviNFe, xmlSig);
        }

        // chama web service de recepção evento
        URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "NfeRecepcaoEvento");
        final NFeExecutor executor = NFeExecutorFactory.getInstance().newNFSeExecutor("recepcaoEvento");
        final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
        SanNFeSession.getCurrentSession().putProperty("opcao.envio", empresaInfo.getOpcaoEnvio());
        final String versaoDocumento;
        // Plain string comparison: "4.00" or "4.10" send the company version, while "3.10" sends
        // the schema's version.
        if (empresaInfo.getVersaoDocumento().compareTo("4.00") >= 0) {
            versaoDocumento = empresaInfo.getVersaoDocumento();
        } else {
            versaoDocumento = schemaInfoEnviNFe.getVersao();
        }
        WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
            @Override
            public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                return executor.executeWs(urlWs, xml, versaoDocumento , cUf);
            }
        });
        String xmlRet = webServiceExecutor.callWs(urlWs, new String(xmlSig, "UTF-8"));
        // This default return is replaced for EPEC replies and extended for the other events.
        NFeServiceReturn ret = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
        if (!param.containsKey("RETURN_XML")) {
            // EPEC returns are rebuilt per NF-e key. Each retEvento child is written under its
            // chNFe, when present, as the path and also as "<chNFe>.xmlretevento=<element>". For example, key K
            // gives "K.xmlretevento=…".
            if ("envEventoEPEC".equals(getSchemaName())) {
                StringBuilder bufRet = new StringBuilder();
                Element retEpec = XMLUtils.buildDocumentFromString(xmlRet).getRootElement();
                CommandUtil.processElement(retEpec, bufRet, retEpec.getName());
                for (Iterator iterator = retEpec.getChildren().iterator(); iterator.hasNext();) {
                    Element elem = (Element) iterator.next();
                    String pathTag = retEpec.getName();
                    Element chave = null;
                    if ("retEvento".equals(elem.getName())) {
                        chave = XMLUtils.SimpleXPath.selectSingleNode(elem, ".//chNFe");
                        if (chave != null) {
                            pathTag = chave.getText();
                        }
                    }
                    CommandUtil.processChild(elem, bufRet, pathTag);
                    if ("retEvento".equals(elem.getName())) {
                        bufRet.append('\n');
                        // A retEvento without chNFe gets a bare xmlretevento= line; each such line
                        // ends with FINALIZADOR_LINHA.
                        bufRet.append(chave != null ? chave.getText() + "." : "").append("xmlretevento=").append(XMLUtils.elementToString(elem)).append(CommandUtil.FINALIZADOR_LINHA);
                    }
                }
                log.debug(new String(bufRet));
                ret = new NFeServiceReturn(bufRet);
            } else {
                // For other events only the first retEvento in the reply is kept; without one the
                // command fails with IllegalStateException.
                Document xmlDoc = XMLUtils.buildDocumentFromString(new String(xmlRet));
                Element retEventoElem = XMLUtils.SimpleXPath.selectSingleNode(xmlDoc.getRootElement(), ".//retEvento");
                if (retEventoElem == null) {
                    throw new IllegalStateException("Erro o extrair elemento <retEvento> do xml retornado pela SEFAZ.");
                }
                ret.getMgeFormatList().append('\n');
                ret.getMgeFormatList().append("xmlretevento=").append(XMLUtils.elementToString(retEventoElem));
            }
        } else {
            try {
                // With RETURN_XML, the reply's UTF-8 bytes are also stored through setXmlSigned.
                ret.setXmlSigned(xmlRet.getBytes("UTF-8"));
            } catch (Exception e) {
                ret.setXmlSigned(xmlRet.getBytes("UTF-8"));
            }
        }

        return ret;
    }
}
