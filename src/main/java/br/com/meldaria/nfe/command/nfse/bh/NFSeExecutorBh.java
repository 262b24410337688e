/*
 * Holds the settings the BH operation executors share: the service namespace, the names of the
 * data and header message parts, a String result read from the outputXML element, and a fixed
 * header document. Each subclass adds only an operation name and a SOAP action, which is the
 * namespace followed by the operation.
 */
package br.com.meldaria.nfe.command.nfse.bh;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorBh extends NFSeExecutor {

	
	public NFSeExecutorBh() throws Exception {
	}

	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}

	@Override
	protected String getNamespace() {
		return "http://ws.bhiss.obrerel.gov.br";
	}

	@Override
	protected String getInputDadosMsg() {
		return "nfseDadosMsg";
	}

	@Override
	protected String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}

	@Override
	protected String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	protected String getXmlCabecalho() {
		// Builds the header as a single unindented string, giving version 1.00 both as an
		// attribute and as versaoDados.
		StringBuilder b = new StringBuilder();
		b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		b.append("<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"1.00\">");
		b.append("<versaoDados>1.00</versaoDados>");
		b.append("</cabecalho>");
		return b.toString();
	}

	
}
