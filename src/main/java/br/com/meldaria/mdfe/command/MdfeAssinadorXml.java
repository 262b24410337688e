/*
 * Signs a full MDF-e document through the web service manager and always validates the signed
 * bytes against the enviMDFe schema. It returns them either as an xmlAssinado= text entry or, when
 * RETURN_XML is present, as raw bytes.
 */
package br.com.meldaria.mdfe.command;

import br.com.meldaria.mdfe.MdfeCommand;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class MdfeAssinadorXml implements MdfeCommand {
   public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
      NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
      InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
      AssinadorNFe assinadorNFe = AssinadorNFe.getInstance(empresaInfo.getCnpj());
      byte[] xmlSig = nfeWebServiceManager.assinarMDFe(assinadorNFe, input);
      SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "enviMDFe");
      // A schema failure throws here, so no return object is built for signed XML that fails
      // validation.
      nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaInfoEnviNFe, xmlSig);
      NFeServiceReturn ret = new NFeServiceReturn();
      if (!param.containsKey("RETURN_XML")) {
         // This key is xmlAssinado with a capital A, and the signed bytes are decoded as UTF-8.
         ret.getMgeFormatList().append('\n').append("xmlAssinado=");
         ret.getMgeFormatList().append(new String(xmlSig, "UTF-8"));
      } else {
         ret.setXmlSigned(xmlSig);
      }

      return ret;
   }
}
