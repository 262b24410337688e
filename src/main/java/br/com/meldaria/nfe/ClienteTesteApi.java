/*
 * Drives SanNFe by hand. main starts the library in embedded mode with a configuration directory,
 * fills one shared parameter map, and then runs a receive-batch call, a cancel call and a query
 * call, in that order. Each helper either reads a request XML from a fixed local path or builds it
 * from a string. It passes that document with the parameter map to the matching
 * SanNFe.getInstance() method, and some helpers print the returned XML or text. Most helpers write
 * into the static param directly, so a key set by one call stays set for every later call;
 * consultarSituacaoLoteRps and gerarNfse work on copies instead.
 */
package br.com.meldaria.nfe;

import br.com.meldaria.nfe.io.File;
import br.com.meldaria.nfe.util.CommandUtil;

import com.meldaria.util.XMLUtils;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;

public class ClienteTesteApi {

    /**
     * Shared by every helper, and entries written here last for the rest of the run. For example,
     * validarXml set to "false" by enviarRps is still "false" when cancelarNFSe and consultarNfse
     * run.
     */
    public static Map<String, String> param = new HashMap<>();


    public static void main(String[] args) throws Exception {
        System.out.println("executando...");
        System.setProperty("sun.security.ssl.allowUnsafeRenegotiation", "true");

        File configDir = new File("");
        // Initialization happens here, ahead of every SanNFe.getInstance() call the helpers make.
        SanNFe.initialize(configDir, SanNFe.SanNFeMode.EMBEDDED);

        //PROPRIEDADES
        param.put("opcaoEnvio", "1");
        param.put("tipoAmbiente", "2");
        param.put("versao", "3.10");
        param.put("uf", "RS");
        param.put("codigoMunicipio", "431440");
        param.put("cnpj", "99999999000191");
        param.put("tipoAmbiente", "1");

        // The order matters for the shared map: enviarRps adds validarXml=false, cancelarNFSe
        // writes it again, and consultarNfse adds naoAssinarLoteRps=true and validarXml=false
        // before its own call.
        enviarRps();
        cancelarNFSe();
        consultarNfse();
    }

    private static void nfeCancelamentoNF() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\OS_cliente_exemplo\\enviCanc_mg.xml"));
        SanNFe.getInstance().nfeCancelamentoNF(doc, param);
    }


    private static void nfeEventoNF() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\NFE_NFSE\\eventoCCe_MTv3.xml"));
        // Two-step flow: the event XML is signed first, and nfeRecepcaoEventoCCe sends the signed
        // document taken from that result, not the document read from the file.
        NFeServiceReturn nfeRet = SanNFe.getInstance().assinarXmlEventoCCe(doc, param);
        Document xmlSig = nfeRet.getXmlSigned();
        nfeRet = SanNFe.getInstance().nfeRecepcaoEventoCCe(xmlSig, param);
        // Both outputs are optional on the result, so each is printed only when present; at this
        // point nfeRet holds the reception result, not the signing result.
        if (nfeRet.getXmlSigned() != null) {
            System.out.println(XMLUtils.documentToString(nfeRet.getXmlSigned()));
        }
        if (nfeRet.getMgeFormatList() != null) {
            System.out.println(nfeRet.getMgeFormatList().toString());
        }
    }

    private static void nfeInutilizacaoNF() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\NFE_NFSE\\inutNFe_MTv3.xml"));
        SanNFe.getInstance().nfeInutilizacaoNF(doc, param);
    }

    private static void nfeConsultaNF() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\NFE_NFSE\\xmlConsultaSitNfe_MG.xml"));
        SanNFe.getInstance().nfeConsultaNF(doc, param);
    }

    private static void nfeConsultaCadNF() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\NFE_NFSE\\consCadNF.xml"));
        SanNFe.getInstance().nfeConsultaCadNF(doc, param);
    }

    private static void validarNfse() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("C:\\Users\\dev.usuario\\Desktop\\NFe\\servico\\contagem\\teste-rps-gerado-xsd.xml"));
        // assinarRps=false is written into the shared map, so it also reaches any later call in
        // the same run.
        param.put("assinarRps", "false");
        SanNFe.getInstance().validarNotaServico(doc, param);
    }

    private static void consultarNotasPorPeriodo() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("C:\\Users\\dev.usuario\\Desktop\\NFe\\servico\\udi\\exemplos-xmls\\ConsultarNota-env.xml"));
        SanNFe.getInstance().consultarNotasPorPeriodo(doc, param);
    }

    private static void consultarNfse() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("C:\\sk-java\\workspace\\trunk\\MGE-Modelcore\\src\\br\\com\\meldaria\\modelcore\\comercial\\nfse\\pronim\\NFSe-template-ConsultaNFSe.xml"));
        // Boolean.TRUE.toString().toLowerCase() yields "true" and the FALSE form yields "false",
        // the same text the other helpers write as literals.
        param.put("naoAssinarLoteRps", Boolean.TRUE.toString().toLowerCase());
        param.put("validarXml", Boolean.FALSE.toString().toLowerCase());
        SanNFe.getInstance().consultarNfse(doc, param);
    }

    private static void consultarSeqRpa() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("C:\\Users\\dev.usuario\\Desktop\\NFe\\servico\\udi\\exemplos-xmls\\consultaSeqRps2.xml"));
        SanNFe.getInstance().consultarSequenciaRps(doc, param);
    }

    private static void statusServicoNFe(String cUF, String tpAmb, String versao) throws Exception {
        try {

            // The request is built by string concatenation. With cUF "31", tpAmb "2" and versao
            // "3.10", the root becomes consStatServ with versao="3.10" and holds tpAmb 2, cUF 31
            // and xServ STATUS.
            Document doc = XMLUtils.buildDocumentFromString("<?xml version=\"1.0\" encoding=\"UTF-8\"?><consStatServ xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"" + versao + "\"><tpAmb>" + tpAmb + "</tpAmb><cUF>" + cUF + "</cUF><xServ>STATUS</xServ></consStatServ>");
            SanNFe.getInstance().nfeStatusServicoNF(doc, param);
        } catch (Exception e) {
            System.err.println("\n\n----------------");
            e.printStackTrace();
        }

    }

    private static void executaWsBhFromStub() throws Exception {
        AssinadorNFe.setCurrent("11222333000181");
    }


    /*
     * NFSe
     */

    public static void consultarLoteRps() throws Exception {
        // HashMap accepts null values, so naoAssinarLoteRps stays present as a key with a null
        // value instead of being removed.
        param.put("naoAssinarLoteRps", null);
        param.put("validarXml", "false");
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\OS816096 - NFSE_Limeira\\EXEMPLO-XML_CONSULTA_NOTAS_PROTOCOLO_V1.XML"));
        SanNFe.getInstance().consultarLoteRps(doc, param);
    }

    public static void consultarSituacaoLoteRps() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\OS - Petropolis\\xml_validos\\EXEMPLO-XML_CONSULTA_PROTOCOLO_V1.XML"));
        // Works on a copy, so validarXml and the provider flag set here do not leak into the
        // shared map.
        Map<String, String> p = new HashMap<>(param);
        p.put("validarXml", "false");
        p.put("provedorEtransparencia", "true");
        SanNFe.getInstance().consultarSituacaoLoteRps(doc, p);
    }

    public static void cancelarNFSe() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\OS816096 - NFSE_Limeira\\xml_validos\\EXEMPLO-XML_CANCELAR_V1.xml"));
        param.put("validarXml", "false");
        NFeServiceReturn ret = SanNFe.getInstance().cancelarNfse(doc, param);
        // Unlike enviarRps, this reads the answer from the result's element, not from
        // getXmlSigned().
        System.out.println(CommandUtil.elementToString(ret.getElement()));
    }

    public static void consultarNFSePorRps() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("D:/DOCUMENTACAO/OS529271 - NFSE Goiania/ConsultarNfseRpsEnvio_II.xml"));
        SanNFe.getInstance().consultarNfsePorRps(doc, param);
    }

    public static void gerarNfse() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("C:/Users/dev.usuario2/Desktop/trabalhos/OS_885058_EMISSAO_DE_NFSE_DE_BARRETOS/SOAP/GerarNota.xml"));

        // A copy of the shared map, so the three settings below stay local to this call.
        Map gerarNFSe = new HashMap<>(param);
        gerarNFSe.put("naoAssinarLoteRps", Boolean.TRUE);
        gerarNFSe.put("validarXml", Boolean.FALSE.toString());
        gerarNFSe.put("naoUsaCertificado", "true");
        SanNFe.getInstance().gerarNFSe(doc, gerarNFSe);
    }

    public static void enviarRps() throws Exception {
        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\OS878276 - NFSe_JiParana\\xml_exemplos\\xmlEnvioLoteRpsEnvio.xml"));
        param.put("validarXml", "false");
        NFeServiceReturn ret = SanNFe.getInstance().recepcionarLoteRps(doc, param);
        System.out.println(XMLUtils.documentToString(ret.getXmlSigned()));
    }


    public static void nfeRecepcaoLote() throws Exception {
    	Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("C:\\Users\\dev.usuario3\\Desktop\\nota1.xml"));
        SanNFe.getInstance().nfeRecepcaoLote(doc, param);
    }

    public static void nfeRetRecepcaoLote() throws Exception {
        Document doc = XMLUtils.buildDocumentFromString("<?xml version=\"1.0\" encoding=\"UTF-8\"?><consReciNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\"  versao=\"2.00\" ><tpAmb>2</tpAmb><nRec>310000028533263</nRec></consReciNFe>");
        // tMed is added to the shared map just before the call, so it also stays set for any later
        // helper.
        param.put("tMed", "10");
        SanNFe.getInstance().nfeRetRecepcao(doc, param);
    }

    public static void validarNFe() throws Exception {

        Document doc = XMLUtils.buildDocumentFromStream(new FileInputStream("C:\\Users\\dev.usuario\\Desktop\\clientes\\cliente-exemplo\\nota-4001.xml"));
        SanNFe.getInstance().validarNota(doc, param);
    }

    public static void nddGetGuid() throws Exception {
        XMLUtils.buildDocumentFromString("<GetGuid/>");
        NFeServiceReturn ret = SanNFe.getInstance().nddGetGuid(null, param);
        System.out.println(ret.getRawContent());
    }


    public static void nddSendRps() throws Exception {
        Document docRps = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\OS725073_726914 - NDD_Digital\\xml_testes\\xml_envio_I\\envio.xml"));
        Document docCrossTalk = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\OS725073_726914 - NDD_Digital\\xml_testes\\xml_envio_I\\crosstalkEnvio.xml"));
        param.put("validarXml", "false");
        // The service XML travels as serialized text under xmlDadosNdd in the parameter map, while
        // the second document is the one passed as the request.
        param.put("xmlDadosNdd", XMLUtils.documentToString(docRps));
        NFeServiceReturn ret = SanNFe.getInstance().nddSend(docCrossTalk, param);
        System.out.println(CommandUtil.elementToString(ret.getElement()));
    }

    public static void nddValidarRps() throws Exception {
        Document docRps = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\DOCUMENTACAO\\OS725073_726914 - NDD_Digital\\xml_testes\\xml_envio_I\\envio.xml"));
        // The same assinarRps=false switch as validarNfse, again written into the shared map.
        param.put("assinarRps", "false");
        NFeServiceReturn ret = SanNFe.getInstance().validarNotaServico(docRps, param);
        System.out.println(CommandUtil.elementToString(ret.getElement()));
    }

    
    public static void mdfeStatusService() throws Exception {
        Document docRps = XMLUtils.buildDocumentFromStream(new FileInputStream("D:\\Documentos\\NFe\\MDFe Cliente Exemplo\\Xmls\\consStatServMDFe.xml"));
        NFeServiceReturn ret = SanNFe.getInstance().mdfeStatusServico(docRps, param);
        System.out.println(CommandUtil.elementToString(ret.getElement()));
    }
}
