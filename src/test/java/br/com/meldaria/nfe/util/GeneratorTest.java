/*
 * Generates executor sources from nfse-teste.wsdl into a temporary folder and checks the generated
 * files. It then compiles all four files with the system Java compiler, against the test class
 * path.
 */
package br.com.meldaria.nfe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** WebServiceSourceGenetator through its two XSLT templates, on a small WSDL, and the sources compiled. */
public class GeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void geraExecutoresQueCompilam() throws Exception {
		File saida = tmp.newFolder("executors");
		// The WSDL is read from the test resources in this class's package.
		String wsdl = new File(getClass().getResource("nfse-teste.wsdl").toURI()).getPath();
		new WebServiceSourceGenetator(wsdl, "TESTE", "br.com.teste.nfse", saida.getPath()).parser();

		File base = new File(saida, "NFeExecutorTESTE.java");
		File gerar = new File(saida, "GerarNfseExecutor.java");
		// Four files are expected: the base class NFeExecutorTESTE and one executor for each of
		// the three operations.
		assertEquals(4, saida.list().length);
		// shared by the three operations: in the base class; an unset value is null
		String b = FileUtils.readFileToString(base, StandardCharsets.ISO_8859_1);
		assertTrue(b, b.contains("getNamespace() {\n\t\treturn \"http://nfse.teste\";"));
		assertTrue(b, b.contains("getInputDadosMsg() {\n\t\treturn \"nfseDadosMsg\";"));
		assertTrue(b, b.contains("getInputCabMsg() {\n\t\treturn null;"));
		String g = FileUtils.readFileToString(gerar, StandardCharsets.UTF_8);
		assertTrue(g, g.startsWith("package br.com.teste.nfse;"));
		// The SOAP action is the WSDL namespace followed by the operation name.
		assertTrue(g, g.contains("getSoapActionURI() {\n\t\treturn \"http://nfse.teste/GerarNfse\";"));

		// Under Maven Surefire the test class path is in its own property, so the generated
		// sources see the project classes either way.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		ByteArrayOutputStream erros = new ByteArrayOutputStream();
		// Source and target 8 are checked, and -Xlint:-options quiets the warning that javac gives
		// for that old release.
		String[] args = { "-cp", cp, "-d", tmp.newFolder("classes").getPath(), "-nowarn", "-source", "8", "-target", "8", "-Xlint:-options",
				base.getPath(), gerar.getPath(), new File(saida, "CancelarNfseExecutor.java").getPath(),
				new File(saida, "ConsultarLoteRpsExecutor.java").getPath() };
		// run returns 0 on success, and on failure the message shows the folder listing and
		// everything the compiler wrote.
		assertEquals(Arrays.toString(saida.list()) + erros, 0, ToolProvider.getSystemJavaCompiler().run(null, erros, erros, args));
	}
}
