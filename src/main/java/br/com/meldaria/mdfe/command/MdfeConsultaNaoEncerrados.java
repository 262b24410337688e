/*
 * Sends the consMDFeNaoEnc query for the company's state. It fetches that schema for the document
 * version, looks up the MDFeConsNaoEnc URL and an mdfeConsNaoEnc executor, and sends the request
 * text through a WebServiceExecutor. Unlike the situation query, it runs no schema validation
 * before the call, so the input reaches the service as given.
 */
package br.com.meldaria.mdfe.command;

import br.com.meldaria.mdfe.MdfeCommand;
import br.com.meldaria.mdfe.executor.MdfeExecutorFactory;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.WebServiceInvoker;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.util.CommandUtil;
import br.com.meldaria.nfe.util.Estado;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.net.URL;
import java.util.Map;

public class MdfeConsultaNaoEncerrados implements MdfeCommand {
   public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
      AssinadorNFe.getInstance(empresaInfo.getCnpj());
      final NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
      // Only this schema's version is used, as the version passed to the executor.
      SchemaInfo schemaCons = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "consMDFeNaoEnc");
      byte[] bytesXml = xml.getBytes("UTF-8");
      URL urlWs = nfeWebServiceManager.getUrlEstadoMdfe(empresaInfo, "MDFeConsNaoEnc");
      final NFeExecutor executor = MdfeExecutorFactory.getInstance().newMdfeExecutor("mdfeConsNaoEnc");
      final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
      WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
         public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
            // The executor receives the body, the schema version and the numeric state code.
            return executor.executeWs(urlWs, xml, schemaCons.getVersao(), cUf);
         }
      });
      String cabecalhoXml = nfeWebServiceManager.buildCabecalhoMdfe(schemaCons);
      String xmlRet = webServiceExecutor.callWs(urlWs, cabecalhoXml, new String(xml));
      NFeServiceReturn nfeServiceReturn =null;
      // The presence of RETURN_XML chooses the return form, as in the other MDF-e queries.
      nfeServiceReturn =CommandUtil.buildServiceReturn(xmlRet,param.containsKey("RETURN_XML"));
      return nfeServiceReturn;
   }
}
