/*
 * Queries the RPS sequence for the company's municipality, with no signing. The company's
 * certificate is made current through AssinadorNFe.setCurrent. The input XML is then validated
 * against the consSeqRps schema and sent unchanged through the provider's "consultarSequenciaRps"
 * executor. CommandUtil turns the reply into an NFeServiceReturn.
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

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConsultaSequenciaRps implements NFSeCommand {

    private static Logger log = Logger.getLogger(ConsultaSequenciaRps.class);

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
        NFeWebServiceManager nfeWebServiceManager=NFeWebServiceManager.getInstance();
        // The certificate is made current before the municipality code is checked, so it is set
        // even when the code is then rejected.
        AssinadorNFe.setCurrent(empresaInfo.getCnpj());

        log.debug(xml);
        int codigoMunicipio=0;
        try {
            // A missing entry (null) or a non-numeric code makes Integer.parseInt throw, and every
            // such case gets the same message.
            codigoMunicipio=Integer.parseInt(param.get("codigoMunicipio"));
        }catch(Exception e){
            throw new Exception("Código do município não informado ou inválido.");
        }

        //XXX VALIDACAO XML//
        String nomeSchema=ProvedorNFSe.getNameSchema(codigoMunicipio,"consSeqRps");
        SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
        // Validation always runs; any validarXml entry in the map is ignored.
        nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xml.getBytes("UTF-8"));

        //Processamento
        String nomeProvedor=ProvedorNFSe.getNomeProvedor(codigoMunicipio);
        final NFSeExecutor nfseExecutor=NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor,"consultarSequenciaRps");
        URL url=ProvedorNFSe.getInstance().getUrlWs(codigoMunicipio, empresaInfo.getTipoAmbiente(), "consultarSequenciaRps");
        WebServiceExecutor webServiceExecutor=new WebServiceExecutor(new WebServiceInvoker() {
            @Override
            public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                String xmlRet=nfseExecutor.executeWs(urlWs, xml);
                return xmlRet;
            }
        });
        // The input string is sent as given; validation only read its UTF-8 bytes.
        String xmlRet=webServiceExecutor.callWs(url,xml);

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
