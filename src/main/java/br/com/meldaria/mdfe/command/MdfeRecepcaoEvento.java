/*
 * Sends an already signed MDF-e event. It registers the company CNPJ with AssinadorNFe, validates
 * the bytes against the schema from getSchemaName, and posts them to the state's
 * MDFeRecepcaoEvento URL through an mdfeRecepcaoEvento executor. The response is packaged by
 * buildServiceReturn and then stored as the result's xmlSigned. Errors raised while storing it get
 * a clearer message when they come from invalid UTF-8 bytes.
 */
package br.com.meldaria.mdfe.command;

import br.com.meldaria.mdfe.MdfeCommand;
import br.com.meldaria.mdfe.executor.MdfeExecutorFactory;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.NFeValidator;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeRecepcaoEventoCCe;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.input.JDOMParseException;

public class MdfeRecepcaoEvento implements MdfeCommand {
   /**
    * Log output for this class goes under the NFeRecepcaoEventoCCe logger name.
    */
   private static Logger log = Logger.getLogger(NFeRecepcaoEventoCCe.class.getName());

   /**
    * Subclasses override this, for example with evCancMDFe or evEncMDFe, to pick the validation
    * schema.
    */
   protected String getSchemaName() {
      return "eventoMDFe";
   }

   public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
      AssinadorNFe.setCurrent(empresaInfo.getCnpj());
      final NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
      // No signing happens here; the input text is validated and sent as given.
      byte[] xmlSig = xml.getBytes("UTF-8");
      log.debug(new String(xml));
      final SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(),
            this.getSchemaName());
      nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaInfoEnviNFe, xmlSig);
      URL urlWs = nfeWebServiceManager.getUrlEstadoMdfe(empresaInfo, "MDFeRecepcaoEvento");
      final NFeExecutor executor = MdfeExecutorFactory.getInstance().newMdfeExecutor("mdfeRecepcaoEvento");
      final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
      WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
         public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
            return executor.executeWs(urlWs, xml, schemaInfoEnviNFe.getVersao(), cUf);
         }
      });
      String xmlRet = webServiceExecutor.callWs(urlWs, new String(xmlSig, "UTF-8"));
      NFeServiceReturn ret = CommandUtil.buildServiceReturn(xmlRet, param.containsKey("RETURN_XML"));
      byte[] xmlRetBytes = xmlRet.getBytes("UTF-8");
      try {
         // Stores the service response, not the request, as xmlSigned; this call may throw while
         // handling the bytes.
         ret.setXmlSigned(xmlRetBytes);
      } catch (JDOMParseException je) {
         // On a JDOM parse error the same bytes are tried once more, and a second failure
         // propagates.
         ret.setXmlSigned(xmlRet.getBytes("UTF-8"));
      } catch (Exception e) {
         String msg = e.getMessage();
         // A null message skips straight to the rethrow below.
         if (msg != null && msg.indexOf("Invalid byte 3 of 3-byte UTF-8 sequence") > -1) {
            // Asks NFeValidator to name the element holding the bad byte; null means none was
            // found.
            String elementName = NFeValidator.findInvalidByteElementError(xmlRetBytes);
            String msgErro = null;
            if (elementName != null) {
               msgErro = "O XML retornado possui caracteres inválidos no elemento: " + elementName;
            } else {
               msgErro = "Existem caracteres inválidos no XML de retorno!";
            }

            msgErro = msgErro + "\nMensagem original: " + msg;
            throw new Exception(msgErro);
         }

         // Any other failure is rethrown unchanged.
         throw e;
      }

      return ret;
   }
}
