/*
 * Sets up the parameterless GetGuid call. The inherited getInputCabMsg and this getInputDadosMsg
 * both return null, so executeWs sends an empty GetGuid element and reads "GetGuidResult".
 */
package br.com.meldaria.nfe.command.nfse.ndd;

public class GetGuidExecutor extends NFSeExecutorNDD{

	public GetGuidExecutor() throws Exception {
		super();
	}

	@Override
	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "GetGuid";
	}

	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/GetGuid";
	}

	@Override
	public String getXmlElementRetName() {
		return "GetGuidResult";
	}

	
	
}
