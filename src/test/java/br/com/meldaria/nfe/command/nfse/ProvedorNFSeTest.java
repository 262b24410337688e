package br.com.meldaria.nfe.command.nfse;

import static br.com.meldaria.nfe.command.nfse.NfseTeste.codigo;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.emitir;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.enviar;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.lote;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.novo;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.porRps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import br.com.meldaria.nfe.ServidorTeste;

import org.junit.Test;

/** Which provider and URL a command reaches: by the municipality's code and by the environment (tipoAmbiente). */
public class ProvedorNFSeTest {
	private static final String NUMERO = "ConsultarNfseRpsResposta.CompNfse.Nfse.InfNfse.Numero";

	@Test
	public void oMunicipioEscolheOProvedorEAsuaBase() throws Exception {
		String[] e = emitir("bh");
		assertEquals(e[2], enviar("consultarNfsePorRps", "bh", "", porRps(Integer.parseInt(e[0]))).get(NUMERO));
		assertNull(enviar("consultarNfsePorRps", "notalegal", "", porRps(Integer.parseInt(e[0]))).get(NUMERO));
		String base = "uf=RS;cnpj=" + ServidorTeste.CNPJ + ";tipoAmbiente=2";
		assertEquals("Código do município não informado ou inválido.", ServidorTeste.enviar("recepcionarLoteRps", base, lote(novo())).get("erro")
				.split("_CRLF_")[0]);
		assertEquals("Provedor não encontrado para o código do municipio: 1234567", ServidorTeste.enviar("recepcionarLoteRps", base
				+ ";codigoMunicipio=1234567", lote(novo())).get("erro").split("_CRLF_")[0]);
	}

	@Test
	public void tipoAmbiente1UsaAUrlDeProducao() throws Exception {
		int n = novo();
		String producao = "uf=RS;cnpj=" + ServidorTeste.CNPJ + ";tipoAmbiente=1;br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO=S"
				+ ";codigoMunicipio=" + codigo("bh");
		ServidorTeste.enviar("recepcionarLoteRps", producao, lote(n));
		assertNotNull(ServidorTeste.enviar("consultarNfsePorRps", producao, porRps(n)).get(NUMERO));
		assertNull(enviar("consultarNfsePorRps", "bh", "", porRps(n)).get(NUMERO));
	}
}
