/*
 * Builds, signs, validates and sends an NFS-e substitution request to a municipality's provider,
 * then wraps the reply in an NFeServiceReturn. Signing runs in two passes. The first covers the
 * element named by the municipality's "elementoAssinadoSubstituicao" parameter, and the second
 * covers the one named by "elementoCancelamentoAssinado"; each pass uses the element-less
 * assinarLoteRps call when its name is absent. After each pass the bytes are checked against the
 * municipality's substituirNfse schema unless validarXml turns this off. The provider name selects
 * an NFSeExecutor, which WebServiceExecutor uses to post the final text to the URL for the
 * company's environment.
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class SubstituirNFSe implements NFSeCommand {
  private static Logger log = Logger.getLogger(SubstituirNFSe.class);

  @Override
  public NFeServiceReturn execute(final EmpresaInfo empresaInfo, final Map<String, String> param, String xml)
      throws Exception {
    // Each of these options is switched on by its key being present; the mapped value is never
    // read, so "naoAssinarLoteRps"="false" still skips signing.
    boolean naoAssinarLoteRps = param.containsKey("naoAssinarLoteRps");
    boolean naoUsaCertificado = param.containsKey("naoUsaCertificado");
    boolean assinarDocXmlSemReferencia = param.containsKey("assinarDocXmlSemReferencia");
    boolean validarXml = true;

    // signing without reference is never used for substitution, whatever the parameter says
    assinarDocXmlSemReferencia = false;

    log.debug(xml);

    NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
    int codigoMunicipio = 0;
    try {
      // Integer.parseInt throws on a missing key (null) and on text such as "35a"; every case ends
      // up with the same message, and the original exception is not attached.
      codigoMunicipio = Integer.parseInt(param.get("codigoMunicipio"));
    } catch (Exception e) {
      throw new Exception("Código do município não informado ou inválido.");
    }
    String sigElemName = ProvedorNFSe.getParam(codigoMunicipio, "elementoAssinadoSubstituicao");
    byte[] xmlSig = null;

    if (!naoAssinarLoteRps) {
      AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
      InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));

      if (assinarDocXmlSemReferencia) {
        xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, sigElemName);
      } else if (StringUtils.getEmptyAsNull(sigElemName) == null) {
        xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input);
      } else {
        xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input, sigElemName);
      }

      log.debug('[' + new String(xmlSig) + ']');
    } else {
      // Without signing, the raw UTF-8 bytes are used as they are, but the company's CNPJ is still
      // registered through AssinadorNFe.setCurrent unless naoUsaCertificado is given.
      xmlSig = xml.getBytes("UTF-8");
      if (!naoUsaCertificado) {
        AssinadorNFe.setCurrent(empresaInfo.getCnpj());
      }
    }

    // Boolean.parseBoolean is true only for "true" in any case, so a value such as "yes" or "1"
    // disables validation.
    if (param.containsKey("validarXml")) {
      validarXml = Boolean.parseBoolean(param.get("validarXml"));
    }

    if (validarXml) {
      String nomeSchema = ProvedorNFSe.getNameSchema(codigoMunicipio, "substituirNfse");
      SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
      nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlSig);
    }

    // Boolean.getBoolean reads a JVM system property, not param; when it is "true", the first-pass
    // bytes are written to the user's home directory as lote-rps-<epoch millis>.
    if (Boolean.getBoolean("sannfe.nfse.gravar.lote")) {
      File f = new File(System.getProperty("user.home"), "lote-rps-" + new Date().getTime());
      FileOutputStream fout = new FileOutputStream(f);
      fout.write(xmlSig);
      fout.flush();
      fout.close();
    }

    // second signature, over the cancellation element of the already signed document
    String sigCancelElemName = ProvedorNFSe.getParam(codigoMunicipio, "elementoCancelamentoAssinado");
    if (!naoAssinarLoteRps) {
      AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
      InputStream input = null;
      // With formaAntigaSubstituicao the second pass starts again from the unsigned original, so
      // the first-pass signature is not in the bytes that are sent. Otherwise the second signature
      // is added on top of the first-pass output.
      if (param.containsKey("formaAntigaSubstituicao")) {
        input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
      } else {
        input = new ByteArrayInputStream(xmlSig == null ? xml.getBytes("UTF-8") : xmlSig);
      }

      if (assinarDocXmlSemReferencia) {
        xmlSig = nfeWebServiceManager.assinarDocumentoXml(assinadorNFe, input, sigElemName);
      } else if (StringUtils.getEmptyAsNull(sigCancelElemName) == null) {
        xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input);
      } else {
        xmlSig = nfeWebServiceManager.assinarLoteRps(assinadorNFe, input, sigCancelElemName);
      }

      log.debug('[' + new String(xmlSig) + ']');
    } else {
      // In unsigned mode the second pass repeats the first: the same raw bytes and the same
      // certificate selection.
      xmlSig = xml.getBytes("UTF-8");
      if (!naoUsaCertificado) {
        AssinadorNFe.setCurrent(empresaInfo.getCnpj());
      }
    }

    if (param.containsKey("validarXml")) {
      validarXml = Boolean.parseBoolean(param.get("validarXml"));
    }

    // Validation runs again on the final bytes with the same schema name, so a second signature
    // that breaks the schema is caught before sending.
    if (validarXml) {
      String nomeSchema = ProvedorNFSe.getNameSchema(codigoMunicipio, "substituirNfse");
      SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchemaNFSe(nomeSchema);
      nfeWebServiceManager.validarXmlNFSe(schemaInfoEnviNFe, xmlSig);
    }

    String nomeProvedor = ProvedorNFSe.getNomeProvedor(codigoMunicipio);
    final NFSeExecutor nfseExecutor = NFSeExecutorFactory.getInstance().newNFSeExecutor(nomeProvedor, "substituirNfse");

    // The endpoint depends on both the municipality and the company's tipoAmbiente, so one command
    // serves production and homologation.
    URL url = ProvedorNFSe.getInstance().getUrlWs(codigoMunicipio, empresaInfo.getTipoAmbiente(), "substituirNfse");

    WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
      @Override
      public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
        String xmlRet = nfseExecutor.executeWs(urlWs, xml);
        return xmlRet;
      }
    });

    String xmlRet = null;
    try {
      xmlRet = webServiceExecutor.callWs(url, new String(xmlSig, "UTF-8"));
    } catch(Exception e) {
      String msg = e.getMessage();
      // The check is a case-insensitive substring match on the exception message. Size is reported
      // in kilobytes to three decimals; for example, 52736 bytes / 1024 = 51.5, shown as
      // "51.500kb". The new exception keeps the original as its cause, and any other failure is
      // rethrown unchanged.
      if (msg != null && msg.toLowerCase().indexOf("request entity too large") >= 0) {
        BigDecimal size = new BigDecimal(xmlSig.length / 1024.0);
        String novaMsg = "A mensagem excedeu o tamanho máximo aceito pelo servidor remoto.\n"
            + "Tamanho da mensagem enviada: " + size.setScale(3, BigDecimal.ROUND_HALF_UP) + "kb";
        Exception ne = new Exception(novaMsg);
        ne.initCause(e);
        throw ne;
      } else {
        throw e;
      }
    }
    log.debug(xmlRet);

    // The presence of any RETURN_XML value is passed to buildServiceReturn and also attaches the
    // final signed bytes to the result.
    NFeServiceReturn nfeServiceReturn = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
    if (param.containsKey("RETURN_XML")) {
      nfeServiceReturn.setXmlSigned(xmlSig);
    }

    return nfeServiceReturn;
  }

  public interface NFSe {
    public Object substituirNfse(Object param);
  }
}
