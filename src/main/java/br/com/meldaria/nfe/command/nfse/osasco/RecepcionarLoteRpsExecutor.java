/*
 * Sends an Osasco RPS lot through the Emitir operation, building the SOAP body by hand. The XML,
 * with its declaration and CRLFs removed, is nested in tem:request inside tem:Emitir and parsed
 * into a single body element. It is then invoked with the Emitir SOAP action, and the first
 * response element is handed to getResponseElement for the EmitirResult content. An AxisFault
 * caused by an unparsable reply is rethrown as a RuntimeException, and the service log is printed
 * whether or not the call succeeds.
 */
package br.com.meldaria.nfe.command.nfse.osasco;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.xml.sax.SAXException;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorOsasco {

	public RecepcionarLoteRpsExecutor () throws Exception {
		super();
	}
	
	@Override
	protected String getOperationName() {
		return "Emitir";
	}
	
	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/INotaFiscalEletronicaServico/Emitir";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "EmitirResult";
	}
	
	@Override
	public String executeWs(URL url, String xmlEnvio, String xmlCabEnvio) throws Exception {
		// remover "<?xml" e tudo antes do ?>
		// <?xmlversion="1.0"encoding="utf-16"?>
		xmlEnvio = removeXmlEncoding(xmlEnvio);
		
		this.url = url;
		Call call = createCall();
		MessageElement actionElement = null;
		MessageElement[] input;
		Object retWs = null;

		buildHeaderElement(call);
		
		String novoXML = "<tem:Emitir xmlns:tem=\"http://tempuri.org/\"><tem:request>" + xmlEnvio + "</tem:request></tem:Emitir>";

		// The bytes are encoded as UTF-8, which the parser assumes once the declaration is
		// removed.
		InputStream in = new ByteArrayInputStream(novoXML.getBytes("UTF-8"));
		actionElement = new SOAPBodyElement(in);
		
		input = new MessageElement[1];
		input[0] = actionElement;

		try {
			// With body elements as input, Axis returns a Vector of response body elements, which
			// is why retWs is cast below.
			retWs = call.invoke(input);
		} catch (AxisFault e) {
			e.printStackTrace();
			RuntimeException re = null;
			// The custom message replaces the fault only when the response could not be parsed.
			// Other faults propagate as they are.
			if (e.getCause() instanceof SAXException) {
				System.out.println(e.getFaultReason());
				re = new RuntimeException("Erro na resposta do webservice. Não foi retornado um xml válido.");
			}
			if (re == null)
				throw e;

			re.initCause(e);
			throw re;
		} finally {
			printServiceLog(call);
		}

		if (retWs instanceof java.rmi.RemoteException) {
			throw (RemoteException) retWs;
		}

		SOAPBodyElement elem = null;
		Vector elems = (Vector) retWs;
		// Only the first response element is read, and an empty Vector throws
		// ArrayIndexOutOfBoundsException.
		elem = (SOAPBodyElement) elems.get(0);

		return getResponseElement(elem);
	}
}
