/*
 * Holds the settings shared by the Fortaleza GINFES operations. It builds a prod-prefixed
 * operation element and places the request XML as text inside a named data element. It strips the
 * namespace from the operation's children and supplies a fixed version 3 header under the name
 * Cabecalho.
 */
package br.com.meldaria.nfe.command.nfse.fortalezaGinfes;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public class NFSeExecutorFortalezaGinfes extends NFSeExecutor {

  public NFSeExecutorFortalezaGinfes() throws Exception {
    super();
  }

  @Override
  protected String getNamespace() {
    return "http://producao.issfortaleza.com.br";
  }

  @Override
  protected String getOperationName() {
    return null;
  }

  @Override
  protected String getInputDadosMsg() {
    return null;
  }

  @Override
  protected String getInputCabMsg() {
    return "Cabecalho";
  }

  @Override
  protected Class<?> getResultClass() {
    return null;
  }

  @Override
  protected MessageElement buildBodyElement() {
    MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationName());
    actionElement.setPrefix("prod");
    return actionElement;
  }

  @Override
  protected String getSoapActionURI() {
    return null;
  }

  @Override
  protected String getXmlElementRetName() {
    return null;
  }

  @Override
  public String getXmlCabecalho() {
    // A fixed header that declares versao 3 and versaoDados 3 in the GINFES cabecalho_v03 schema.
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
        "<ns2:cabecalho xmlns:ns2=\"http://www.ginfes.com.br/cabecalho_v03.xsd\" versao=\"3\">" +
        "<versaoDados>3</versaoDados>" +
        "</ns2:cabecalho>";
  }

  @Override
  protected void afterCreateBodyElement(MessageElement bodyElement) {
    // Each direct child loses its prefix and its namespace URI, so the data element is unqualified
    // inside prod:operation.
    if (bodyElement.getChildren() != null) {
      for (Object children : bodyElement.getChildren()) {
        MessageElement filho = (MessageElement) children;
        filho.setPrefix("");
        filho.setNamespaceURI("");
      }
    }
  }

  @Override
  protected MessageElement buildDadosElement(String xmlEnvio) {
    // The request XML is set as the element's text value and is not parsed. It therefore travels
    // as one string inside an element such as EnviarLoteRpsEnvio.
    MessageElement xmlDados = new SOAPBodyElement("", getInputDadosMsg());
    xmlDados.setValue(xmlEnvio);
    xmlDados.setPrefix("");
    return xmlDados;
  }
}
