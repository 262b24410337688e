/*
 * Builds and sends ABRASF 2.01 SOAP requests for the prodeb executors, which supply only an
 * operation name and SOAP action. executeWs nests the nfseCabecMsg header and the nfseDadosMsg
 * data element under a nfse-prefixed operation element. It invokes the Axis call and hands the
 * first returned body element to getResponseElement. Unparseable replies surface as
 * RuntimeException; other faults propagate unchanged.
 */
package br.com.meldaria.nfe.command.nfse.prodeb;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.xml.sax.SAXException;

public  abstract class NFSeExecutorProdeb extends NFSeExecutor{
	
	  public NFSeExecutorProdeb() throws Exception {
		    super();
  }
	
    @Override
    public String getXmlCabecalho() {
        // States version 2.01 in both the versao attribute and versaoDados.
        return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.01\"><versaoDados>2.01</versaoDados></cabecalho>";
    }

    @Override
    public String getInputCabMsg() {
        return "nfseCabecMsg";
    }

    @Override
    public String getInputDadosMsg() {
        return "nfseDadosMsg";
    }

    /**
     * Null namespace for the header and data elements that executeWs builds.
     */
    @Override
    public String getNameSpaceParamIn(){
        return null;
    }
    
    @Override
    public String getNamespace() {
        return "http://nfse.abrasf.org.br";
    }
    
    @Override
    public String getXmlElementRetName() {
      return "outputXML";
    }
    
    @Override
    protected Class getResultClass() {
        return String.class;
      }
    
      @Override
      public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
            this.url = url;
            Call call = this.createCall();
            MessageElement actionElement = null;

            if (this.getInputDadosMsg() != null) {
                actionElement = this.buildBodyElement(this.getOperationName());
                String paramCabName = this.getInputCabMsg();
                if (paramCabName != null) {
                    MessageElement xmlCab = new SOAPBodyElement(this.getNameSpaceParamIn(), paramCabName);
                    xmlCab.setPrefix("");
                    // The header XML becomes the element's text value rather than CDATA, so its
                    // markup travels as escaped character data.
                    xmlCab.setValue(xmlCabEnvio);
                    actionElement.addChild(xmlCab);

                }

                // buildDadosElement is the parent's, since this class does not override it.
                MessageElement xmlDados = this.buildDadosElement(xmlEnvio);
                xmlDados.setPrefix("");
                actionElement.addChild(xmlDados);
            }

            MessageElement[] input = new MessageElement[1];
            input[0] = actionElement;
            Object retWs = null;
            try{
               retWs = call.invoke(input);
            }catch(AxisFault e) {
                e.printStackTrace();
                
                RuntimeException re = null;
                // An unparseable reply becomes a RuntimeException with the fault as cause; every
                // other AxisFault is rethrown unchanged.
                if (e.getCause() instanceof SAXException) {
                    
                    System.out.println(e.getFaultReason());
                    re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
                }
                
                if (re != null) {
                    re.initCause(e);
                    throw re;
                }
                throw e;
            }
            
            if (retWs instanceof RemoteException) {
                throw (RemoteException) retWs;
            } else {
                SOAPBodyElement elem = null;
                Vector elems = (Vector) retWs;
                // Only the first body element of the reply reaches getResponseElement.
                elem = (SOAPBodyElement) elems.get(0);

                return this.getResponseElement(elem);
            }
        }
      
      protected MessageElement buildBodyElement(String localPart) {
            // For example, RecepcionarLoteRpsRequest yields nfse:RecepcionarLoteRpsRequest in the
            // ABRASF namespace.
            MessageElement actionElement = new SOAPBodyElement(this.getNamespace(), localPart);
            actionElement.setPrefix("nfse");
            return actionElement;
        }

}
