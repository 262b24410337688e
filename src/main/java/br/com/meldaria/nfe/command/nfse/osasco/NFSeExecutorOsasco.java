/*
 * Configures NFS-e calls for the Osasco service with the tempuri.org namespace, "tem" prefixes, a
 * tem:request data element, String results and no header XML. It also provides removeXmlEncoding,
 * which the Osasco executors apply to outgoing XML before wrapping it.
 */
package br.com.meldaria.nfe.command.nfse.osasco;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorOsasco extends NFSeExecutor {

	public NFSeExecutorOsasco () throws Exception {
		super();
	}

	@Override
	protected String getNamespace() {
		return "http://tempuri.org/";
	}
	
	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}

	@Override
	protected String getInputDadosMsg() {
		return "tem:request";
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}

	@Override
	protected String getInputCabMsg() {
		return null;
	}
	
	@Override
	protected String prefixNameBuildBodyElement() {
		return "tem";
	}
	
	@Override
	protected String prefixNameBuildDadosElement() {
		return "tem";
	}
	
	
	
	// utilitário para os executores Osasco
	public String removeXmlEncoding(String XmlString) {
		// Drops everything through the first "?>" when a declaration is present, then deletes CRLF
		// pairs. For example, "<?xml version="1.0"?>\r\n<a/>" becomes "<a/>". A lone "\n" is kept,
		// and null input throws NullPointerException.
		if (XmlString.contains("<?xml"))
			XmlString = XmlString.substring(XmlString.indexOf("?>")+2);
		XmlString = XmlString.replace("\r\n", "");
		return XmlString;
	}


}
