/*
 * Sends an NFS-e query to the municipality's web service and returns the parsed reply. The XML is
 * signed as a whole document, or at an element configured for the municipality, or sent unsigned
 * when neither applies. Those bytes are validated against the municipality's query schema unless
 * validarXml is false. The provider's "consultarNfse" executor then posts them as a UTF-8 string,
 * and CommandUtil builds the NFeServiceReturn from the reply.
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

import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConsultaNFSe implements NFSeCommand {

    private static Logger log = Logger.getLogger(ConsultaNFSe.class);

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
        // Each flag is on when its key is present, whatever its value.
        boolean assinarDocXmlSemReferencia=param.containsKey("assinarDocXmlSemReferencia");
        boolean validarXml=true;
        boolean naoUsaCertificado=param.containsKey("naoUsaCertificado");

        NFeWebServiceManager nfeWebServiceManager=NFeWebServiceManager.getInstance();

        log.debug(xml);
        int codigoMunicipio=0;
        try {
            codigoMunicipio=Integer.parseInt(param.get("codigoMunicipio"));
        }catch(Exception e){
            throw new Exception("Código do município não informado ou inválido.");
        }
        byte[] xmlSig=null;
        AssinadorNFe assinadorNFe = null;
        // With naoUsaCertificado present, assinadorNFe stays null and is still passed to the
        // signing calls below.
        if(!naoUsaCertificado) {
            assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
        }
        InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));

        // This one setting, with an empty value treated as absent, picks the signed element in
        // both signing modes.
        String sigElemName = StringUtils.getEmptyAsNull(ProvedorNFSe.getParam(codigoMunicipio, "elementoConsultaNFSeAssinado"));

        // Document signing uses the Prestador element when the municipality names none.
        if(assinarDocXmlSemReferencia){
            if(sigElemName==null) {
                xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, "Prestador");
            }else{
                xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, sigElemName);
            }
            log.debug("[" + new String(xmlSig)+"]");
        }else{
            if(sigElemName==null){
                // With nothing configured and no document signing, the XML is sent as received,
                // encoded as UTF-8.
                xmlSig = xml.getBytes("UTF-8");
            }else{
                // Element signing happens only when the municipality names an element.
                xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input, sigElemName);
                log.debug("[" + new String(xmlSig)+"]");
            }
        }

        if(param.containsKey("validarXml")){
            // Only the text "true", in any case, keeps validation on; any other value turns it
            // off.
            validarXml=Boolean.parseBoolean(param.get("validarXml"));
        }

        //VALIDACAO XML//
        if(validarXml){
            String nomeSchema=ProvedorNFSe.getNameSchema(codigoMunicipio,"consNfseEnvio");
            SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
            nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlSig);
        }

        //Processamento
        String nomeProvedor=ProvedorNFSe.getNomeProvedor(codigoMunicipio);
        final NFSeExecutor nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor,"consultarNfse");
        // Only executors that report recebeMapParams receive the parameter map.
        if(nfseExecutor.recebeMapParams()){
            nfseExecutor.setParams(param);
        }

        URL url = ProvedorNFSe.getInstance().getUrlWs(codigoMunicipio, empresaInfo.getTipoAmbiente(), "consultarNfse");

        WebServiceExecutor webServiceExecutor=new WebServiceExecutor(new WebServiceInvoker() {
            @Override
            public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                 String xmlRet=nfseExecutor.executeWs(urlWs, xml);
                 return xmlRet;
            }
        });
        // Both branches produce UTF-8 bytes, so decoding them as UTF-8 gives back the text to
        // send.
        String xmlRet=webServiceExecutor.callWs(url,new String(xmlSig, "UTF-8"));

        log.debug(xmlRet);

        //Processar o xmlRet gerando um objeto NFeServiceReturn
        NFeServiceReturn nfeServiceReturn=CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));

        return nfeServiceReturn;
    }

}
