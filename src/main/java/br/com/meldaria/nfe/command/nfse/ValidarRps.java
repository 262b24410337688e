/*
 * Signs an RPS document when requested and validates it locally against the municipality's envLote
 * schema, without calling any web service. The result is a new NFeServiceReturn that carries only
 * the signed bytes, and only on request.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.SchemaInfo;

import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.log4j.Logger;

public class ValidarRps implements NFSeCommand {
  private static Logger log = Logger.getLogger(ValidarRps.class);

  @Override
  public NFeServiceReturn execute(final EmpresaInfo empresaInfo, Map<String, String> param, String xml)
      throws Exception {
    NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
    boolean assinarRps = true;
    boolean validarXml = true;
    int codigoMunicipio = 0;

    try {
      codigoMunicipio = Integer.parseInt(param.get("codigoMunicipio"));
    } catch (Exception e) {
      throw new Exception("Código do município não informado ou inválido.");
    }

    byte[] xmlSig = null;
    // Unlike the presence-only flags, assinarRps is read by value: if the key is absent, the RPS
    // is signed; if it is present, only "true" (any case) keeps signing.
    if (param.containsKey("assinarRps")) {
      assinarRps = Boolean.parseBoolean(param.get("assinarRps"));
    }

    boolean assinarDocXmlSemReferencia = param.containsKey("assinarDocXmlSemReferencia");

    if (assinarRps) {
      AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
      InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));

      if (assinarDocXmlSemReferencia) {
        // Signing without reference uses the element named by "elementoAssinado", or
        // InfDeclaracaoPrestacaoServico when that parameter is null or empty.
        String sigElemName = StringUtils.getEmptyAsNull(ProvedorNFSe.getParam(codigoMunicipio, "elementoAssinado"));
        if (sigElemName == null) {
          xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, "InfDeclaracaoPrestacaoServico");
        } else {
          xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, sigElemName);
        }
      } else {
        // "elementoRPSAssinado" names the element for assinarRps; when it resolves to null, the
        // overload without an element name is called.
        String sigRpsElemName = StringUtils.getEmptyAsNull(ProvedorNFSe.getParam(codigoMunicipio, "elementoRPSAssinado"));
        if (sigRpsElemName == null) {
          xmlSig = nfeWebServiceManager.assinarRps(assinadorNFe, input);
        } else {
          xmlSig = nfeWebServiceManager.assinarRps(assinadorNFe, input, sigRpsElemName);
        }
      }
    } else {
      // When signing is off, the caller's XML is validated and returned exactly as its UTF-8
      // bytes.
      xmlSig = xml.getBytes("UTF-8");
    }

    log.debug(xml);
    log.debug('[' + new String(xmlSig) + ']');

    if (param.containsKey("validarXml")) {
      validarXml = Boolean.parseBoolean(param.get("validarXml"));
    }
    
    if (validarXml) {
      // Validation uses the lote submission schema (envLote), so the RPS is checked against the
      // same rules it will meet when it is sent in a lote.
      String nomeSchema = ProvedorNFSe.getNameSchema(codigoMunicipio, "envLote");
      SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
      nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlSig);
    }
    
    // Nothing from signing or validation is recorded in the result apart from the optional signed
    // bytes; a validation failure can only reach the caller as an exception.
    NFeServiceReturn nfeServiceReturn = new NFeServiceReturn();
    if (param.containsKey("RETURN_XML")) {
      nfeServiceReturn.setXmlSigned(xmlSig);
    }

    return nfeServiceReturn;
  }

}
