/*
 * Queries the notes issued in a period. The request is signed only for municipality code 317020,
 * at its Cabecalho element; for every other code the XML goes out as received. Validation against
 * the consNotasEnvioPorPeriodo schema always runs, and there is no validarXml switch. The text is
 * then sent through the provider's "consultarNotasPorPeriodo" executor, and CommandUtil turns the
 * reply into an NFeServiceReturn.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConsultaNotasPorPeriodo implements NFSeCommand {

    private static Logger log = Logger.getLogger(ConsultaNotasPorPeriodo.class);

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
        NFeWebServiceManager nfeWebServiceManager=NFeWebServiceManager.getInstance();
        // The signer is loaded before the municipality code is parsed, so it is fetched even for
        // codes that are never signed.
        AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());

        log.debug(xml);
        int codigoMunicipio=0;
        try {
            // A missing entry (null) or a non-numeric code makes Integer.parseInt throw, and every
            // such case gets the same message.
            codigoMunicipio=Integer.parseInt(param.get("codigoMunicipio"));
        }catch(Exception e){
            throw new Exception("Código do município não informado ou inválido.");
        }
        // xmlReq holds the text that is both validated and sent; it starts as the input and is
        // replaced only by the signed version.
        String xmlReq=xml;

        //Este municipio exige o Cabecalho assinado
        if(codigoMunicipio == 317020){
            byte[] bytesXmlSig;
            InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));

            bytesXmlSig=nfeWebServiceManager.assinarLoteRps(assinadorNFe, input, "Cabecalho");
            // The signed bytes are decoded as UTF-8. The text is then validated via getBytes("UTF-8")
            // and sent as a String.
            xmlReq = new String(bytesXmlSig, "UTF-8");
        }

        //XXX VALIDACAO XML//
        String nomeSchema=ProvedorNFSe.getNameSchema(codigoMunicipio,"consNotasEnvioPorPeriodo");
        SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
        // The UTF-8 bytes of xmlReq are checked, so for 317020 validation sees the signed text.
        nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlReq.getBytes("UTF-8"));

        //Processamento
        String nomeProvedor=ProvedorNFSe.getNomeProvedor(codigoMunicipio);
        // The parameter map is never passed to this executor.
        final NFSeExecutor nfseExecutor=NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor,"consultarNotasPorPeriodo");
        URL url=ProvedorNFSe.getInstance().getUrlWs(codigoMunicipio, empresaInfo.getTipoAmbiente(), "consultarNotasPorPeriodo");
        WebServiceExecutor webServiceExecutor=new WebServiceExecutor(new WebServiceInvoker() {
            @Override
            public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                String xmlRet=nfseExecutor.executeWs(urlWs, xml);
                return xmlRet;
            }
        });
        String xmlRet=webServiceExecutor.callWs(url,xmlReq);

        log.debug(xmlRet);

        //Processar o xmlRet gerando um objeto NFeServiceReturn
        NFeServiceReturn nfeServiceReturn=CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));

        return nfeServiceReturn;
    }

    //Cada WebService deve possuir o retorno da operacao como "Object"
    public static interface NFSe{
        public Object recepcionarLoteRps(Object lote);
    }

}
