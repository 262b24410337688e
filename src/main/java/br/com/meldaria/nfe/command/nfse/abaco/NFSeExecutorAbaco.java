/*
 * Holds the settings shared by every Abaco NFS-e operation. Subclasses supply only the operation
 * name and SOAP action. This class fixes the namespace, the input names for data and header, the
 * "Outputxml" return element, a String result type and a fixed header XML.
 */
package br.com.meldaria.nfe.command.nfse.abaco;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorAbaco extends NFSeExecutor {
  public NFSeExecutorAbaco() throws Exception {
    super();
  }

  @Override
  protected String getInputDadosMsg() {
    return "Nfsedadosmsg";
  }

  @Override
  protected String getInputCabMsg() {
    return "Nfsecabecmsg";
  }

  @Override
  protected String getXmlElementRetName() {
    return "Outputxml";
  }

  @Override
  protected String getNamespace() {
    return "http://www.e-nfs.com.br";
  }

  @Override
  protected Class<?> getResultClass() {
    return String.class;
  }

  /**
   * The header is rebuilt on each call with the platform line separator between elements, so its
   * exact text differs between Windows and Unix hosts.
   */
  @Override
  protected String getXmlCabecalho() {
    StringBuilder sb = new StringBuilder();
    sb.append("<cabecalho versao='201001'>");
    sb.append(System.getProperty("line.separator"));
    sb.append("<versaoDados>V2010</versaoDados>");
    sb.append(System.getProperty("line.separator"));
    sb.append("</cabecalho>");
    return sb.toString();
  }

  @Override
  protected String getNameSpaceParamIn() {
    return "http://www.e-nfs.com.br";
  }

  @Override
  protected MessageElement buildBodyElement() {
    // The body element is qualified by getNamespace(), carries the subclass's operation name and
    // is written with prefix "e", for example e:CancelarNfse.Execute.
    MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
    actionElement.setPrefix("e");
    return actionElement;
  }

}
