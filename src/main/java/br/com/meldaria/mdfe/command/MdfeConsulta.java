/*
 * Queries the situation of an MDF-e. The request is validated against the consSitMDFe schema, and
 * then the state's MDFeConsulta URL and an mdfeConsulta executor are looked up. The call runs
 * through a WebServiceExecutor whose invoker forwards the body with the schema version and state
 * code, and the response text becomes an NFeServiceReturn.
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

public class MdfeConsulta implements MdfeCommand {
   public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {
      AssinadorNFe.getInstance(empresaInfo.getCnpj());
      final NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
      SchemaInfo schemaCons = nfeWebServiceManager.getSchema(empresaInfo.getVersaoDocumento(), "consSitMDFe");
      byte[] bytesXml = xml.getBytes("UTF-8");
      // Validation comes before any URL lookup or network call, so a malformed query fails
      // locally.
      nfeWebServiceManager.validarXml(empresaInfo.getVersaoDocumento(), schemaCons, bytesXml);
      URL urlWs = nfeWebServiceManager.getUrlEstadoMdfe(empresaInfo, "MDFeConsulta");
      final NFeExecutor executor = MdfeExecutorFactory.getInstance().newMdfeExecutor("mdfeConsulta");
      // Numeric state code derived from the company's UF, passed to the executor on each call.
      final String cUf = Estado.getCodigoEstado(empresaInfo.getUf());
      WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
         public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
            // Only the body, the schema version and the state code reach the executor; the header
            // argument is not passed on.
            return executor.executeWs(urlWs, xml, schemaCons.getVersao(), cUf);
         }
      });
      String cabecalhoXml = nfeWebServiceManager.buildCabecalhoMdfe(schemaCons);
      String xmlRet = webServiceExecutor.callWs(urlWs, cabecalhoXml, new String(xml));
      NFeServiceReturn nfeServiceReturn =null;
      // The presence of RETURN_XML, not its value, selects how buildServiceReturn packages the
      // response.
      nfeServiceReturn =CommandUtil.buildServiceReturn(xmlRet,param.containsKey("RETURN_XML"));
      return nfeServiceReturn;
   }
}
