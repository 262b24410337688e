/*
 * Queries an NFS-e by its RPS identification, with the same steps as ConsultaNFSe: sign, validate,
 * send and parse. Its own settings differ. Document signing always targets IdentificacaoRps,
 * element signing reads elementoConsultaNFSePorRpsAssinado, the schema key is consNfseRpsEnvio and
 * the operation is "consultarNfsePorRps". There is no naoUsaCertificado switch, and the executor
 * is never given the parameter map. A nested NFSe interface declares one method that takes and
 * returns Object.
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

public class ConsultaNFSePorRps implements NFSeCommand {

    private static Logger log = Logger.getLogger(ConsultaNFSePorRps.class);

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
        boolean assinarDocXmlSemReferencia=param.containsKey("assinarDocXmlSemReferencia");
        boolean validarXml=true;

        NFeWebServiceManager nfeWebServiceManager=NFeWebServiceManager.getInstance();

        log.debug(xml);
        int codigoMunicipio=0;
        try {
            codigoMunicipio=Integer.parseInt(param.get("codigoMunicipio"));
        }catch(Exception e){
            throw new Exception("Código do município não informado ou inválido.");
        }
        byte[] xmlSig=null;
        // The signer is loaded for the company's CNPJ even when the XML ends up sent unsigned.
        AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
        InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));

        if(assinarDocXmlSemReferencia){
            // The element is fixed here; unlike ConsultaNFSe, no municipality setting is read on
            // this path.
            xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, "IdentificacaoRps");
            log.debug("[" + new String(xmlSig)+"]");
        }else{
            String sigElemName=StringUtils.getEmptyAsNull(ProvedorNFSe.getParam(codigoMunicipio, "elementoConsultaNFSePorRpsAssinado"));
            // An absent or empty setting sends the input unsigned, as its UTF-8 bytes.
            if(sigElemName==null){
                xmlSig = xml.getBytes("UTF-8");
            }else{
                xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input, sigElemName);
                log.debug("[" + new String(xmlSig)+"]");
            }
        }

        //VALIDACAO XML//

        if(param.containsKey("validarXml")){
            // Only the text "true", in any case, keeps validation on; any other value turns it
            // off.
            validarXml=Boolean.parseBoolean(param.get("validarXml"));
        }

        if(validarXml){
            String nomeSchema=ProvedorNFSe.getNameSchema(codigoMunicipio,"consNfseRpsEnvio");
            SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
            nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlSig);
        }

        //Processamento
        String nomeProvedor=ProvedorNFSe.getNomeProvedor(codigoMunicipio);
        // recebeMapParams is not checked here, so this executor never receives the parameter map.
        final NFSeExecutor nfseExecutor=NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor,"consultarNfsePorRps");

        URL url=ProvedorNFSe.getInstance().getUrlWs(codigoMunicipio, empresaInfo.getTipoAmbiente(),"consultarNfsePorRps");
        WebServiceExecutor webServiceExecutor=new WebServiceExecutor(new WebServiceInvoker() {
            @Override
            public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                String xmlRet=nfseExecutor.executeWs(urlWs, xml);
                return xmlRet;
            }
        });
        // Both branches produce UTF-8 bytes, so they are decoded as UTF-8 before sending.
        String xmlRet=webServiceExecutor.callWs(url,new String(xmlSig, "UTF-8"));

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
