/*
 * Base class for the NDD executors, where subclasses only name the operation, SOAP action, parts
 * and result element. executeWs builds the body in the tempuri.org namespace and sends it through
 * an Axis Call. It turns XML-parse faults into a RuntimeException and hands the first returned
 * body element to getResponseElement. The URL is kept in the inherited url field before createCall
 * is used.
 */
package br.com.meldaria.nfe.command.nfse.ndd;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.xml.sax.SAXException;

public abstract class NFSeExecutorNDD extends NFSeExecutor {

	public NFSeExecutorNDD() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		return null;
	}

	@Override
	public String getInputCabMsg() {
		return null;
	}

	public String getNamespaceParamIn() {
		return null;
	}

	@Override
	public String getNamespace() {
		return "http://tempuri.org/";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}

	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {

		this.url = url;

		Call call = createCall();

		MessageElement actionElement = null;
		
		// When both part names are null, as for GetGuid, only the bare operation element is sent
		// with no children.
		if(getInputCabMsg() == null && getInputDadosMsg() == null) {
			actionElement = new SOAPBodyElement(
					getNamespace(), getOperationName());
			// An empty prefix writes the operation element without a namespace prefix.
			actionElement.setPrefix("");
		}
		else {
			actionElement = new SOAPBodyElement(
					getNamespace(), getOperationName());
			actionElement.setPrefix("");
			
			// The header child is added before the data child, and each holds its text as element
			// content in the same namespace as the operation.
			MessageElement xmlCab = new SOAPBodyElement(
					getNamespace(),  getInputCabMsg());
			xmlCab.setValue(xmlCabEnvio);
			actionElement.addChild(xmlCab);
			MessageElement xmlDados = new SOAPBodyElement(
					getNamespace(),  getInputDadosMsg());
			xmlDados.setValue(xmlEnvio);
			actionElement.addChild(xmlDados);
		}

		MessageElement[] input = new MessageElement[1];	
		input[0] = actionElement;
		
		Object retWs = null;
		try {
			// Passing a MessageElement array makes Axis send these elements as the SOAP body as
			// they are and return the reply body elements.
			retWs = call.invoke( input );
		}catch(AxisFault e) {
			e.printStackTrace();

			RuntimeException re = null;

			// A SAXException cause means the reply could not be parsed as XML. That case becomes a
			// RuntimeException saying no valid XML was returned, and every other AxisFault is
			// rethrown unchanged.
			if(e.getCause() instanceof SAXException) {
				System.out.println(e.getFaultReason());		
				re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
			}

			if(re == null)
				throw e;

			// The original fault is kept as the cause, so its stack and reason stay reachable from
			// the RuntimeException.
			re.initCause(e);

			throw re;
		}

		// Axis can return a RemoteException instead of throwing it, so it is rethrown here before
		// the cast to Vector.
		if(retWs instanceof RemoteException)
			throw (RemoteException)retWs;


		SOAPBodyElement elem = null;
		// Only the first reply body element is read. An empty reply makes get(0) throw an index
		// exception.
		Vector elems = (Vector)retWs;
		elem = (SOAPBodyElement) elems.get( 0 );

		return this.getResponseElement(elem);

	}

	
	
}
