/*
 * Takes a Base64 text, decodes it to bytes and computes the SHA-1 digest of those bytes, logging
 * how long the decoding and the hashing each took. The digest is returned as a single line of
 * text, "sha1=" followed by 40 lowercase hex digits, wrapped in an NFeServiceReturn.
 */
package br.com.meldaria.nfe.command.div;

import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.command.Command;
import br.com.meldaria.nfe.command.EmpresaInfo;

import com.meldaria.util.Base64Impl;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.apache.log4j.Logger;

public class GeradorSha1 implements Command {

	private static Logger log = Logger.getLogger(GeradorSha1.class.getName());

	public NFeServiceReturn execute(EmpresaInfo empresaInfo, Map<String, String> param, String xml) throws Exception {

		// A null input is rejected up front. An empty string still gets through and is hashed as
		// whatever the decoder yields for it.
		if (xml == null) {
			throw new Exception("Arquivo deve ser informado.");
		}

		// "SHA" is the standard JCA name for SHA-1, so the digest is 20 bytes and prints as 40 hex
		// digits.
		MessageDigest md = MessageDigest.getInstance("SHA");
		log.debug("decodificando string");
		long init = System.currentTimeMillis();
		byte[] bytesDecodedFile = Base64Impl.decode(xml);
		log.info("Tempo de decodificacao: " + WebServiceExecutor.getDisplayableDifTime(init,  System.currentTimeMillis()));
		log.debug("calculando hash");
		init = System.currentTimeMillis();
		// Only the decoded bytes are hashed, not the Base64 text, so two encodings of the same
		// content give the same hash.
		md.update(bytesDecodedFile);
		log.info("Tempo de calculo do hash: " + WebServiceExecutor.getDisplayableDifTime(init, System.currentTimeMillis()));

		// Signum 1 keeps the digest positive; the hex text is padded with zeros to 40 digits.
		BigInteger hash = new BigInteger(1, md.digest());
		String sha1 = String.format("%040x", hash);

		StringBuilder buf = new StringBuilder();
		// The output has the key=value form with a trailing newline, for example "sha1=" plus 40
		// hex digits and then '\n'.
		buf.append("sha1=").append(sha1).append('\n');

		log.debug("hash=" + buf.toString());

		NFeServiceReturn nFeServiceReturn = new NFeServiceReturn(buf);

		return nFeServiceReturn;
	}

}
