/*
 * Runs SanNFe as a library inside the test JVM from a private copy of the test install. It checks
 * that a wrong install folder is rejected and that a status query through the facade gets an
 * answer. The class setup prepares the folder and stops any existing instance; the test switches
 * folders, and the teardown stops the instance again.
 */
package br.com.meldaria.nfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** SanNFe embedded in another program: setInstallFolder, validatorVersion and a facade call against the SEFAZ stand-in. */
public class EmbeddedTest {

	private static File dir;

	@BeforeClass
	public static void instalar() throws Exception {
		// the fixture's install copy (certificate, conf on the in-process stand-in) plus sannfe.jar with build.number
		dir = Files.createTempDirectory("sannfe-embedded").toFile();
		// The log folder is not copied, and conf/log4j.conf is overwritten to switch logging off.
		FileUtils.copyDirectory(ServidorTeste.iniciar(), dir, f -> !f.getName().equals("log"));
		FileUtils.write(new File(dir, "conf/log4j.conf"), "log4j.rootLogger=OFF\n", "UTF-8");
		// The jar gets exactly one entry, build.number, copied from the classpath resource of the
		// same name.
		try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(dir, "sannfe.jar")))) {
			jar.putNextEntry(new ZipEntry("br/com/meldaria/nfe/resources/build.number"));
			IOUtils.copy(SanNFe.class.getResourceAsStream("/br/com/meldaria/nfe/resources/build.number"), jar);
		}
		// other test classes of this JVM may have left an instance: start without one
		SanNFe.setInstallFolder(dir.getPath());
		SanNFe.getInstance().stop();
	}

	@AfterClass
	public static void parar() throws Exception {
		SanNFe.getInstance().stop();
	}

	@Test
	public void statusPelaFachadaEPastaErrada() throws Exception {
		// conf is not an install root, so validatorVersion must throw with the message checked
		// below. The folder is restored before the real call.
		SanNFe.setInstallFolder(new File(dir, "conf").getPath());
		try {
			SanNFe.validatorVersion();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("n\u00e3o \u00e9 uma instala\u00e7\u00e3o v\u00e1lida"));
		}

		SanNFe.setInstallFolder(dir.getPath());
		Map<String, String> params = new HashMap<String, String>();
		params.put("uf", "RS");
		params.put("cnpj", ServidorTeste.CNPJ);
		params.put("tipoAmbiente", "2");
		params.put("opcaoEnvio", "1");
		params.put("versao", "4.00");
		// Parameters go as a map rather than a parameter string. cStat is read in the answer
		// element's own namespace.
		Element ret = SanNFe.validatorVersion().nfeStatusServicoNF(new SAXBuilder().build(new StringReader(
				"<consStatServ xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\"><tpAmb>2</tpAmb><cUF>43</cUF><xServ>STATUS</xServ></consStatServ>")),
				params).getElement();
		assertEquals("107", ret.getChildText("cStat", ret.getNamespace()));
	}
}
