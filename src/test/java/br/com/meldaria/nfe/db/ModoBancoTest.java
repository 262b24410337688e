package br.com.meldaria.nfe.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import br.com.meldaria.nfe.SanNFe;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.ServidorTeste;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.UpdateUrls;
import standin.UpdateStandIn;

/**
 * Database mode: the test install (its SEFAZ stand-in addresses and certificate) loaded into the tables,
 * then host programs, each in its own process, that embed the server with a DbConnectionProvider.
 */
public class ModoBancoTest {

	private static File instalacao;

	@BeforeClass
	public static void carregar() throws Exception {
		instalacao = ServidorTeste.iniciar();
		BancoTeste.recriar();
		BancoTeste.carregar(instalacao);
	}

	/** The README's host program signs a voiding with the certificate of TSICTGT; the stand-in checks the signature. */
	@Test
	public void hospedeiroAssinaEEnviaComConfiguracaoDoBanco() throws Exception {
		String saida = executar(ProgramaHospedeiro.class);
		assertTrue(saida, saida.contains("<cStat>102</cStat>"));
	}

	@Test
	public void pacoteDeUrlsNovoChegaAsTabelasEAConsulta() throws Exception {
		File pasta = Files.createTempDirectory("urls").toFile();
		String urls = FileUtils.readFileToString(new File(instalacao, "conf/url-webservices.xml"), StandardCharsets.UTF_8)
				.replaceAll("localhost:\\d+/hom/nfe/4.00/NfeStatusServico", "localhost:9/hom/nfe/4.00/NfeStatusServico");
		FileUtils.write(new File(pasta, "url-webservices.xml"), urls, StandardCharsets.UTF_8);
		FileUtils.write(new File(pasta, "provedores-nfse.xml"), "<provedores/>", StandardCharsets.UTF_8);
		// the NFS-e schema folder of a complete install, which the reload of provedores-nfse.xml asks for
		try (Connection c = BancoTeste.conectar()) {
			c.createStatement().execute("INSERT INTO TFSFILE (PATH, FILENAME, PKGVERSION, ISDIRECTORY) VALUES ('schemas/', 'nfse', '1.0', 1) ON CONFLICT DO NOTHING");
		}
		UpdateStandIn atualizacao = UpdateStandIn.start(0, pasta);
		String endereco = "http://localhost:" + atualizacao.getPort() + "/sannfe-apkgs-descriptors";
		String descritor;
		try {
			String saida = executar(HospedeiroUrls.class, "-Dsannfe.update.url=" + endereco);
			assertTrue(saida, saida.contains("url=http://localhost:9/hom/nfe/4.00/NfeStatusServico\n"));
			descritor = IOUtils.toString(new URL(endereco + "/v_1.0.json"), StandardCharsets.UTF_8);
		} finally {
			atualizacao.stop();
		}
		try (Connection c = BancoTeste.conectar();
				ResultSet rs = c.createStatement().executeQuery("SELECT CONTENT, (SELECT TEXTO FROM TSIPAR WHERE CHAVE = 'HASHPKGURLS') "
						+ "FROM TFSFILE WHERE PATH = 'conf/' AND FILENAME = 'url-webservices.xml'")) {
			rs.next();
			assertEquals(urls, new String(rs.getBytes(1), StandardCharsets.UTF_8));
			assertTrue(descritor, descritor.contains("\"apkgHash\": \"" + rs.getString(2) + "\""));
		}
	}

	/** Host of the URL test: database mode, a forced URL update, then the NF-e 4.00 status URL of RS. */
	public static class HospedeiroUrls {
		public static void main(String[] args) throws Exception {
			SanNFe.setDbFileSystemMode(BancoTeste::conectar);
			SanNFe sanNFe = SanNFe.getInstance();
			SanNFeSession.init();
			System.out.println("atualizacao=" + UpdateUrls.getInstance().forceUpdate(true));
			Map<String, String> param = new HashMap<String, String>();
			param.put("uf", "RS");
			param.put("cnpj", ServidorTeste.CNPJ);
			param.put("tipoAmbiente", "2");
			param.put("opcaoEnvio", "1");
			param.put("versao", "4.00");
			System.out.println("url=" + NFeWebServiceManager.getInstance().getUrlStringEstado(sanNFe.buildEmpresaInfo(param, "nfeStatusServicoNF"),
					"NfeStatusServico"));
		}
	}

	/** Runs the class's main in a process of its own, in a folder of its own, and gives its output. */
	static String executar(Class<?> principal, String... propriedades) throws Exception {
		File dir = Files.createTempDirectory("hospedeiro").toFile();
		List<String> comando = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.base/sun.net.www.protocol.http=ALL-UNNAMED",
				"--add-exports", "java.xml/com.sun.org.apache.xerces.internal.dom=ALL-UNNAMED", "-Djava.awt.headless=true", "-Duser.home=" + dir));
		comando.addAll(Arrays.asList(propriedades));
		comando.addAll(Arrays.asList("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), principal.getName()));
		File saida = new File(dir, "saida.txt");
		Process p = new ProcessBuilder(comando).directory(dir).redirectErrorStream(true).redirectOutput(saida).start();
		p.waitFor();
		return FileUtils.readFileToString(saida, StandardCharsets.UTF_8);
	}
}
