/*
 * Configures the SendWithCompressedResponse operation. Its request has the same "message" and
 * "rawData" children as Send, and only the operation name, SOAP action and
 * "SendWithCompressedResponseResult" result element differ.
 */
package br.com.meldaria.nfe.command.nfse.ndd;

public class SendWithCompressedResponseExecutor extends NFSeExecutorNDD{

	public SendWithCompressedResponseExecutor() throws Exception {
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
		return "SendWithCompressedResponse";
	}

	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/SendWithCompressedResponse";
	}

	@Override
	public String getXmlElementRetName() {
		return "SendWithCompressedResponseResult";
	}

	
	
}
