/*
 * Runs the socket command loop end to end: each test sends one status request through
 * ServidorTeste.enviar, which starts the shared server on first use, and checks the flattened
 * answer.
 */
package br.com.meldaria.nfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/** The socket loop of ServerProvider, started from the install folder, against the SEFAZ stand-in. */
public class ServerProviderTest {

	/**
	 * Status request for cUF 43 in environment 2, shared by both tests so that only the parameter
	 * line differs.
	 */
	private static final String STATUS = "<consStatServ xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\">"
			+ "<tpAmb>2</tpAmb><cUF>43</cUF><xServ>STATUS</xServ></consStatServ>";

	@Test
	public void statusServicoPeloSocket() throws Exception {
		Map<String, String> r = ServidorTeste.enviar("nfeStatusServicoNF",
				"uf=RS;cnpj=" + ServidorTeste.CNPJ + ";tipoAmbiente=2;opcaoEnvio=1;versao=4.00", STATUS);
		assertEquals("107", r.get("retConsStatServ.cStat"));
		assertEquals("43", r.get("retConsStatServ.cUF"));
		assertEquals("2", r.get("retConsStatServ.tpAmb"));
	}

	@Test
	public void comandoSemUfVoltaErro() throws Exception {
		Map<String, String> r = ServidorTeste.enviar("nfeStatusServicoNF",
				"cnpj=" + ServidorTeste.CNPJ + ";tipoAmbiente=2;opcaoEnvio=1;versao=4.00", STATUS);
		// Leaving uf out makes the server answer with an erro line instead of status fields.
		assertTrue(r.toString(), r.containsKey("erro"));
	}
}
