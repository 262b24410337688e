/*
 * Configures the NDD SOAP call for the CompressedSend operation. The inherited executeWs puts the
 * header text in a "message" child and the data in a "rawData" child, and names
 * "CompressedSendResult" as the result element.
 */
package br.com.meldaria.nfe.command.nfse.ndd;

public class CompressedSendExecutor extends NFSeExecutorNDD{

	public CompressedSendExecutor() throws Exception {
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
		return "CompressedSend";
	}

	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/CompressedSend";
	}

	@Override
	public String getXmlElementRetName() {
		return "CompressedSendResult";
	}

	
	
}
