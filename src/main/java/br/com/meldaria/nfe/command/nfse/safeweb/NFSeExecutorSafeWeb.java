/*
 * Holds the settings every SafeWeb executor shares: the tempuri namespace, a header part named
 * cabecalho, a String result and map-based parameters. Subclasses add only their operation names.
 */
package br.com.meldaria.nfe.command.nfse.safeweb;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorSafeWeb extends NFSeExecutor {
	
	public NFSeExecutorSafeWeb() throws Exception {
		super();
	}

	@Override
	protected String getNamespace() {
		return "http://tempuri.org/";
	}
	
	@Override
	protected String getInputCabMsg() {
		return "cabecalho";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}
	
	@Override
	protected boolean recebeMapParams() {
		return true;
	}

	@Override
	protected String getXmlCabecalho() {
		
		// Reads the environment type from the current session on every call; if the tipoAmbiente
		// property is null, toString throws NullPointerException.
		String tipoAmbiente = SanNFeSession.getCurrentSession().getProperty("tipoAmbiente").toString();
		
		StringBuilder stbCabecalho = new StringBuilder();
		
		stbCabecalho.append("<CabecalhoEnvio Versao=\"2\" ");
		stbCabecalho.append(" xmlns=\"http://www.abrasf.org.br/nfse.xsd\" ");
		stbCabecalho.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
		stbCabecalho.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		stbCabecalho.append("<VersaoDados>2</VersaoDados>");
		stbCabecalho.append("<TpAmb>" + tipoAmbiente + "</TpAmb>");
		// The inherited params values are appended without escaping. A missing key appears as the
		// text null, for example <Cnpj>null</Cnpj>.
		stbCabecalho.append("<Cnpj>" + params.get("cnpjEmpresa") + "</Cnpj>");
		stbCabecalho.append("<CodigoIbge>" + params.get("codigoIBGE") + "</CodigoIbge>");
		stbCabecalho.append("</CabecalhoEnvio>");
		
		return stbCabecalho.toString();
	}
}
