/*
 * Works the same way as CompressedSend but targets the CompressedSendWithCompressedResponse
 * operation and SOAP action. executeWs still builds the "message" and "rawData" children, and the
 * result element name is the operation name followed by "Result".
 */
package br.com.meldaria.nfe.command.nfse.ndd;

public class CompressedSendWithCompressedResponseExecutor extends NFSeExecutorNDD{

	public CompressedSendWithCompressedResponseExecutor() throws Exception {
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
		return "CompressedSendWithCompressedResponse";
	}

	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/CompressedSendWithCompressedResponse";
	}

	@Override
	public String getXmlElementRetName() {
		return "CompressedSendWithCompressedResponseResult";
	}

	
	
}
