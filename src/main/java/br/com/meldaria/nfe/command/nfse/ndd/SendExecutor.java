/*
 * Configures the plain Send operation of the NDD service. executeWs sends the header text as
 * "message" and the data as "rawData" under a Send element, and names "SendResult" as the result
 * element.
 */
package br.com.meldaria.nfe.command.nfse.ndd;

public class SendExecutor extends NFSeExecutorNDD{

	public SendExecutor() throws Exception {
		super();
	}

	@Override
	public String getInputDadosMsg() {
		return "rawData";
	}

	@Override
	public String getInputCabMsg() {
		return "message";
	}

	@Override
	public String getOperationName() {
		return "Send";
	}

	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/Send";
	}

	@Override
	public String getXmlElementRetName() {
		return "SendResult";
	}

	
	
}
