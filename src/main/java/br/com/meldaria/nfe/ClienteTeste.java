/*
 * Hand-run client that drives a server on port 2020 by opening a socket, writing one request line
 * and printing whatever comes back until the server closes the stream. A request line is a command
 * name, a colon, semicolon-separated key=value parameters, an '@' and then the payload. The
 * payload is usually an XML document read from disk with its line breaks flattened, so the request
 * ends at the single line terminator written after it. main runs just one scenario,
 * executaTraduzirNota, and the others are reached by changing that call. A few scenarios skip the
 * socket and call NFeWebServiceManager, ServerProvider or the signer in this process, and
 * RunStressTeste repeats status or inutilizacao requests for companies drawn at random from the
 * shared EMPRESAS list. getConteudoXml and getConteudoArquivo are the shared file readers: the
 * first decodes UTF-8 and strips control whitespace, the second keeps ISO-8859-1 bytes intact.
 */
package br.com.meldaria.nfe;

import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.util.SchemaInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.axis.encoding.Base64;

public class ClienteTeste {

	/**
	 * Companies the stress test rotates through. RunStressTeste indexes this list with
	 * getRandomNumber(3), which yields 0, 1 or 2, so that bound has to match the number of entries
	 * added in the static block below: extra entries would never be chosen, and a shorter list
	 * would throw IndexOutOfBoundsException.
	 */
	private static List<EmpresaInfo> EMPRESAS = new ArrayList<EmpresaInfo>();

	/**
	 * One generator shared by every RunStressTeste thread; java.util.Random supports concurrent
	 * nextInt calls, so no per-thread instance is kept.
	 */
	private static final Random RANDOM = new Random();

	static {
		// The three entries share every argument except the first two, so the stress run varies
		// only the cnpj and uf it places in each request line.
		EMPRESAS.add(new EmpresaInfo("07333597000135", "RS", "2", OpcaoEnvio.SEFAZ, "2.00", "nfe"));
		EMPRESAS.add(new EmpresaInfo("01543070000159", "GO", "2", OpcaoEnvio.SEFAZ, "2.00", "nfe"));
		EMPRESAS.add(new EmpresaInfo("03387396000160", "GO", "2", OpcaoEnvio.SEFAZ, "2.00", "nfe"));
	}

	public static void main(String[] args) throws Exception {
		
		// Only this scenario runs; any exception it throws propagates out of main and ends the
		// program with a stack trace.
		executaTraduzirNota();

	}

	/**
	 * The XML is sent after the parameter list, with its line breaks turned into spaces.
	 */
	private static void executaAssinarXmlNFe() throws Exception {
	    // Most socket scenarios follow this sequence: connect, write one line, flush, then read
	    // until the server closes its side. The outer finally closes the socket even if the file
	    // read or the write throws.
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    
	    FileInputStream in = new FileInputStream("D:\\DOCUMENTACAO\\NFE_NFSE\\envioNFe_MTv3_III.xml");
	    byte [] bytes;
	    try {
	    	// available() is taken as the file size, so the array is allocated once and filled by
	    	// a single read before the file stream is closed in its own finally.
	    	int size = in.available();
	    	bytes = new byte[size];
	    	in.read(bytes);
	    } finally {
	    	in.close();
	    }
	    
	    // Decoded with the platform default charset, unlike getConteudoXml, which always decodes
	    // UTF-8.
	    String xml = new String(bytes);
	 
		xml = xml.replace('\n', ' ');
		xml = xml.replace('\r', ' ');
		// The assinarXml parameters before '@' are uf, cnpj, tipoAmbiente, opcaoEnvio, tipo and
		// versao; the flattened XML follows the '@' on the same line.
		writer.write("assinarXml:uf=MT;cnpj=18907178000186;tipoAmbiente=2;opcaoEnvio=1;tipo=nfce;versao=3.00@" + xml);
	    // newLine() adds the only line break in what is sent, because both kinds of break in the
	    // payload were replaced by spaces above.
	    writer.newLine();
	    // The writer is never closed, so without this flush the request would stay in its buffer
	    // while the read loop below waits for a reply that never comes.
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    // read() returns -1 only once the server closes the connection, so this loop ends when the
	    // server has finished its reply; each byte is printed as one char.
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	    
	}

	/**
	 * Sends the XML read from disk with the assinarCartaCorrecao command. Unlike the NF-e signing
	 * request, it passes no tipo or versao parameter.
	 */
	private static void executaAssinarXmlCCe() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    
	    FileInputStream in = new FileInputStream("C:\\Users\\usuario\\Desktop\\NFe\\CC-e\\xml-env-sem-assinatura.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    
	    String xml = new String(bytes);
	    xml = xml.replace('\n', ' ');
	    xml = xml.replace('\r', ' ');

		// uf, cnpj, tipoAmbiente and opcaoEnvio are the only parameters here; the reply is echoed
		// to standard output unchanged.
		writer.write("assinarCartaCorrecao:uf=MG;cnpj=26314062000161;tipoAmbiente=2;opcaoEnvio=1@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Service-note query by RPS. It swaps opcaoEnvio for codigoMunicipio, the field that all the
	 * NFS-e requests in this class carry.
	 */
	private static void executaConsultaNFSePorRPS() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    
	    FileInputStream in = new FileInputStream("C:/Users/usuario/Desktop/NFe/servico/modelos/aparecida/ConsultaNFSePorRPS-2.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    
	    String xml = new String(bytes);
		xml = xml.replace('\n', ' ');
		xml = xml.replace('\r', ' ');

		// Same uf, cnpj and codigoMunicipio as the other RPS queries below, so these scenarios
		// differ only in command and XML file.
		writer.write("consultarNfsePorRps:uf=MG;cnpj=65223624653;tipoAmbiente=2;codigoMunicipio=520140@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}
	
	/**
	 * Cancels a service note. assinarXml=true travels with the municipality parameters, a flag the
	 * other NFS-e requests here do not send.
	 */
	private static void executaCancelamentoRps() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    
	    FileInputStream in = new FileInputStream("C:/Users/usuario/Desktop/NFe/servico/modelos/aparecida/CancelarNfseEnvio-2.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    
	    String xml = new String(bytes);
		xml = xml.replace('\n', ' ');
		xml = xml.replace('\r', ' ');

		writer.write("cancelarNfse:uf=MG;cnpj=65223624653;tipoAmbiente=2;codigoMunicipio=520140;assinarXml=true@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}
	
	/**
	 * Validates an RPS batch file. uf is DPEC here rather than a state code, the same value the
	 * batch-send and DPEC requests use.
	 */
	private static void executaValidacaoRps() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    
	    FileInputStream in = new FileInputStream("C:/Users/usuario/Desktop/NFe/servico/modelos/aparecida/EnviarLoteRpsEnvio-utf8.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    
	    String xml = new String(bytes);
		xml = xml.replace('\n', ' ');
		xml = xml.replace('\r', ' ');

		// validarNotaServico takes the same parameter set as the RPS queries, apart from the uf
		// value.
		writer.write("validarNotaServico:uf=DPEC;cnpj=65223624653;tipoAmbiente=2;codigoMunicipio=520140@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Sends an RPS batch with recepcionarLoteRps. The municipality code is held in a local and
	 * concatenated in, so only that value changes when pointing at another municipality.
	 */
	private static void executaEnviarLoteRPS() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    
	    // The quadruple escapes produce two backslash characters per separator in the actual path
	    // string.
	    FileInputStream in = new FileInputStream("C:\\\\Users\\\\usuario\\\\Desktop\\\\NFe\\\\servico\\\\udi\\\\exemplos-xmls\\\\envioLoteRps-udi.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    
	    String xml = new String(bytes);
		xml = xml.replace('\n', ' ');
		xml = xml.replace('\r', ' ');

		String codMunicipio = "317020";

	    writer.write("recepcionarLoteRps:uf=DPEC;cnpj=65223624653;tipoAmbiente=2;codigoMunicipio=" + codMunicipio + "@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Asks for the processing state of an RPS batch, using the same parameters as the query by RPS
	 * number.
	 */
	static private void executaConsultaSituacaoLoteRPS() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    
	    FileInputStream in = new FileInputStream("C:/Users/usuario/Desktop/NFe/servico/modelos/aparecida/ConsultarSituacaoLoteRpsEnvio-2.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    
	    String xml = new String(bytes);
		xml = xml.replace('\n', ' ');
		xml = xml.replace('\r', ' ');

		writer.write("consultarSituacaoLoteRps:uf=MG;cnpj=65223624653;tipoAmbiente=2;codigoMunicipio=520140@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
		
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Fetches the result of an RPS batch. It differs from the situation query above only in the
	 * command name and the XML file read.
	 */
	static private void executaConsultarLoteRPS() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    
	    FileInputStream in = new FileInputStream("C:/Users/usuario/Desktop/NFe/servico/modelos/aparecida/ConsultarLoteRpsEnvio-2.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    
	    String xml = new String(bytes);
		xml = xml.replace('\n', ' ');
		xml = xml.replace('\r', ' ');

		writer.write("consultarLoteRps:uf=MG;cnpj=65223624653;tipoAmbiente=2;codigoMunicipio=520140@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * certificadoInfo carries no payload: only cnpj is passed, and the '@' is followed directly by
	 * the line terminator.
	 */
	static private void executaGetValidade() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    writer.write("certificadoInfo:cnpj=25681529000149@");
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Reads a file, Base64-encodes it and streams it after the sha1 command, which takes no
	 * parameters before its '@'.
	 */
	static private void executaSha1() throws Exception{
	    FileInputStream in = new FileInputStream("D:/temp/teste-sha1.txt");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    // The encoded text replaces the raw bytes, and its characters are then sent one byte each.
	    String contentFileEnc = Base64.encode(bytes);
	    bytes = null;
	    bytes = contentFileEnc.getBytes();
	    // The socket is opened only after the file has been read and encoded, so a missing file
	    // fails before any connection is made.
	    Socket socket = new Socket("localhost", 2020);
	    try {
	    OutputStream out = socket.getOutputStream();
	    out.write("sha1:@".getBytes());
	    // Writes straight to the unbuffered socket stream, flushing whenever i % 100 == 1. For 250
	    // bytes that is after indexes 1, 101 and 201, and the final flush below sends the rest.
	    for (int i=0; i<bytes.length; i++) {
	    	out.write(bytes[i]);
	    	if (i%100 == 1) {
	    		out.flush();
	    	}
	    }
	    // A bare '\n' ends this request; the other scenarios end theirs with
	    // BufferedWriter.newLine().
	    out.write('\n');
	    out.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Sends a DPEC document with the sceRecepcaoDPEC command, passing DPEC where other requests
	 * pass a state code.
	 */
	static private void enviaDpec() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    FileInputStream in = new FileInputStream("D:/temp/sannfe/div/dpec-dvl.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    String xml = new String(bytes);
	    xml = xml.replace('\n', ' ');
	    xml = xml.replace('\r', ' ');
	    writer.write("sceRecepcaoDPEC:uf=DPEC;cnpj=25681529000149;tipoAmbiente=2@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Companion to enviaDpec: same parameters, the sceConsultaDPEC command and a different XML
	 * file.
	 */
	static private void consultaDpec() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    FileInputStream in = new FileInputStream("D:/temp/sannfe/div/dpec-cons-dvl.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    String xml = new String(bytes);
	    xml = xml.replace('\n', ' ');
	    xml = xml.replace('\r', ' ');
	    writer.write("sceConsultaDPEC:uf=DPEC;cnpj=25681529000149;tipoAmbiente=2@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}
	
	/**
	 * Works in this process instead of over the socket. It starts a ServerProvider with looping
	 * disabled, loads a schema, resolves a web service URL and calls WebServiceExecutor with a
	 * stub invoker.
	 */
	static private void testaDPEC() throws Exception {
	    ServerProvider serverProvider = new ServerProvider();
	    serverProvider.setLoop(false);
	    serverProvider.start();
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		// This EmpresaInfo passes null in the position where the EMPRESAS entries pass an
		// OpcaoEnvio value.
		EmpresaInfo empresaInfo = new EmpresaInfo("26314062000161", "SCE", "2", null, "2.00", "nfe");
	    // The returned AssinadorNFe is not kept.
	    AssinadorNFe.getInstance(empresaInfo.getCnpj());
		String xml = "<usuario>";
	    // The schema returned here is not stored; only the lookup itself takes place.
	    nfeWebServiceManager.getSchema("1.00", "envDPEC");
	    URL urlWs = nfeWebServiceManager.getUrlEstado(empresaInfo, "SCERecepcaoRFB");
	    // The anonymous invoker ignores its URL, header and body and returns null, so any result
	    // callWs takes from the invoker is null.
	    WebServiceExecutor webServiceExecutor = new WebServiceExecutor(new WebServiceInvoker() {
			
			@Override
			public String execute(URL urlWs, String xmlCab, String xml) throws Exception {
				return null;
			}
		});
	    // null goes into the header argument and the short literal built above into the body.
	    webServiceExecutor.callWs(urlWs, null, xml);
	}
	
	/**
	 * Socket version of note validation: validarNota with opcaoEnvio=1 and a file flattened in
	 * place, line breaks becoming spaces.
	 */
	static private void validarEnvioNota() throws Exception {
        Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    FileInputStream in = new FileInputStream("C:\\Users\\usuario\\Desktop\\NFe\\v2\\exemplos-xml\\cons-nfe-2.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    String xml = new String(bytes);
	    xml = xml.replace('\n', ' ');
	    xml = xml.replace('\r', ' ');
	    
		writer.write("validarNota:uf=MG;cnpj=26314062000161;tipoAmbiente=2;opcaoEnvio=1@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
		
	    } finally {
	    	socket.close();
	    }
	}
	
	/**
	 * Validates a CC-e document against the procCCe schema, version 1.00, without the server.
	 * SanNFe.getInstance() runs before the manager singleton is fetched.
	 */
	static private void validarEnvioCCe() throws Exception {
		SanNFe.getInstance();
		String xml = getConteudoXml("C:\\Users\\usuario\\Desktop\\NFe\\CC-e\\cce-distribuicao.xml");
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		System.out.println("validando xml gerado...");
		SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema("1.00", "procCCe");
		// The XML reaches the validator as default-charset bytes from getBytes(), after
		// getConteudoXml decoded it as UTF-8 and removed line breaks and tabs.
		nfeWebServiceManager.validarXml("1.00", schemaInfoEnviNFe, xml.getBytes());
	}
	

	/**
	 * Starts a non-looping ServerProvider in this process, then validates the file against the
	 * enviNFe schema, version 2.00.
	 */
	static private void sigNota() throws Exception {
	    ServerProvider serverProvider = new ServerProvider();
	    serverProvider.setLoop(false);
	    serverProvider.start();
		String xml = getConteudoXml("D:/temp/sannfe/go-inut/conteudo-inut.xml");
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		System.out.println("validando xml gerado...");
		SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema("2.00", "enviNFe");
		nfeWebServiceManager.validarXml("2.00", schemaInfoEnviNFe, xml.getBytes());
	}

	/**
	 * Same flow and same file as sigNota, but validated against the inutNFe schema.
	 */
	static private void validaInutilizacao() throws Exception {
	    ServerProvider serverProvider = new ServerProvider();
	    serverProvider.setLoop(false);
	    serverProvider.start();
		String xml = getConteudoXml("D:/temp/sannfe/go-inut/conteudo-inut.xml");
		NFeWebServiceManager nfeWebServiceManager = NFeWebServiceManager.getInstance();
		System.out.println("validando xml gerado...");
		SchemaInfo schemaInfoEnviNFe = nfeWebServiceManager.getSchema("2.00", "inutNFe");
		nfeWebServiceManager.validarXml("2.00", schemaInfoEnviNFe, xml.getBytes());
	}

	/**
	 * Queries a note's situation for DF. codEventoCanc=true is a parameter that no other scenario
	 * in this class sends.
	 */
	private static void executaConsultaNf() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    FileInputStream in = new FileInputStream("D:\\DOCUMENTACAO\\OS617541 - Retorno consulta nfe MGE\\xmlConsultaSitNfe_DF.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    String xml = new String(bytes);
	    xml = xml.replace('\n', ' ');
	    xml = xml.replace('\r', ' ');
	    writer.write("nfeConsultaNF:uf=DF;cnpj=06217978000196;tipoAmbiente=2;opcaoEnvio=1;codEventoCanc=true@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}
	
	/**
	 * Sends nfeInutilizacaoNF with opcaoEnvio given as the name SEFAZ, where most requests here
	 * send the number 1.
	 */
	@SuppressWarnings("unused")
	private static void executaInutilizacaoNf() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    FileInputStream in = new FileInputStream("C:\\Users\\usuario\\Desktop\\NFe\\v2\\exemplos-xml\\inut-erro-mg.xml");
	    int size = in.available();
	    byte [] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    String xml = new String(bytes);
	    xml = xml.replace('\n', ' ');
	    xml = xml.replace('\r', ' ');
	    writer.write("nfeInutilizacaoNF:uf=MG;cnpj=19570803000100;tipoAmbiente=2;opcaoEnvio=SEFAZ@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Builds the cancellation XML inline, so no file is read; the request carries only uf and
	 * cnpj.
	 */
	@SuppressWarnings("unused")
	private static void executaCancelamentoNf() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    String xml  = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<cancNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.07\">" +
                    "<infCanc Id=\"NFe31071226314062000161010000000000410000000017\"><tpAmb>2</tpAmb><xServ>CANCELAR</xServ><chNFe>31130426314062000161550060000000321767215272</chNFe><nProt>310000024215067</nProt><xJust>TESTE DE CANCELAMENTO</xJust></infCanc>" +
                "</cancNFe>";
	    writer.write("nfeCancelamentoNF:uf=MG;cnpj=26314062000161@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}
	
	/**
	 * Reads the same file as executaEventoCancelamentoNf and differs from it only in the command:
	 * assinarXmlEventoCancelamento instead of nfeRecepcaoEventoCancelamento.
	 */
	static private void executaAssinarXmlEventoCancelamentoNf() throws Exception {
	    Socket socket = new Socket("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    FileInputStream in = new FileInputStream("D:\\envEventoCancelamento_MG.xml");
	    int size = in.available();
	    byte[] bytes = new byte[size];
	    in.read(bytes);
	    in.close();
	    String xml = new String(bytes);
	    xml = xml.replace('\n', ' ');
	    xml = xml.replace('\r', ' ');
	    writer.write("assinarXmlEventoCancelamento:uf=MG;cnpj=26314062000161;tipoAmbiente=2;opcaoEnvio=1@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b = 0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}
	
	/**
	 * Sends a cancellation event for reception. Here b holds the file bytes and a holds each
	 * response byte, the reverse of the naming in the other scenarios.
	 */
	static private void executaEventoCancelamentoNf() throws Exception {
	    Socket socket = new Socket("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    FileInputStream in = new FileInputStream("D:\\envEventoCancelamento_MG.xml");
	    int size = in.available();
	    byte[] b = new byte[size];
	    in.read(b);
	    in.close();
	    String xml = new String(b);
	    xml = xml.replace('\n', ' ');
	    xml = xml.replace('\r', ' ');
	    writer.write("nfeRecepcaoEventoCancelamento:uf=MG;cnpj=26314062000161;tipoAmbiente=2;opcaoEnvio=1@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int a = 0;
	    while ((a = input.read()) != -1) {
	    	System.out.print((char) a);
	    }
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Status request sent to a host on the network rather than localhost, with the status XML
	 * written inline.
	 */
	@SuppressWarnings("unused")
	private static void executaNFeStatusServico() throws Exception {
	    Socket socket = new Socket ("192.168.0.109", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><consStatServ xmlns=\"http://www.portalfiscal.inf.br/nfe\"  versao=\"2.00\" > <tpAmb>2</tpAmb><cUF>31</cUF><xServ>STATUS</xServ></consStatServ>\n";
		writer.write("nfeStatusServicoNF:opcaoEnvio=1;uf=MG;cnpj=26314062000261;tipoAmbiente=2@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Sends getSefazOuScanStatus for GO with an inline version 1.07 status XML and no opcaoEnvio
	 * parameter.
	 */
	@SuppressWarnings("unused")
	private static void executaSefazOuScanStatus() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><consStatServ xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.07\"> <tpAmb>2</tpAmb><cUF>52</cUF><xServ>STATUS</xServ></consStatServ>";
		writer.write("getSefazOuScanStatus:uf=GO;cnpj=03387396000160;tipoAmbiente=2@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Reads a file, turns its line breaks into spaces and prints it to standard output without
	 * opening any socket.
	 */
	@SuppressWarnings("unused")
	private static void executaNFeRecepcaoLocal() throws Exception {
		String xmlTeste1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><enviNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.10\"><idLote>200602220000001</idLote><NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><infNFe Id=\"NFe43060500072391000150550990000070080007055470\" versao=\"1.10\"><ide><cUF>43</cUF><cNF>000705540</cNF><natOp>1</natOp><indPag>1</indPag><mod>55</mod><serie>99</serie><nNF>7008</nNF><dEmi>2005-09-05</dEmi><tpNF>1</tpNF><cMunFG>0000001</cMunFG><tpImp>2</tpImp><tpEmis>N</tpEmis><cDV>0</cDV></ide><emit><CNPJ>00072391000150</CNPJ><xNome>CONDOMINIO DO EDIFICIO SYLVIA CHALREO</xNome><enderEmit><xLgr>Borges de Medeiros</xLgr><nro>01438</nro><xBairro>centro</xBairro><cMun>0000001</cMun><xMun>PORTO ALEGRE</xMun><UF>RS</UF><CEP>90010313</CEP><fone>0000321750</fone></enderEmit><IE>0962902470</IE></emit><avulsa><CNPJ>13012554000150</CNPJ><xOrgao>SEFAZ</xOrgao><matr>123</matr><xAgente>Joao Joao</xAgente><fone>7932225621</fone><UF>RS</UF><nDAR>1234567890</nDAR><dEmi>2006-01-01</dEmi><vDAR>12.56</vDAR><repEmi>1234567890</repEmi><dPag>2006-01-01</dPag></avulsa><dest><CNPJ>00072396000182</CNPJ><xNome>ASSOCIACAO DOS MORADORES E AMIGOS B PARQUE S J DE</xNome><enderDest><xLgr>Logr. Destinatario</xLgr><nro>0000</nro><xBairro>Bairro Destinatario</xBairro><cMun>0000007</cMun><xMun>Municipio Destinatario</xMun><UF>RS</UF><CEP>00000000</CEP></enderDest><IE>ISENTO</IE><ISUF>200294016</ISUF></dest><det nItem=\"001\"><prod><cProd>409750</cProd><cEAN>12345678</cEAN><xProd>AZI 1G 1 CP</xProd><NCM>30042099</NCM><genero>0</genero><CFOP>5409</CFOP><uTrib>2</uTrib><qTrib>2</qTrib><vProd>1842</vProd><vFrete>1</vFrete><vSeg>1</vSeg><vDesc>1</vDesc></prod><imposto><ICMS><ICMS00><orig>0</orig><CST>00</CST><modBC>3</modBC><vBC>1</vBC><pICMS>1</pICMS><vICMS>1</vICMS></ICMS00></ICMS><IPI><cEnq>0</cEnq><IPITrib><CST>00</CST><qUnid>12</qUnid><vUnid>0</vUnid><vIPI>0</vIPI></IPITrib></IPI><II><vBC>0</vBC><vDespAdu>0</vDespAdu><vII>0</vII><vIOF>0</vIOF></II><PIS><PISAliq><CST>02</CST><vBC>1</vBC><pPIS>1</pPIS><vPIS>1</vPIS></PISAliq></PIS><COFINS><COFINSAliq><CST>01</CST><vBC>1</vBC><pCOFINS>12.10</pCOFINS><vCOFINS>1</vCOFINS></COFINSAliq></COFINS></imposto></det><total><ICMSTot><vBC>0</vBC><vICMS>0</vICMS><vBCST>0</vBCST><vST>0</vST><vProd>18.42</vProd><vFrete>0</vFrete><vSeg>0</vSeg><vDesc>0</vDesc><vII>0</vII><vIPI>0</vIPI><vPIS>0</vPIS><vCOFINS>0</vCOFINS><vOutro>18.42</vOutro><vNF>18.42</vNF></ICMSTot></total><transp><modFrete>0</modFrete></transp></infNFe></NFe></enviNFe>";
		String xmlTeste = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><enviNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.07\"><idLote>200602220000001</idLote><NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\"><infNFe versao=\"1.07\" Id=\"NFe00071243160794687010000000000410000000007\"><ide><cUF></cUF><cNF></cNF><natOp>TOP DE VENDA</natOp><indPag>1</indPag><mod>1</mod><serie>000</serie><nNF>41</nNF><dEmi>2007-12-04</dEmi><tpNF>1</tpNF><cMunFG></cMunFG><tpImp>1</tpImp><tpEmis>1</tpEmis><cDV></cDV><tpAmb></tpAmb><finNFe></finNFe><procEmi></procEmi><verProc>File Version: 3.6.0.0</verProc></ide><emit><CNPJ>43160794687</CNPJ><xNome>FULANO DE TAL S/A</xNome><xFant>FULANO DE TAL</xFant><enderEmit><xLgr>Fulano Teste</xLgr><nro>2121</nro><xCpl></xCpl><xBairro>ABNER AFONSO        </xBairro><cMun></cMun><xMun>GOIANIA</xMun><UF>GO</UF><CEP>38400404</CEP><cPais>11111111</cPais><xPais>Brasil</xPais><fone></fone></enderEmit><IE>11111111111111</IE> <IM>1111</IM><CNAE></CNAE></emit><dest><CNPJ>00000000000000</CNPJ><xNome>FULANO DE TAL COMERCIO LTDA</xNome><enderDest><xLgr>MAURICIO ALVES</xLgr><nro>3738</nro><xCpl>complemento</xCpl><xBairro>SENHOR BOM JESUS</xBairro><cMun></cMun><xMun>GOIANIA</xMun><UF>GO</UF><cPais>11111111</cPais></enderDest><IE>0</IE> </dest><det nItem=\"1\"><prod><cProd>29</cProd><cEAN>1234567809830</cEAN><xProd>JANE - CN48</xProd><NCM>444444444</NCM><CFOP>0</CFOP><uCom>UN</uCom><qCom>5.0000</qCom><vUnCom>20.0000</vUnCom><vProd>100.00</vProd><uTrib></uTrib><qTrib>5.0000</qTrib><vUnTrib>20.0000</vUnTrib><vFrete>0.00</vFrete><vSeg>0.00</vSeg><vDesc>0.00</vDesc></prod><imposto><ICMS><ICMS00><orig>0</orig><CST>00</CST><modBC>3</modBC><vBC>0.00</vBC><pICMS>12.00</pICMS><vICMS>0.00</vICMS></ICMS00></ICMS></imposto></det><total><ICMSTot><vBC>100</vBC><vICMS>12</vICMS><vBCST>0</vBCST><vST>0</vST><vProd>100</vProd><vFrete>0</vFrete><vSeg>0</vSeg><vDesc>0</vDesc><vII>0</vII><vIPI>0</vIPI><vPIS>0</vPIS><vCOFINS>0</vCOFINS><vOutro>0</vOutro><vNF>100</vNF></ICMSTot></total><transp><modFrete>0</modFrete><vol><qVol>5</qVol><esp>5</esp></vol></transp><cobr> <fat><nFat>41</nFat><vOrig>100</vOrig><vDesc>0.00</vDesc><vLiq>100.00</vLiq></fat><dup><nDup>000000041-01</nDup><dVenc>2007-12-04</dVenc><vDup>100.00</vDup></dup></cobr></infNFe></NFe></enviNFe>";
		String xmlTeste2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><enviNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.10\"><idLote>200602220000001</idLote><NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><infNFe Id=\"NFe43070899998080800112558090809000210007055471\" versao=\"1.10\"><ide><cUF>43</cUF><cNF>000705547</cNF><natOp>1</natOp><indPag>1</indPag><mod>55</mod><serie>809</serie><nNF>80900021</nNF><dEmi>2007-08-09</dEmi><tpNF>1</tpNF><cMunFG>4314902</cMunFG><NFref><refNFe>43070599998080800112550070705070270007055478</refNFe></NFref><tpImp>2</tpImp><tpEmis>1</tpEmis><cDV>1</cDV><tpAmb>2</tpAmb><finNFe>1</finNFe><procEmi>0</procEmi><verProc>1.54</verProc></ide><emit><CNPJ>99998080800112</CNPJ><xNome>Nfe Usuario Interno ()</xNome><enderEmit><xLgr>Julio de Castilhos ()</xLgr><nro>01438</nro><xBairro>centro</xBairro><cMun>4314902</cMun><xMun>CAXIAS DO SUL</xMun><UF>RS</UF><CEP>95010000</CEP><cPais>1058</cPais><fone>0000321750</fone></enderEmit><IE>0019999992</IE></emit><dest><CPF>99999900100</CPF><xNome>CPF 99999900160</xNome><enderDest><xLgr>Logr. Destinatario</xLgr><nro>0000</nro><xBairro>Bairro Destinatario</xBairro><cMun>3550308</cMun><xMun>Municipio Destinatario</xMun><UF>SP</UF><CEP>00000000</CEP></enderDest><IE>ISENTO</IE></dest><det nItem=\"1\"><prod><cProd>409750</cProd><cEAN>12345678</cEAN><xProd>AZI 1G 1 CP</xProd><NCM>30042099</NCM><genero>0</genero><CFOP>5409</CFOP><uCom>1</uCom><qCom>1</qCom><vUnCom>1</vUnCom><vProd>1842</vProd><cEANTrib>12345678</cEANTrib><uTrib>2</uTrib><qTrib>2</qTrib><vUnTrib>1</vUnTrib><vFrete>1</vFrete><vSeg>1</vSeg><vDesc>1</vDesc><veicProd><tpOp>1</tpOp><chassi>12345678901234561</chassi><cCor>01</cCor><xCor>Azul</xCor><pot>1</pot><CM3>1</CM3><pesoL>1.00</pesoL><pesoB>1.00</pesoB><nSerie>123</nSerie><tpComb>1</tpComb><nMotor>11111</nMotor><CMKG>1231231</CMKG><dist>1</dist><anoMod>2007</anoMod><anoFab>2007</anoFab><tpPint>A</tpPint><tpVeic>1</tpVeic><espVeic>1</espVeic><VIN>1</VIN><condVeic>1</condVeic><cMod>1</cMod></veicProd></prod><imposto><ICMS><ICMS00><orig>0</orig><CST>00</CST><modBC>3</modBC><vBC>1</vBC><pICMS>1</pICMS><vICMS>1</vICMS></ICMS00></ICMS><PIS><PISAliq><CST>02</CST><vBC>1</vBC><pPIS>1</pPIS><vPIS>1</vPIS></PISAliq></PIS><COFINS><COFINSAliq><CST>01</CST><vBC>1</vBC><pCOFINS>12.10</pCOFINS><vCOFINS>1</vCOFINS></COFINSAliq></COFINS></imposto></det><total><ICMSTot><vBC>0</vBC><vICMS>0</vICMS><vBCST>0</vBCST><vST>0</vST><vProd>18.42</vProd><vFrete>0</vFrete><vSeg>0</vSeg><vDesc>0</vDesc><vII>0</vII><vIPI>0</vIPI><vPIS>0</vPIS><vCOFINS>0</vCOFINS><vOutro>18.42</vOutro><vNF>18.42</vNF></ICMSTot></total><transp><modFrete>0</modFrete></transp></infNFe></NFe></enviNFe>";
	    FileInputStream in = new FileInputStream("D:/temp/nfe/div/nfe-teste-a-assinar.xml");
	    int size = in.available();
	    byte [] b = new byte[size];
	    in.read(b);
	    in.close();
		String xml = new String(b);
	    xml = xml.replace('\n', ' ');
	    xml = xml.replace('\r', ' ');
		System.out.println(xml);
	}

	/**
	 * Sends a batch file through nfeRecepcaoLote. getConteudoXml has already removed line breaks,
	 * so no replace step follows.
	 */
	private static void executaNFeRecepcaoRemoto() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    new BufferedReader(new InputStreamReader(socket.getInputStream()));
		String xml = getConteudoXml("C:\\Users\\usuario\\Desktop\\NFe\\xmls\\envio-cliente.xml");
		// The brackets around the printed XML mark where it starts and ends, which makes leading
		// or trailing spaces visible.
		System.out.println("[[[" + xml + "]]]");
	    writer.write("nfeRecepcaoLote:uf=MG;cnpj=19570803000100;tipoAmbiente=2;opcaoEnvio=1@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}
	
	/**
	 * Same command as executaNFeRecepcaoRemoto, with another file and company and no opcaoEnvio
	 * parameter.
	 */
	private static void executaNFeRecepcaoERetornoRemoto() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    new BufferedReader(new InputStreamReader(socket.getInputStream()));
		String xml = getConteudoXml("D:/temp/sannfe/modelos/envio_lote-3-notas.xml");
		System.out.println("[[[" + xml + "]]]");
	    writer.write("nfeRecepcaoLote:uf=MG;cnpj=68507110000188;tipoAmbiente=2@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Sends validarNota to a network host, with a file read through getConteudoXml.
	 */
	private static void executaValidarNotaRemoto() throws Exception {
	    Socket socket = new Socket ("192.168.0.158", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    new BufferedReader(new InputStreamReader(socket.getInputStream()));
		String xml = getConteudoXml("C:\\Users\\usuario\\Desktop\\NFe\\xmls\\erro-xml-incompleto.xml");
	    writer.write("validarNota:uf=MG;cnpj=19570803000100;tipoAmbiente=2@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Polls the result of a submitted batch. The header passes idLote, nRec and tMed, while the
	 * body is an inline consReciNFe document carrying its own nRec.
	 */
	private static void executaNFeRetRecepcaoRemoto() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    new BufferedReader(new InputStreamReader(socket.getInputStream()));
	    // The two %s placeholders take the version and then the receipt number when the template
	    // is formatted.
	    String XML_CONSULTA_LOTE =
	            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<consReciNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"%s\">" +
                        "<tpAmb>2</tpAmb>" +
                        "<nRec>%s</nRec>" +
                    "</consReciNFe>";
	    String nRec = "310000005788229";
		String.format(XML_CONSULTA_LOTE, "1.10", nRec);
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><consReciNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\"  versao=\"2.00\" ><tpAmb>2</tpAmb><nRec>310000013779351</nRec></consReciNFe>";

		writer.write("nfeRetRecepcao:opcaoEnvio=1;uf=MG;cnpj=19570803000100;tipoAmbiente=2;idLote=1548;nRec=521000003939358;tMed=1@" + xml);
	    writer.newLine();
	    writer.flush();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	System.out.print((char) b);
	    }
	    // The writer and input stream are closed before the socket; the finally still closes the
	    // socket if reading throws.
	    writer.close();
	    input.close();
	    } finally {
	    	socket.close();
	    }
	}

	/**
	 * Sends a text template for translation, prints the reply, and writes the decoded result to
	 * notaTraduzidaRet.txt in the user's home directory.
	 */
	private static void executaTraduzirNota() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
		// getConteudoArquivo decodes as ISO-8859-1, so encoding back with ISO-8859-1 below yields
		// exactly the file's bytes.
		String modelo = getConteudoArquivo("D:\\DOCUMENTACAO\\OS613665_658577_659405_658580_685540_NFE2_NFE3_NFCE\\danfe_nfce_comp_txt\\danfe_nfce_comp.txt");
		// Any '\n' in the encoder's output is removed, so the Base64 text stays on the single
		// request line.
		String modeloBase64 = Base64.encode(modelo.getBytes("ISO-8859-1")).replaceAll("\n", "");
		// The Base64 template sits inside <modelo>. Base64 uses only letters, digits, '+', '/' and
		// '=', so it needs no XML escaping.
		String xml = "" +
		        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<notas>" +
                    "<nota>1952</nota>" +
                    "<modelo>" + modeloBase64 + "</modelo>" +
                "</notas>";
		 // Besides the company parameters, this command adds chave, inteiro and codusu before the
		 // '@'.
		 writer.write("traduzirModeloTxt:uf=MT;cnpj=26314062000161;tipoAmbiente=2;opcaoEnvio=1;tipo=nfce;versao=3.10;chave=CUSTODEC;inteiro=2;codusu=0@" + xml);
	    writer.newLine();
	    writer.flush();
	    // The whole reply is kept rather than only printed, because the Base64 result has to be
	    // cut out of it after the server closes the stream.
	    StringBuffer sb = new StringBuffer();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	sb.append((char)b);
	    }
	    System.out.println(sb.toString() + "\n\n");
	    // o modelo traduzido vem em Base64 entre colchetes na resposta
	    String base64 = sb.toString().substring(sb.toString().indexOf('[') + 1, sb.toString().indexOf(']'));
	    // Example: for the reply ok[AAAA], '[' is at 2 and ']' at 7, so substring(3, 7) keeps
	    // AAAA. This requires the first ']' to come after the first '['. With no ']' at all,
	    // indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
	    System.out.println(base64 + "\n\n");
	    // Decoding into ISO-8859-1 here and encoding with the same charset when writing gives back
	    // exactly the decoded bytes.
	    String decodedBase64 = new String(Base64.decode(base64), "ISO-8859-1");
	    // FileOutputStream opens without append, so each run overwrites the previous result.
	    FileOutputStream fos = new FileOutputStream(new File(System.getProperty("user.home"), "notaTraduzidaRet.txt"));
	    try {
	    	fos.write(decodedBase64.getBytes("ISO-8859-1"));
		    fos.flush();
	    } finally {
	    	fos.close();
	    }
	    System.out.println(decodedBase64 + "\n\n");
	    } finally {
	    	socket.close();
	    }
	}
	
	/**
	 * Asks the server for a QR code for a signed note and prints the decoded image bytes.
	 */
	private static void executaMontarQRCode() throws Exception {
	    Socket socket = new Socket ("localhost", 2020);
	    try {
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    String xmlNota = getConteudoXml("D:\\DOCUMENTACAO\\NFE_NFSE\\envioNFe_MTv3_III_signed.xml");
	    // The note XML goes inside CDATA so its markup is carried as text within <nota>; a note
	    // containing ']]>' would end the section early.
	    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<notas>" +
                    "<nota nuNota=\"18498\"><![CDATA[" + xmlNota + "]]></nota>" +
                "</notas>";
        System.out.println("[[[" + xml + "]]]");
	    // Alongside the NFC-e parameters, this request sends seqToken, token and
	    // naoUsaCertificado=true.
	    writer.write("montarQRCode:uf=MT;cnpj=26314062000161;tipoAmbiente=2;opcaoEnvio=1;tipo=nfce;versao=3.00;seqToken=000001;token=1058550420130001;naoUsaCertificado=true@" + xml);
	    writer.newLine();
	    writer.flush();
	    StringBuffer sb = new StringBuffer();
	    InputStream input = socket.getInputStream();
	    int b=0;
	    while ((b = input.read()) != -1) {
	    	sb.append((char)b);
	    }
	    // Line breaks are removed before cutting, so breaks in the reply cannot end up inside the
	    // Base64 text.
	    String result = sb.toString().replaceAll("\n", "");
	    System.out.println(result + "\n\n");
	    // a imagem em Base64 segue o marcador "imagem[" e termina dois caracteres antes do fim
	    int posImagem = result.indexOf("imagem[") + 7;
	    // 7 is the length of "imagem[". For r=imagem[AAAA]x, indexOf gives 2 and posImagem 9, and
	    // the length 15 minus 2 is 13, so substring(9, 13) is AAAA. Without the marker, indexOf is
	    // -1 and the cut starts at index 6.
	    String base64 = result.substring(posImagem, result.length() - 2);
	    System.out.println(base64 + "\n\n");
	    byte[] decodedBase64 = Base64.decode(base64);
	    // The image bytes are turned into a String with the platform charset, so the console shows
	    // the raw binary content.
	    System.out.println(new String(decodedBase64));
	    } finally {
	    	socket.close();
	    }
	}
	
	/**
	 * Runnable for load tests. Each run opens maxRequest + 1 connections one after another, each
	 * carrying one request for a randomly chosen company.
	 */
	private static class RunStressTeste implements Runnable {
		
		/**
		 * Values for wsExecute; any value other than EXECUTA_INUTILIZACAO sends the status
		 * request.
		 */
		public final static int EXECUTA_STATUS_SERVICO = 0;
		public final static int EXECUTA_INUTILIZACAO = 1;
		
		/**
		 * Status XML sent when wsExecute is not EXECUTA_INUTILIZACAO; it contains no line breaks,
		 * so it fits on the request line as it is.
		 */
		private String xmlStatusServico = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><consStatServ xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.07\"> <tpAmb>2</tpAmb><cUF>31</cUF><xServ>STATUS</xServ></consStatServ>";
		/**
		 * Filled once in the constructor and only in inutilizacao mode; in status mode it stays
		 * null and is never read.
		 */
		private String xmlInutilizacao;
		private int wsExecute;
		private int maxRequest;

		/**
		 * The file is read up front, so I/O errors surface from the constructor instead of inside
		 * run().
		 */
		public RunStressTeste(int wsExecute, int maxRequest) throws Exception {
			this.wsExecute = wsExecute;
			this.maxRequest = maxRequest;
			if (wsExecute == EXECUTA_INUTILIZACAO) {
				FileInputStream in = null;
				try {
					in = new FileInputStream("D:/temp/sannfe/div/inut-sf-go.xml");
					int size = in.available();
					byte [] bytes = new byte[size];
					in.read(bytes);
					xmlInutilizacao = new String(bytes);
				} finally {
					if (in != null) {
						in.close();
					}
				}
			}
		}

		@Override
		public void run() {
			try {
				Socket socket = null;
				// The bound is inclusive: maxRequest 2 gives i = 0, 1 and 2, three requests in
				// all.
				for (int i=0; i<=maxRequest; i++) {
					try {
					    // A new socket for each request; the finally below closes it before the
					    // next iteration opens another.
					    socket = new Socket ("192.168.0.61", 2020);
					    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
					    // getRandomNumber(3) returns 0, 1 or 2, picking one of the three EMPRESAS
					    // entries.
					    EmpresaInfo empresaInfo = EMPRESAS.get(getRandomNumber(3));
					    String request = null;
					    if (wsExecute == EXECUTA_INUTILIZACAO) {
					    	// Only uf and cnpj come from the chosen company; tipoAmbiente is
					    	// always 2 and the payload follows the '@'.
					    	request = String.format("nfeInutilizacaoNF:uf=%s;cnpj=%s;tipoAmbiente=2@%s", empresaInfo.getUf(),
					    			empresaInfo.getCnpj(), xmlInutilizacao);
					    } else {
					    	request = String.format("nfeStatusServicoNF:uf=%s;cnpj=%s;tipoAmbiente=2@%s", empresaInfo.getUf(),
					    			empresaInfo.getCnpj(), xmlStatusServico);
					    }
						// The iteration number printed is zero-based and matches i.
						System.out.println(String.format("executando: %d servico... \nrequest=%s", i, request));
						writer.write(request);
					    writer.newLine();
					    writer.flush();
					    InputStream input = socket.getInputStream();
					    int b=0;
					    while ((b = input.read()) != -1) {
					    	System.out.print((char) b);
					    }
					    System.out.println("\nfim-------------------------------------");
					} finally {
						if (socket != null) {
							socket.close();
						}
					}
				}
			} catch (Exception e) {
				// The catch sits outside the loop, so the first failing request ends all remaining
				// iterations of this thread.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads a whole file as ISO-8859-1, which maps each byte to one char, so converting back with
	 * the same charset restores the original bytes. An empty file gives an empty string.
	 */
	private static String getConteudoArquivo(String fileName) throws Exception {
		File file = new File(fileName);
		InputStream in = new FileInputStream(file);
		int size = (int) file.length();
		byte[] bytes = new byte[size];
		try {
			in.read(bytes);
		} finally {
			in.close();
		}
		return new String(bytes, "ISO-8859-1");
	}

	/**
	 * Reads a whole file as UTF-8 and deletes every line feed, carriage return and tab. Unlike the
	 * inline reads, which turn breaks into spaces, these characters are removed outright:
	 * '<a>\n\t<b>' becomes '<a><b>', and words split across lines lose the space between them.
	 */
	private static String getConteudoXml(String fileName) throws Exception {
	    File file = new File(fileName);
	    FileInputStream in = new FileInputStream(file);
	    int size = (int) file.length();
	    byte [] bytes = new byte[size];
	    try {
	    	in.read(bytes);
	    } finally {
	    	in.close();
	    }
	    String ret = new String(bytes, "UTF-8");
	    // replaceAll takes a regex; the Java strings hold the actual control characters, and each
	    // one matches itself.
	    ret = ret.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
	    return ret;
	}

	/**
	 * Returns a value from 0 to maxNumber - 1; nextInt throws IllegalArgumentException when
	 * maxNumber is zero or negative.
	 */
	private static int getRandomNumber(int maxNumber) {
		return RANDOM.nextInt(maxNumber);
	}

}
