/*
 * Configures the REST NFS-e client for Giap. The inherited authentication is turned off and
 * parameters come from a map. Each POST sends the chaveAcesso parameter, as is, in its
 * Authorization header, with an XML content type.
 */
package br.com.meldaria.nfe.command.nfse.giap;

import br.com.meldaria.nfe.command.nfse.NFSeExecutorRest;

import org.apache.commons.httpclient.methods.PostMethod;

public class NFSeExecutorGiap extends NFSeExecutorRest{

	public NFSeExecutorGiap() throws Exception {
		super();
	}
	
	@Override
	protected boolean temAutencicacao() {
		return false;
	}
	
	@Override
	protected boolean recebeMapParams() {
		return true;
	}

	@Override
	protected void addRequestHeader(PostMethod post) {
		String chaveAcesso = params.get("chaveAcesso");
		post.addRequestHeader("Authorization", chaveAcesso);
		post.addRequestHeader("Content-Type", "application/xml");
	}
}
