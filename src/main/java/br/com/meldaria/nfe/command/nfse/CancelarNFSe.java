/*
 * Cancels an NFS-e, or only signs the cancellation request, depending on the parameter map. The
 * request XML is either signed here or taken as already signed; when signing, the element comes
 * from the municipality's settings in ProvedorNFSe. Those bytes are checked against the
 * municipality's cancellation schema unless validarXml is false. The web service is called only
 * when no signing was asked for: the provider's "cancelarNfse" executor is wrapped in a
 * WebServiceExecutor, and its reply becomes an NFeServiceReturn. When signing was asked for,
 * nothing is sent, and the signed bytes are returned only if RETURN_XML is present.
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

public class CancelarNFSe implements NFSeCommand {

    private static Logger log = Logger.getLogger(CancelarNFSe.class);

    @Override
    public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, final String xml) throws Exception {
        // Each flag is on when its key is present, whatever its value, so even "assinarXml=false"
        // turns signing on.
        boolean assinarXml = param.containsKey("assinarXml");
        // Validation is on by default; only an explicit validarXml entry, parsed below, can turn
        // it off.
        boolean validarXml = true;
        boolean assinarDocXmlSemReferencia = param.containsKey("assinarDocXmlSemReferencia");
        boolean naoUsaCertificado = param.containsKey("naoUsaCertificado");

        log.debug(xml);
        byte[] xmlSig = null;
        NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();


        int codigoMunicipio = 0;
        try {
            // A missing entry (null) or a non-numeric code makes Integer.parseInt throw, and every
            // such case gets the same message.
            codigoMunicipio = Integer.parseInt(param.get("codigoMunicipio"));
        } catch (Exception e) {
            throw new Exception("Código do município não informado ou inválido.");
        }

        if (assinarXml) { //Assinar
            AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
            InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));

            if (assinarDocXmlSemReferencia) {

                // Document signing reads the elementoCancelamentoAssinado setting, treats an empty
                // value as absent and falls back to the Prestador element.
                String sigElemCancName = StringUtils.getEmptyAsNull(ProvedorNFSe.getParam(codigoMunicipio, "elementoCancelamentoAssinado"));
                if (sigElemCancName != null) {
                    xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, sigElemCancName);
                } else {
                    xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, "Prestador");
                }
            } else {
                // Lookup order is elementoCancelamentoAssinado, then elementoAssinado, then
                // InfPedidoCancelamento. For example, a municipality with only elementoAssinado
                // set signs that element.
                String sigElemName = StringUtils.getEmptyAsNull(ProvedorNFSe.getParam(codigoMunicipio, "elementoCancelamentoAssinado"));
                if (sigElemName == null) {
                    sigElemName = StringUtils.getEmptyAsNull(ProvedorNFSe.getParam(codigoMunicipio, "elementoAssinado"));
                }
                if (sigElemName == null) {
                    xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input, "InfPedidoCancelamento");
                } else {
                    xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input, sigElemName);
                }
            }

            log.debug("[" + new String(xmlSig) + "]");
        } else { // Ja esta assinado, validar certificado
            // The bytes are encoded as UTF-8, matching how the request later decodes them.
            xmlSig = xml.getBytes("UTF-8");
            // Only this branch reads naoUsaCertificado; the signing branch always loads the
            // company's signer.
            if (!naoUsaCertificado) {
                AssinadorNFe.setCurrent(empresaInfo.getCnpj());
            }
        }

        if (param.containsKey("validarXml")) {
            // Boolean.parseBoolean gives true only for "true", in any case. Any other value, empty
            // included, turns validation off.
            validarXml = Boolean.parseBoolean(param.get("validarXml"));
        }


        //VALIDACAO XML Global//
        if (validarXml) {
            // Validation runs on xmlSig, the bytes that are sent or returned, not on the raw
            // input.
            String nomeSchema = ProvedorNFSe.getNameSchema(codigoMunicipio, "cancelarEnvio");
            SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
            nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlSig);
        }

        NFeServiceReturn nfeServiceReturn = null;
        // Signing and sending never happen together: a request signed here is not sent by this
        // call.
        if (!assinarXml) {
            String nomeProvedor = ProvedorNFSe.getNomeProvedor(codigoMunicipio);
            final NFSeExecutor nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor, "cancelarNfse");
            URL url = ProvedorNFSe.getInstance().getUrlWs(codigoMunicipio, empresaInfo.getTipoAmbiente(), "cancelarNfse");
            // Only executors that report recebeMapParams receive the whole parameter map.
            if (nfseExecutor.recebeMapParams()) {
                nfseExecutor.setParams(param);
            }
            //Processamento
            WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
                // The header argument xmlCab is ignored; only the URL and the body reach the
                // provider executor.
                @Override
                public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
                    String xmlRet = nfseExecutor.executeWs(urlWs, xml);
                    return xmlRet;
                }
            });
            String xmlRet = webServiceExecutor.callWs(url, new String(xmlSig, "UTF-8"));

            log.debug(xmlRet);

            //Processar o xmlRet gerando um objeto NFeServiceReturn
            nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
        } else {
            // Without RETURN_XML, the returned object carries none of the signed XML.
            nfeServiceReturn = new NFeServiceReturn();
            if (param.containsKey("RETURN_XML")) {
                nfeServiceReturn.setXmlSigned(xmlSig);
            }
        }

        return nfeServiceReturn;
    }

}
