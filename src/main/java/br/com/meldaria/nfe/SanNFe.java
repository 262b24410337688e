/*
 * Routes every fiscal-document service call to a Command looked up by name in a map built once per
 * instance. getInstance or initialize builds the singleton in a fixed order: install-folder check,
 * log4j, ServerConfig and DBConfig, proxy properties, trust store, certificates, https protocol,
 * Axis wsdd bytes, and finally the internet-tester daemon thread. Each public service method goes
 * through execute, which serializes the jdom Document to UTF-8 and copies the parameters. It then
 * builds an EmpresaInfo from uf/cnpj/tipoAmbiente/opcaoEnvio, fills a per-call SanNFeSession and
 * validates the certificate, runs the command, and always ends the session. Static state is shared
 * by all callers: the singleton, the install folder, the tester and the embedded version. The
 * sannfe.db_fs system property switches between install-folder mode and database mode.
 */
package br.com.meldaria.nfe;

import br.com.meldaria.cte.CteCommand;
import br.com.meldaria.cte.CteService;
import br.com.meldaria.cte.CteServices;
import br.com.meldaria.cte.command.CteAssinadorXml;
import br.com.meldaria.cte.command.CteAssinadorXmlEvento;
import br.com.meldaria.cte.command.CteConsultaCTCommand;
import br.com.meldaria.cte.command.CteConsultaCadastroCommand;
import br.com.meldaria.cte.command.CteInutilizacaoCTCommand;
import br.com.meldaria.cte.command.CteMontarQRCodeCommand;
import br.com.meldaria.cte.command.CteRecepcaoEventoCommand;
import br.com.meldaria.cte.command.CteRecepcaoLoteCommand;
import br.com.meldaria.cte.command.CteRecepcaoOSCommand;
import br.com.meldaria.cte.command.CteRetRecepcaoCommand;
import br.com.meldaria.cte.command.CteStatusServicoCTCommand;
import br.com.meldaria.cte.command.CteValidarXmlEvento;
import br.com.meldaria.mde.DFeCTeCommand;
import br.com.meldaria.mde.DFeCTeServices;
import br.com.meldaria.mde.MdeCommand;
import br.com.meldaria.mde.MdeServices;
import br.com.meldaria.mde.command.DFeDistribuicao;
import br.com.meldaria.mde.command.DFeDistribuicaoCTe;
import br.com.meldaria.mdfe.MdfeCommand;
import br.com.meldaria.mdfe.MdfeServices;
import br.com.meldaria.mdfe.command.MdfeAssinadorEventoXml;
import br.com.meldaria.mdfe.command.MdfeAssinadorXml;
import br.com.meldaria.mdfe.command.MdfeConsulta;
import br.com.meldaria.mdfe.command.MdfeConsultaNaoEncerrados;
import br.com.meldaria.mdfe.command.MdfeRecepcao;
import br.com.meldaria.mdfe.command.MdfeRecepcaoEvento;
import br.com.meldaria.mdfe.command.MdfeRetRecepcao;
import br.com.meldaria.mdfe.command.MdfeStatusServico;
import br.com.meldaria.mdfe.command.MontarQRCodeMDFe;
import br.com.meldaria.mdfe.command.ValidarMDFe;
import br.com.meldaria.nfe.command.AssinaXmlCancelamentoNFe;
import br.com.meldaria.nfe.command.AssinadorXmlCCe;
import br.com.meldaria.nfe.command.AssinadorXmlEventoCancelamento;
import br.com.meldaria.nfe.command.AssinadorXmlEventoEPEC;
import br.com.meldaria.nfe.command.AssinadorXmlMDFe;
import br.com.meldaria.nfe.command.AssinadorXmlNFe;
import br.com.meldaria.nfe.command.CTeValidarXmlEnvio;
import br.com.meldaria.nfe.command.CertificadoInfo;
import br.com.meldaria.nfe.command.Command;
import br.com.meldaria.nfe.command.ConsultaCadRenrivel;
import br.com.meldaria.nfe.command.EmpresaInfo;
import br.com.meldaria.nfe.command.MontarQRCode;
import br.com.meldaria.nfe.command.NFeCancelamentoNF;
import br.com.meldaria.nfe.command.NFeCommand;
import br.com.meldaria.nfe.command.NFeConsultaCadNF;
import br.com.meldaria.nfe.command.NFeConsultaNF;
import br.com.meldaria.nfe.command.NFeInutilizacaoNF;
import br.com.meldaria.nfe.command.NFeRecepcaoCLe;
import br.com.meldaria.nfe.command.NFeRecepcaoEventoCCe;
import br.com.meldaria.nfe.command.NFeRecepcaoEventoCancelamento;
import br.com.meldaria.nfe.command.NFeRecepcaoEventoEPEC;
import br.com.meldaria.nfe.command.NFeRecepcaoLote;
import br.com.meldaria.nfe.command.NFeRetRecepcao;
import br.com.meldaria.nfe.command.NFeStatusServicoNF;
import br.com.meldaria.nfe.command.NFeWebServiceManager;
import br.com.meldaria.nfe.command.SefazOuScanStatus;
import br.com.meldaria.nfe.command.TradutorModeloTXT;
import br.com.meldaria.nfe.command.ValidarCTe;
import br.com.meldaria.nfe.command.ValidarNota;
import br.com.meldaria.nfe.command.ValidarXmlEnvio;
import br.com.meldaria.nfe.command.ValidarXmlEpec;
import br.com.meldaria.nfe.command.div.GeradorSha1;
import br.com.meldaria.nfe.command.dpec.SCEConsulta;
import br.com.meldaria.nfe.command.dpec.SCERecepcao;
import br.com.meldaria.nfe.command.dpec.ValidaDPEC;
import br.com.meldaria.nfe.command.nfse.CancelarNFSe;
import br.com.meldaria.nfe.command.nfse.ConsultaNFSe;
import br.com.meldaria.nfe.command.nfse.ConsultaNFSePorRps;
import br.com.meldaria.nfe.command.nfse.ConsultaNotasPorPeriodo;
import br.com.meldaria.nfe.command.nfse.ConsultaSequenciaRps;
import br.com.meldaria.nfe.command.nfse.ConsultaSituacaoLoteRps;
import br.com.meldaria.nfe.command.nfse.ConsultarLoteRps;
import br.com.meldaria.nfe.command.nfse.GerarNFSe;
import br.com.meldaria.nfe.command.nfse.InutilizarNumeracaoNfse;
import br.com.meldaria.nfe.command.nfse.NFSeCommand;
import br.com.meldaria.nfe.command.nfse.NddGetGuid;
import br.com.meldaria.nfe.command.nfse.NddSend;
import br.com.meldaria.nfe.command.nfse.RecepcionarLoteRps;
import br.com.meldaria.nfe.command.nfse.RecepcionarLoteRpsAssincrono;
import br.com.meldaria.nfe.command.nfse.SubstituirNFSe;
import br.com.meldaria.nfe.command.nfse.ValidarRps;
import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;
import br.com.meldaria.nfe.console.DetailedLogManager;
import br.com.meldaria.nfe.db.DbConnectionProvider;
import br.com.meldaria.nfe.db.DbHelper;
import br.com.meldaria.nfe.exception.InternetNotConnectedException;
import br.com.meldaria.nfe.exception.SanNFeException;
import br.com.meldaria.nfe.exception.ValidadeUtilizacaoCertificadoException;
import br.com.meldaria.nfe.io.FileInputStream;
import br.com.meldaria.nfe.mde.MDeAssinadorXml;
import br.com.meldaria.nfe.mde.MDeConsulta;
import br.com.meldaria.nfe.mde.MDeDownload;
import br.com.meldaria.nfe.mde.MDeRecepcao;
import br.com.meldaria.nfe.ssl.HttpsProcotolFactory;
import br.com.meldaria.nfe.util.Certificado;
import br.com.meldaria.nfe.util.CertificationRegister;
import br.com.meldaria.nfe.util.InternetTester;
import br.com.meldaria.nfe.util.UpdateUrls;

import com.meldaria.util.ComparationUtils;
import com.meldaria.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.components.net.DefaultHTTPTransportClientProperties;
import org.apache.axis.components.net.TransportClientPropertiesFactory;
import org.apache.axis.configuration.FileProvider;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXParseException;

/**
 * Facade para os serviços do SanNFe.
 */
public class SanNFe implements NFeServices, NFSeServices, SanNFeListener, CteServices, MdfeServices, MdeServices, DFeCTeServices {

	/**
	 * Key that execute adds with a null value to the copied parameter map whenever it is called
	 * from the Document overload (isReturnMge false).
	 */
	public static final String XML_RETURN = "RETURN_XML";
	
	/**
	 * Session property read after a failed call; when it holds the string "true", the error
	 * message gets an extra hint about a possible internet outage.
	 */
	public static final String TENTATIVA_ACESSO_INTERNET = "tentativa.acesso.internet";
	
	public static final char SCHEMA_VERSION_MIN_LETTER = 'g';
	public static final int SCHEMA_VERSION_MIN_NUMBER = 6;
	public static final String SAN_NFE_DIR = "SanNFe";
	/**
	 * Read through Boolean.getBoolean, so only the exact text "true" (any case) turns on database
	 * mode. In that mode the install-folder checks and the installed-jar version read are skipped.
	 */
	public static final String DB_FILE_SYSTEM_PROPERTY = "sannfe.db_fs";
	public static final String[] URL_FILES = new String[] {"provedores-nfse.xml","url-webservices.xml"};
	public static final String CONFIG_FOLDER = "conf/";  
	/**
	 * Null means the folder is user.home plus SAN_NFE_DIR; read by getInstance,
	 * loadVersionSanNFeInstall and getInstallFolderName.
	 */
	private static String installFolderName;
	private static Logger log = Logger.getLogger(SanNFe.class.getName());
	/**
	 * Singleton set by initialize and cleared by stop or by a failed initialize, so the next
	 * getInstance builds it again.
	 */
	private static SanNFe sanNFe;
	/**
	 * Shared with execute, which asks it whether the internet is reachable; its run loop lives on
	 * tInternetTester and stop ends it through setFinalize.
	 */
	private static InternetTester internetTester;

	
	/**
	 * Diretório de configuração do SanNFe.
	 */
	private File configDir;
	/** Tradutores de comandos solicitados à camada externa */
	private Map<String, Command> commands;
	/** Tradutor de comandos que não são da NF-e */
	private Map<String,String> notNfeCommand;
	/**
	 * Set to EMBEDDED by the constructor and overwritten by initialize; in STANDALONE mode
	 * setReStart refuses to run.
	 */
	private SanNFeMode sanNFeMode;
	/** Versao do projeto, lida do arquivo build.number */
	private String version;
    /**
     * client-config.wsdd read once from the classpath in initialize; getEngineConfiguration wraps
     * a fresh stream over these bytes on every call.
     */
    private byte[] wsddBytes;
    private Thread tInternetTester;
	/**
	 * Receivers of the before/after web-service call notifications; notified in the order they
	 * were added.
	 */
	private Collection<SanNFeListener> sanNfeListeners;
	private ConfigPropertyChangeListener configPropertyChangeListener;
	private boolean minSchemaVersionNFeV2;
	public static final String PREFIXAR_COD_EVENTO_RETORNO_CONSULTA_SITUACAO_NFE_MGE = "codEventoCanc";
	/**
	 * Only the keys matter (all values are null): buildEmpresaInfo accepts a 'tipo' parameter only
	 * when it is one of these keys.
	 */
	public static final Map<String, Object> tiposDocumentos;
	
	static {
		// Signature Base64 without "&#13;\n" line breaks, which the executors that re-parse the XML drop.
		System.setProperty("com.sun.org.apache.xml.internal.security.ignoreLineBreaks", "true");
		// Id do tipo, por enquanto informar apenas null
		tiposDocumentos = new HashMap<String, Object>(); 
		tiposDocumentos.put("nfe", null);
		tiposDocumentos.put("nfce", null);

		tiposDocumentos.put("cte", null);
		tiposDocumentos.put("cteos", null);

		tiposDocumentos.put("all", null);

		tiposDocumentos.put("mdfe", null);
		
		tiposDocumentos.put("mde", null);
	}
	
	/**
	 * Fills the command map; each key must equal the name passed to execute by the matching
	 * service method, or the lookup returns null. Also sets the default mode, the listener list,
	 * the proxy listener and the https Protocol on port 443 that initialize registers globally and
	 * execute registers per thread.
	 */
	private SanNFe() {
		commands = new HashMap<String, Command>();
		commands.put("nfeRecepcaoLote", new NFeRecepcaoLote());
		commands.put("nfeRetRecepcao", new NFeRetRecepcao());
		commands.put("nfeStatusServicoNF", new NFeStatusServicoNF());
		commands.put("nfeCancelamentoNF", new NFeCancelamentoNF());
		commands.put("nfeInutilizacaoNF", new NFeInutilizacaoNF());
		commands.put("nfeConsultaNF", new NFeConsultaNF());
		commands.put("validarNota", new ValidarNota());

		commands.put("getSefazOuScanStatus", new SefazOuScanStatus());
		commands.put("sceRecepcaoDPEC", new SCERecepcao());
		commands.put("sceConsultaDPEC", new SCEConsulta());
		commands.put("validarDPEC", new ValidaDPEC());

		commands.put("assinarXml", new AssinadorXmlNFe());
		commands.put("certificadoInfo", new CertificadoInfo());
		commands.put("assinarXmlCancelamento", new AssinaXmlCancelamentoNFe());
		
		// carta de correção
		commands.put("assinarCartaCorrecao", new AssinadorXmlCCe());
		// "recepcaoEvento" is the CC-e event send, while "nfeRecepcaoEvento" further down is the
		// MDe one; nfeRecepcaoEventoCCe and nfeRecepcaoEvento depend on this pairing.
		commands.put("recepcaoEvento", new NFeRecepcaoEventoCCe());

		// cancelamento de NFe, evento
		commands.put("assinarXmlEventoCancelamento", new AssinadorXmlEventoCancelamento());
		commands.put("nfeRecepcaoEventoCancelamento", new NFeRecepcaoEventoCancelamento());
		commands.put("validarXmlEnvio", new ValidarXmlEnvio());
		commands.put("nfeConsultaCadastro", new NFeConsultaCadNF());
		commands.put("traduzirModeloTxt", new TradutorModeloTXT());
		commands.put("montarQRCode", new MontarQRCode());
		
		// MDFe
		commands.put("assinarXmlMDFe", new AssinadorXmlMDFe());
		
		// API : consulta cadastro renrivel
		commands.put("consultaCadRenrivel", new ConsultaCadRenrivel());
		
		// v2: EPEC
		commands.put("nfeRecepcaoEventoEpec", new NFeRecepcaoEventoEPEC());
		commands.put("assinarXmlEventoEpec", new AssinadorXmlEventoEPEC());
		commands.put("validarXmlEpec", new ValidarXmlEpec());
		
		commands.put("nfeRecepcaoCLe", new NFeRecepcaoCLe());
		
		// MDe
		commands.put("nfeRecepcaoEvento", new MDeRecepcao());
		commands.put("nfeConsultaDest", new MDeConsulta());
		commands.put("nfeDownloadNF", new MDeDownload());
		commands.put("assinarXmlEventoMDe", new MDeAssinadorXml());
		
		// NFSe
		commands.put("recepcionarLoteRps", new RecepcionarLoteRps());
		commands.put("consultarLoteRps", new ConsultarLoteRps());
		commands.put("consultarSituacaoLoteRps", new ConsultaSituacaoLoteRps());
		commands.put("validarNotaServico", new ValidarRps());
		commands.put("cancelarNfse", new CancelarNFSe());
    	commands.put("consultarNfsePorRps", new ConsultaNFSePorRps());
    	commands.put("consultarNfse", new ConsultaNFSe());
    	commands.put("consultarSequenciaRps", new ConsultaSequenciaRps());
    	commands.put("consultarNotasPorPeriodo", new ConsultaNotasPorPeriodo());
		commands.put("gerarNfse", new GerarNFSe());
		commands.put("recepcionarLoteRpsAssincrono", new RecepcionarLoteRpsAssincrono());
		
		//nddigital
		commands.put("getGuid", new NddGetGuid());
		commands.put("send", new NddSend());
		
		//Inutilização da numeração de NFSe
		commands.put("inutilizarNumeracaoNfse", new InutilizarNumeracaoNfse());
		
		//Substituir NFSe
		commands.put("substituirNfse", new SubstituirNFSe());
		
		
		//Webservice CTe
		commands.put(CteService.CTE_RECEPCAO_LOTE.getName(), new CteRecepcaoLoteCommand());
		// CTe keys come from CteService names; the CTe service methods call execute with the same
		// getName values, so both sides stay in step.
		commands.put(CteService.CTE_RET_RECEPCAO.getName(), new CteRetRecepcaoCommand());
		commands.put(CteService.CTE_INUTILIZACAO_CT.getName(), new CteInutilizacaoCTCommand());
		commands.put(CteService.CTE_CONSULTA_CT.getName(), new CteConsultaCTCommand());
		commands.put(CteService.CTE_STATUS_SERVICO_CT.getName(), new CteStatusServicoCTCommand());
		commands.put(CteService.CTE_CONSULTA_CADASTRO.getName(), new CteConsultaCadastroCommand());
		commands.put(CteService.CTE_RECEPCAO_EVENTO.getName(), new CteRecepcaoEventoCommand());
		commands.put(CteService.CTE_ASSINAR_XML.getName(), new CteAssinadorXml());
		commands.put(CteService.CTE_VALIDAR_XML_ENVIO.getName(), new CTeValidarXmlEnvio());
		commands.put(CteService.CTE_VALIDAR_CTE.getName(), new ValidarCTe());
		commands.put(CteService.CTE_ASSINAR_XML_EVENTO.getName(), new CteAssinadorXmlEvento());
		commands.put(CteService.CTE_VALIDAR_XML_EVENTO.getName(), new CteValidarXmlEvento());
		commands.put(CteService.CTE_RECEPCAO_OS.getName(), new CteRecepcaoOSCommand());
		// The synchronous lot key gets its own CteRecepcaoLoteCommand instance, not the one
		// registered for the asynchronous lot.
		commands.put(CteService.CTE_RECEPCAO_LOTE_SINCRONO.getName(), new CteRecepcaoLoteCommand());
		commands.put(CteService.CTE_QRCODE.getName(), new CteMontarQRCodeCommand());
		
		// MDFE
		commands.put("mdfeRecepcao", new MdfeRecepcao());
		commands.put("mdfeRetRecepcao", new MdfeRetRecepcao());
		commands.put("mdfeRecepcaoEvento", new MdfeRecepcaoEvento());
		commands.put("mdfeStatusServico", new MdfeStatusServico());
		commands.put("mdfeConsulta", new MdfeConsulta());
		commands.put("mdfeConsNaoEnc", new MdfeConsultaNaoEncerrados());
		commands.put("validarMDFe", new ValidarMDFe());
		commands.put("mdfeAssinarXml", new MdfeAssinadorXml());
		commands.put("mdfeAssinarEventoXml", new MdfeAssinadorEventoXml());
		commands.put("montarQRCodeMDFe", new MontarQRCodeMDFe());
		
		commands.put("nfeDistribuicaoDFe", new DFeDistribuicao());
		commands.put("cteDistribuicaoDFe", new DFeDistribuicaoCTe());
		
		// comandos que não são comandos da nfe
		notNfeCommand = new HashMap<String, String>();
		// "sha1" is a normal entry in commands; notNfeCommand only records names, always with null
		// values.
		commands.put("sha1", new GeradorSha1());
		notNfeCommand.put("sha1", null);
		notNfeCommand.put("certificadoInfo", null);
		
		sanNFeMode = SanNFeMode.EMBEDDED;
		
		sanNfeListeners = new ArrayList<SanNFeListener>();
		configPropertyChangeListener = new ProxyConfigPropertyChangeListener();
		// The https Protocol uses HttpsProcotolFactory for every https connection made through
		// commons-httpclient once registered.
		httpsProtocol = new Protocol("https", new HttpsProcotolFactory(), 443);
	}

	/**
     * Define o caminho completo de onde está instalado o SanNFe. Deve ser chamado
     * antes de getInstance().
     * 
     * @param installFolder - caminho completo de onde está instalado o SanNFe
     */
    public static void setInstallFolder(String installFolder) {
    	// Only the first successful getInstance uses this path to build the singleton. Later calls
    	// still change what getInstallFolderName and loadVersionSanNFeInstall see.
    	installFolderName = installFolder;
    	
    }
	
	/**
	 * @return Instância singleton do SanNFe em modo EMBEDDED.
	 * @throws Exception
	 */
	public synchronized static SanNFe getInstance() throws Exception {
		// Synchronized, so concurrent first calls build one instance. In file mode the folder is
		// the parameter path or user.home/SanNFe, and it must contain conf, certificados and
		// schemas; in database mode an empty path is used and initialize skips the directory
		// checks. ServerConfig.restart runs before each new initialize.
		Boolean isDbFileSystem = isDbFileSystem();
		if (sanNFe == null) {
			File installFolder = null;
			boolean installFolderFromParameter = false;
				if (!isDbFileSystem) {
					if (installFolderName != null) {
						installFolder = new br.com.meldaria.nfe.io.File(installFolderName);
						installFolderFromParameter = true;
					}
					if (installFolder == null) {
						installFolder = new br.com.meldaria.nfe.io.File(System.getProperty("user.home"), SAN_NFE_DIR);
					}
					checkInstallFolderSanNFe(installFolder, installFolderFromParameter);
				} else {
					installFolder = new br.com.meldaria.nfe.io.File("");
				}
			ServerConfig.restart();
			initialize(installFolder, SanNFeMode.EMBEDDED);
		}
		return sanNFe;
	}	
	
	/**
	 * In file mode, getInstance loads both versions: versionEmbeded from the classpath
	 * build.number through getVersion, and versionStandAlone from the jar in the install folder.
	 * The call fails when compareSanNFeVersion returns a positive value for the embedded version
	 * against the installed one. In database mode no comparison is made.
	 */
	public static SanNFe validatorVersion() throws Exception{
		
		if (!Boolean.getBoolean(DB_FILE_SYSTEM_PROPERTY)) {
			getInstance();
			if (ComparationUtils.compareSanNFeVersion(versionEmbeded, sanNFe.versionStandAlone) > 0) {
				throw new Exception("A vers\u00e3o do SanNFe instalada n\u00e3o \u00e9 compat\u00edvel com a vers\u00e3o do sistema. A vers\u00e3o esperada \u00e9 "
						+ versionEmbeded + " ou superior");
			}
		}
		
		return getInstance();
	}
	
	public void openNFeDumpSession() {
		// Delegates to NFeExecutor's static dump session; the matching close is
		// closeNFeDumpSession.
		NFeExecutor.startDumpSession();
	}

	public void closeNFeDumpSession() {
		NFeExecutor.closeDumpSession();
	}
	
	/**
	 * Collects one message: a missing or non-directory path, or a directory without the expected
	 * subfolders. The wording says whether the path came from the SANNFEINSTDIR parameter. A
	 * non-empty message is thrown with a header line added.
	 */
	private static void checkInstallFolderSanNFe(File installFolder, boolean installFolderFromParameter) throws Exception {
		StringBuffer msg = new StringBuffer("");
		if (!installFolder.exists() || !installFolder.isDirectory()) {
			if (installFolderFromParameter) msg.append("Diret\u00f3rio '" + installFolder + "' informado no par\u00e2metro SANNFEINSTDIR n\u00e3o existe.");
			else msg.append("Diret\u00f3rio '" + installFolder + "' n\u00e3o existe.");   
		} else {
			if (!isValidInstallSanNFe(installFolder)) {
				if (installFolderFromParameter) msg.append("Diret\u00f3rio '" + installFolder + "' informado no par\u00e2metro SANNFEINSTDIR n\u00e3o \u00e9 uma instala\u00e7\u00e3o v\u00e1lida do SanNFe.");
				else msg.append("Diret\u00f3rio '" + installFolder + "' n\u00e3o \u00e9 uma instala\u00e7\u00e3o v\u00e1lida do SanNFe.");   
			}
		}
		if (!msg.toString().equals("")) {
			msg.insert(0, "Problemas na instala\u00e7\u00e3o do SanNFe\n\n");
			throw new Exception(msg.toString()); 
		}
	}

	/**
	 * Counts each required name once: the break stops after the first match, so "conf" and "CONF"
	 * together still count as one. Example: conf and Schemas present, certificados missing gives
	 * 2, not 3, so false. An empty or unlistable folder (listFiles null) is also false.
	 */
	private static boolean isValidInstallSanNFe(File installFolder) {
		File[] files = installFolder.listFiles();
		if (files != null && files.length != 0) {
			String[] directoryNames = {"conf", "certificados", "schemas"};
			int arquivosEncontrados = 0;
			for (String directoryName : directoryNames) {
				for (File file : files) {
					if (file.isDirectory() && file.getName().equalsIgnoreCase(directoryName)) {
						arquivosEncontrados++;
						break;
					}
				}
			}
			return (arquivosEncontrados == directoryNames.length); 
		} else {
			return false;
		}
	}

	public void addCertificado(Certificado certificado) throws Exception {
        // Needs configDir already set; initialize sets it before initAssinadorNFe calls this for
        // every stored certificate.
        AssinadorNFe.init(configDir, certificado);
    }
    
    /**
     * Checks uf, cnpj and tipoAmbiente in that order and fails on the first missing one.
     * tipoAmbiente must parse to 1 or 2. The branch below picks opcaoEnvio, versao and tipo by
     * command family. It removes cnpj, uf and tipoAmbiente from the given map, which in execute is
     * the copy, not the caller's map.
     */
    public EmpresaInfo buildEmpresaInfo(Map<String, String> param, String commandName) throws Exception {
		String uf = param.get("uf");
    	if (uf != null && !uf.isEmpty()) {
    		String cnpj = param.get("cnpj");
    		if (cnpj != null && !cnpj.isEmpty()) {
    			String tipoAmbiente = param.get("tipoAmbiente");
        		if (tipoAmbiente != null && !tipoAmbiente.isEmpty()) {
        			
        			int tipo;
					try {
						tipo = Integer.parseInt(tipoAmbiente);
						if (tipo != 1 && tipo != 2) {
							// Not a NumberFormatException, so it leaves the try unchanged; only a
							// non-numeric value is rewrapped as RuntimeException with the parse
							// message.
							throw new Exception("Tipo de ambiente inv\u00e1lido: " + tipo);
						}
					} catch (NumberFormatException e) {
						Exception ne = new RuntimeException(e.getMessage());
						ne.initCause(e);
						throw ne;
					}
        			
        			OpcaoEnvio opcaoEnvio = null;
        			String versao = null;
        			String tipoDocumento = null;
        			// NFe family: opcaoEnvio is required and maps codes to modes, e.g. "6" gives
        			// SVC_AN and "2" is rejected. versao defaults to "2.00" and tipo to "nfe"; a
        			// given tipo must be a key of tiposDocumentos.
        			if (isNFeCommand(commandName)) {
        				// parametros especificos para v2 nfe
        				try {
							String strOpcEnv = StringUtils.getEmptyAsNull(param.get("opcaoEnvio"));
							if (strOpcEnv == null) {
								throw new Exception("Para a vers\u00e3o 2.00 da NFe, \u00e9 necess\u00e1rio informar o par\u00e2metro: 'opcaoEnvio'. Para informar se e SEFAZ, SCAN ou DPEC.");
							}
							
							int opEnv = Integer.parseInt(strOpcEnv);
							
							switch (opEnv) {
							case 1: opcaoEnvio = OpcaoEnvio.SEFAZ; break;
							case 3: opcaoEnvio = OpcaoEnvio.SCAN; break;
							case 4: opcaoEnvio = OpcaoEnvio.DPEC; break;
							case 5: opcaoEnvio = OpcaoEnvio.FS_DA; break;
							case 997: opcaoEnvio = OpcaoEnvio.EPEC_SP; break;							
							case 998: opcaoEnvio = OpcaoEnvio.AN; break;
							case 9: opcaoEnvio = OpcaoEnvio.OFFLINE_NFCE; break;
							case 6: opcaoEnvio = OpcaoEnvio.SVC_AN; break;
							case 7: opcaoEnvio = OpcaoEnvio.SVC_RS; break;
							case 8: opcaoEnvio = OpcaoEnvio.SVC_SP; break;						
							default:
								throw new Exception("Par\u00e2metro 'opcaoEnvio' com conteudo inv\u00e1lido: " + opEnv);
							}
							versao = StringUtils.isEmpty(param.get("versao"))?"2.00":param.get("versao");
							tipoDocumento = param.get("tipo");
							if (StringUtils.isEmpty(tipoDocumento)) {
								tipoDocumento = "nfe";
							} else if (!tiposDocumentos.containsKey(tipoDocumento)) {
								throw new Exception("Conteudo '" + tipoDocumento + "' para o par\u00e2metro 'tipo' \u00e9 inv\u00e1lido. Tipos v\u00e1lidos " + tiposDocumentos.keySet());
							}
							
						}  catch (NumberFormatException ne) {
							// A non-numeric opcaoEnvio gets this fixed message with the parse
							// error as cause.
							Exception n = new Exception("Conteudo do par\u00e2metro 'opcaoEnvio' \u00e9 inv\u00e1lido.", ne);
							throw n;
						} catch (Exception e) {
							// Every other exception, including the ones thrown inside this try, is
							// rewrapped as RuntimeException with the same message and the original
							// as cause.
							Exception ne = new RuntimeException(e.getMessage());
							ne.initCause(e);
							throw ne;							
						}
						
						// remove opcaoEnvio pois não é parâmetro para API.
						param.remove("opcaoEnvio");
        			} else if (isCteCommand(commandName)) {
        				// CTe family: tipo is always "cte" and versao defaults to "2.00". Only
        				// codes 1, 7 and 8 are accepted. A non-numeric value here is not wrapped,
        				// and opcaoEnvio stays in the map.
        				versao = StringUtils.isEmpty(param.get("versao"))?"2.00":param.get("versao");
        				tipoDocumento = "cte";
						String strOpcEnv = StringUtils.getEmptyAsNull(param.get("opcaoEnvio"));
						if (strOpcEnv == null) {
							throw new Exception("Para a vers\u00e3o 2.00 do CTe, \u00e9 necess\u00e1rio informar o par\u00e2metro: 'opcaoEnvio'. Para informar se e SEFAZ, SVC-SP/SVC-RS ou EPEC.");
						}
						
						int opEnv = Integer.parseInt(strOpcEnv);
						
						switch (opEnv) {
						case 1: opcaoEnvio = OpcaoEnvio.SEFAZ; break;
						case 7: opcaoEnvio = OpcaoEnvio.SVC_RS; break;
						case 8: opcaoEnvio = OpcaoEnvio.SVC_SP; break;						
						default:
							throw new Exception("Par\u00e2metro 'opcaoEnvio' com conteudo inv\u00e1lido: " + opEnv);
						}
						
					} else if (isMdfeCommand(commandName)) {
						// MDFe family: opcaoEnvio must be non-empty but its value is ignored,
						// because the mode is always AN. versao defaults to "1.00" and tipo to
						// "mdfe".
						String strOpcEnv = StringUtils.getEmptyAsNull(param.get("opcaoEnvio"));
						if (strOpcEnv == null) {
							throw new Exception("Para a vers\u00e3o 1.00 do MDFe, \u00e9 necess\u00e1rio informar o par\u00e2metro: 'opcaoEnvio'. Para informar se \u00e9 AN.");
						}
						// Somente AN.
						opcaoEnvio = OpcaoEnvio.AN;
						
						versao = StringUtils.isEmpty(param.get("versao"))?"1.00":param.get("versao");
        				
        				tipoDocumento = param.get("tipo");
        				if (StringUtils.isEmpty(tipoDocumento)) {
							tipoDocumento = "mdfe";
						} else if (!tiposDocumentos.containsKey(tipoDocumento)) {
							throw new Exception("Conteudo '" + tipoDocumento + "' para o par\u00e2metro 'tipo' \u00e9 inv\u00e1lido. Tipos v\u00e1lidos " + tiposDocumentos.keySet());
						}
        				
					} else if (isMdeCommand(commandName)) {
        				// MDe family: opcaoEnvio must be exactly "998" after trimming, e.g. " 998
        				// " passes and "1" fails. versao defaults to "2.00" and tipo to "mde".
        				String strOpcEnv = StringUtils.getEmptyAsNull(param.get("opcaoEnvio"));
						if (strOpcEnv == null || !"998".equals(strOpcEnv.trim())) {
							throw new Exception("Para a vers\u00e3o 2.00 do MDe, \u00e9 necess\u00e1rio informar o par\u00e2metro: 'opcaoEnvio'. Para informar se \u00e9 AN.");
						}
						opcaoEnvio = OpcaoEnvio.AN;
        				versao = StringUtils.isEmpty(param.get("versao"))?"2.00":param.get("versao");
        				tipoDocumento = param.get("tipo");
        				if (StringUtils.isEmpty(tipoDocumento)) {
							tipoDocumento = "mde";
						} else if (!tiposDocumentos.containsKey(tipoDocumento)) {
							throw new Exception("Conteudo '" + tipoDocumento + "' para o par\u00e2metro 'tipo' \u00e9 inv\u00e1lido. Tipos v\u00e1lidos " + tiposDocumentos.keySet());
						}
                        
					} else if (isDFeCTeCommand(commandName)) {
						// DF-e CTe family: any non-empty opcaoEnvio gives AN. versao defaults to
						// "1.00" and tipo to "mde".
						String strOpcEnv = StringUtils.getEmptyAsNull(param.get("opcaoEnvio"));
						if (strOpcEnv == null) {
							throw new Exception("Para a vers\u00e3o 1.00 do DF-e CT-e, \u00e9 necess\u00e1rio informar o par\u00e2metro: 'opcaoEnvio'. Para informar se \u00e9 AN.");
						}
						
						opcaoEnvio = OpcaoEnvio.AN;
						versao = StringUtils.isEmpty(param.get("versao"))?"1.00":param.get("versao");
        				tipoDocumento = param.get("tipo");
        				
        				if (StringUtils.isEmpty(tipoDocumento)) {
							tipoDocumento = "mde";
						} else if (!tiposDocumentos.containsKey(tipoDocumento)) {
							throw new Exception("Conteudo '" + tipoDocumento + "' para o par\u00e2metro 'tipo' \u00e9 inv\u00e1lido. Tipos v\u00e1lidos " + tiposDocumentos.keySet());
						}
						
					} else {
        				// não é nfe
        				opcaoEnvio = OpcaoEnvio.NAO_INFORMADO;
        			} 
        			
        			// remove estes parâmetros para não trafegar no response xml
        			param.remove("cnpj");
        			param.remove("uf");
        			param.remove("tipoAmbiente");
        			// Any other command gets NAO_INFORMADO with null versao and tipo; the raw
        			// tipoAmbiente string, not the parsed int, goes into EmpresaInfo.
        			EmpresaInfo empresaInfo = new EmpresaInfo(cnpj, uf, tipoAmbiente, opcaoEnvio, versao, tipoDocumento);
        			
        			// versão do QR Code
        			String versaoQrCode = param.get("versaoQrCode");
        			// versaoQrCode is optional and is left in the map; an empty value keeps
        			// EmpresaInfo's own default.
        			if (StringUtils.isNotEmpty(versaoQrCode)) {
        				empresaInfo.setVersaoQrCode(versaoQrCode);
        			}
        			return empresaInfo;
        		} else throw new Exception("Tipo de ambiente deve ser informado como par\u00e2metro.");
    		} else throw new Exception("O CNPJ/CPF deve ser informada como par\u00e2metro.");
    	} else throw new Exception("A UF deve ser informada como par\u00e2metro.");
    }
    
	public Command getCommand(String commandName) {
    	// Returns null for an unknown name; callers must check before use.
    	return commands.get(commandName);
    }
    
	public File getConfigDir() {
    	return configDir;
    }
    
	public EngineConfiguration getEngineConfiguration() {
        // Needs wsddBytes, which only initialize loads; each call returns a new FileProvider over
        // its own stream.
        return new FileProvider(new ByteArrayInputStream(wsddBytes));
    }
    
    public SanNFeMode getSanNFeMode() {
    	return sanNFeMode;
    }
    
	public NFeServiceReturn getSefazOuScanStatus(Document xmlDoc, Map<String, String> param) throws Exception {
		return execute("getSefazOuScanStatus", param, xmlDoc);
	}
	
	public String getVersion() {
    	// Loaded lazily once; loadVersion also sets the static versionEmbeded as a side effect.
    	if (version == null) {
    		version = loadVersion();
    	}
    	return version;
    }
        
	
	
	/**
	 * Order matters. log4j is configured from conf/log4j.conf before the first log line.
	 * loadVersionSanNFeInstall writes into the static sanNFe, so it runs after the assignment.
	 * Certificates need configDir, and the tester thread starts last. Any failure sets sanNFe back
	 * to null and rethrows with the message prefixed, so the next getInstance tries again.
	 */
	public static synchronized void initialize(File configDir, SanNFeMode sanNFeMode) throws Exception {
		if (!isDbFileSystem()) {
			if (!configDir.exists()) {
				throw new Exception("Diret\u00f3rio de configura\u00e7\u00e3o do SanNFe: " + configDir + " n\u00e3o existe.");
			} else if (!configDir.isDirectory()) {
				throw new Exception(configDir  + " n\u00e3o \u00e9 um diret\u00f3rio.");
			}
		}
		try {
			sanNFe = new SanNFe();
			sanNFe.configDir = configDir;
			sanNFe.sanNFeMode = sanNFeMode;
			if (sanNFeMode == SanNFeMode.EMBEDDED) {
				// Only EMBEDDED mode reads the installed jar's version; in file mode the jar must
				// exist in the install folder, or ZipFile fails and aborts startup.
				loadVersionSanNFeInstall();
			}
			
			// inicializa log4j
			br.com.meldaria.nfe.io.File log4jCfg = new br.com.meldaria.nfe.io.File(configDir+"/conf/log4j.conf");
			InputStream inStream = new FileInputStream(log4jCfg);
			Properties propertiesCfgLog4j = new Properties();
			propertiesCfgLog4j.load(inStream);
			inStream.close();
			PropertyConfigurator.configure(propertiesCfgLog4j);
			// fim configuracao log4j
			
			log.info("------------ Iniciando SanNFe v: " + sanNFe.getVersion() + " ------------");

			// carrega as configurações
			if (ServerConfig.isInitialized()) {
				// Detaches this instance's listener from the configuration loaded earlier, before
				// a new load; it is attached again right after DBConfig.load.
				ServerConfig.getInstance().removeConfigPropertyChangeListener(sanNFe.configPropertyChangeListener);
			}
			ServerConfig.load(configDir);
			DBConfig.load(configDir);
			
            ServerConfig.getInstance().addConfigPropertyChangeListener(sanNFe.configPropertyChangeListener);
            
			// Proxy
			if (ServerConfig.getInstance().getUsaProxy()) {
				// HTTP proxy host and port come from the configuration; the https proxy properties
				// are set to empty strings.
				System.setProperty("http.proxyHost", ServerConfig.getInstance().getEnderecoProxy());
				System.setProperty("http.proxyPort", ServerConfig.getInstance().getPortaProxy());
				System.setProperty("https.proxyHost", "");
				System.setProperty("https.proxyPort", "");
			}
			// fim: Proxy			
			
			log.info("proxy habilitado: " + ServerConfig.getInstance().getUsaProxy());
			if (ServerConfig.getInstance().getUsaProxy()) {
				log.info("proxy endere\u00e7o: " + ServerConfig.getInstance().getEnderecoProxy());
				log.info("proxy porta: " + ServerConfig.getInstance().getPortaProxy());
			}
			log.info("*************************************************");
			
			NFeWebServiceManager.init(configDir);
			// The root certificates imported by the console: when the configured trust store exists,
			// a temp copy of it is the trust store of the https calls.
			ServerConfig conf = ServerConfig.getInstance();
			String trustStore = conf.getConfigValue(ServerConfig.TRUST_STORE, null);
			// The trust store path is relative to configDir; nothing is set when the key is absent
			// or the file is missing. The type falls back to "JKS".
			if (trustStore != null && new File(configDir, trustStore).exists()) {
				System.setProperty("javax.net.ssl.trustStore", sanNFe.copyTrustStoreTmpFile(trustStore).getPath());
				System.setProperty("javax.net.ssl.trustStorePassword", conf.getConfigValue(ServerConfig.TRUST_STORE_SENHA, null));
				System.setProperty("javax.net.ssl.trustStoreType", conf.getConfigValue(ServerConfig.TRUST_STORE_TYPE, "JKS"));
			}
			// Loads every certificate from CertificationRegister into AssinadorNFe before any call
			// can validate one.
			sanNFe.initAssinadorNFe();
				// Global registration; execute also registers the same Protocol per thread and
				// unregisters it in its finally.
				Protocol.registerProtocol("https", sanNFe.httpsProtocol);
            
            InputStream input = null;
    		try {
				// ler arquivo de configuração do Apache WS
				input = sanNFe.getClass().getResourceAsStream("/br/com/meldaria/nfe/resources/client-config.wsdd");
				if (input == null) {
					throw new RuntimeException(String.format("Arquivo de configura\u00e7\u00e3o '%s' n\u00e3o encontrato", "client-config.wsdd"));
				}
                sanNFe.wsddBytes = IOUtils.toByteArray(input);
			} finally {
				if (input != null) {
					input.close();
				}
			}
    		
    		// inicia o observador de internet
    		internetTester = new InternetTester();
    		// Daemon thread, so it does not keep the JVM running; stop interrupts it and waits for
    		// it.
    		sanNFe.tInternetTester = new Thread(internetTester, "SanNFeInternetTester");
    		sanNFe.tInternetTester.setDaemon(true);
    		sanNFe.tInternetTester.start();
    		 
    		// Only database mode starts the URL updater; a NoSuchAlgorithmException is logged and
    		// startup continues.
    		if (SanNFe.isDbFileSystem()) {
	    		try {
	    			// atualiza as URLs dos WS
	    			UpdateUrls.getInstance();
	    		} catch (NoSuchAlgorithmException e) {
	    			log.info("Erro ao inicializar thread de update de URL's.", e);
	    		}
    		}
			
		} catch (Exception e) {
			// Clears the half-built singleton so isInitializade reports false and getInstance
			// starts over.
			sanNFe = null;
			String msg = e.getMessage();
			Exception ex = new Exception("N\u00e3o foi poss\u00edvel iniciar o SanNFe. " + (msg != null?"Erro: " + e.getMessage():""));
			ex.initCause(e);
			throw ex;
		}
	}
	private Protocol httpsProtocol;

	/**
	 * Reads number and sannfe.version from the classpath build.number. Example: sannfe.version=3.2
	 * and number=" 145" give "3.2b145", and a missing sannfe.version gives "1.0b145". With no
	 * build number the result is "1.0bX" and versionEmbeded is left unchanged. An IOException is
	 * printed and the default is returned.
	 */
	public static String loadVersion() {
		String version = "1.0bX";
		InputStream verInput = null;
		try {
			verInput = SanNFe.class.getResourceAsStream("/br/com/meldaria/nfe/resources/build.number");
			Properties prop = new Properties();
			prop.load(verInput);
			String buildNumber = prop.getProperty("number");
			String versionSanNfe = prop.getProperty("sannfe.version");
			if (buildNumber != null && !buildNumber.isEmpty()) {
				if (versionSanNfe == null || versionSanNfe.isEmpty()) {
					versionSanNfe = "1.0";
				}
				version = versionSanNfe + "b" + buildNumber.trim(); 
				versionEmbeded = versionSanNfe;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (verInput != null) {
				try {
					verInput.close();
				} catch (IOException e) {}
			}
		}
		return version;
	}
	/**
	 * Set only by loadVersion when a build number exists; validatorVersion compares it with
	 * versionStandAlone.
	 */
	private static String versionEmbeded = null;
	
	private static final String JAR_NAME = "sannfe.jar";
	/**
	 * Empty in database mode; null when the installed jar has no build.number entry or that entry
	 * lacks sannfe.version.
	 */
	private String versionStandAlone = null;

	/**
	 * Opens sannfe.jar in the install folder and reads sannfe.version from each entry whose name
	 * ends with build.number; with several such entries the last one read wins. The jar is closed
	 * in the finally even when reading fails.
	 */
	public static void loadVersionSanNFeInstall() throws Exception {
		if (SanNFe.isDbFileSystem()) {
			sanNFe.versionStandAlone = "";
		} else {
	    	br.com.meldaria.nfe.io.File installFolder = null;
			if (installFolderName != null) {
				installFolder = new br.com.meldaria.nfe.io.File(installFolderName);
			}
			
			if (installFolder == null) installFolder = new br.com.meldaria.nfe.io.File(System.getProperty("user.home"), SAN_NFE_DIR);
	    	
			
	    	String pathJar = installFolder.toString() + "/" + JAR_NAME;
	    	
	    	ZipFile  zipFile = new ZipFile (pathJar);
	    	try {
	    	Enumeration<? extends ZipEntry> entries = zipFile.entries();
	    	
	    	while(entries.hasMoreElements()){
	    		ZipEntry entry = entries.nextElement();
	    		if(entry.getName().endsWith("build.number"))  {
	    		InputStream verInput = null;
	    	    verInput = zipFile.getInputStream(entry) ;
	    	    
				try {
					if(verInput != null) {
						Properties prop = new Properties();
						prop.load(verInput);
						String versionSanNfe = prop.getProperty("sannfe.version");
						sanNFe.versionStandAlone = versionSanNfe;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					if (verInput != null) {
						try {
							verInput.close();
						} catch (IOException e) {}
					}
				}  	    
	    	} }
	    	} finally {
	    		zipFile.close();
	    	}
		}
	}
	
    /**
     * Each family check looks the name up and tests the class; an unknown name gives null, so
     * every check returns false for it.
     */
    public boolean isNFeCommand(String commandName) {
    	Command nfeCommand = getNFeCommand(commandName);
    	return nfeCommand instanceof NFeCommand;
    }
    
    public boolean isNFSeCommand(String commandName) {
    	Command nfseCommand = getNFeCommand(commandName);
    	return nfseCommand instanceof NFSeCommand;
    }
    
    public boolean isCteCommand(String commandName) {
    	Command command = getNFeCommand(commandName);
    	return command instanceof CteCommand;
    }
    
    public boolean isMdfeCommand(String commandName) {
    	Command command = getNFeCommand(commandName);
    	return command instanceof MdfeCommand;
    }
    
    public boolean isMdeCommand(String commandName) {
    	Command command = getNFeCommand(commandName);
    	return command instanceof MdeCommand;
    }
    
    public boolean isDFeCTeCommand(String commandName) {
    	Command command = getNFeCommand(commandName);
    	return command instanceof DFeCTeCommand;
    }
    
    /**
     * Like the other one-line service methods, it passes the Document to execute(String, Map,
     * Document) under a fixed command key.
     */
    public NFeServiceReturn nfeCancelamentoNF(Document xml, Map<String, String> param) throws Exception {
		return execute("nfeCancelamentoNF", param, xml);
    }
    
    public NFeServiceReturn nfeConsultaNF(Document xml, Map<String, String> param) throws Exception {
		return execute("nfeConsultaNF", param, xml);
    }
    
    public NFeServiceReturn nfeInutilizacaoNF(Document xml, Map<String, String> param) throws Exception {
		return execute("nfeInutilizacaoNF", param, xml);
    }
    
    public NFeServiceReturn nfeRecepcaoLote(Document xml, Map<String, String> param) throws Exception {
		return execute("nfeRecepcaoLote", param, xml);
    }
    
    public NFeServiceReturn nfeRetRecepcao(Document xml, Map<String, String> param) throws Exception {
		return execute("nfeRetRecepcao", param, xml);
    }
    
    public NFeServiceReturn nfeStatusServicoNF(Document xml, Map<String, String> param) throws Exception {
    	// Writes the flow-control flag into the caller's own map; execute copies it into the
    	// session only when a valid EmpresaInfo was built.
    	param.put("br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO", "S");
		return execute("nfeStatusServicoNF", param, xml);
    }
    
    public boolean removerCertificado(String cnpj) {
    	return AssinadorNFe.remove(cnpj);
    }
    
    @Override
    public NFeServiceReturn sceConsultaDPEC(Document xml, Map<String, String> param) throws Exception {
		return execute("sceConsultaDPEC", param, xml);
    }
    
    @Override
    public NFeServiceReturn sceRecepcaoDPEC(Document xml, Map<String, String> param) throws Exception {
		return execute("sceRecepcaoDPEC", param, xml);
    }
    
    public NFeServiceReturn nfeConsultaCadNF(Document xml, Map<String, String> param) throws Exception {
    	// The NFe registration lookup uses the "nfeConsultaCadastro" key, not the CTe one used by
    	// consultaCadastro.
    	param.put("br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO", "S");
    	return execute("nfeConsultaCadastro", param, xml);
    }
    
    public NFeServiceReturn traduzirNota(Document xml, Map<String, String> param) throws Exception {
    	return execute("traduzirModeloTxt", param, xml);
    }
    
    public NFeServiceReturn montarQRCode(Document xml, Map<String, String> param) throws Exception {
    	return execute("montarQRCode", param, xml);
    }
    
    public NFeServiceReturn montarQRCodeMDFe(Document xml, Map<String, String> param) throws Exception {
    	return execute("montarQRCodeMDFe", param, xml);
    }
    
    public NFeServiceReturn assinarXmlMDFe(Document xml, Map<String, String> param) throws Exception {
    	return execute("assinarXmlMDFe", param, xml);
    }
    
    public void setConfigDir(br.com.meldaria.nfe.io.File configDir) {
		this.configDir = configDir;
	}
    
    @Override
    public NFeServiceReturn consultaCadRenrivel(Document xml,
    		Map<String, String> param) throws Exception {
    	return execute("consultaCadRenrivel", param, xml);
    }
    
    /**
     * Refused in STANDALONE mode. stop clears the singleton and ServerConfig is restarted, so the
     * next getInstance runs a full initialize.
     */
    public synchronized void setReStart() throws Exception {
    	if (sanNFeMode == SanNFeMode.STANDALONE) 
    		throw new Exception("Erro interno. A inicializa\u00e7\u00e3o do SanNFe deve ser feita manualmente.");
    	
    	stop();
		ServerConfig.restart();
    }
    
    /**
     * Asks the tester to finish, interrupts it and waits at most 20*1000 ms = 20 s. It also stops
     * detailed logging and clears the singleton. Errors from the thread and the log are swallowed;
     * others come back as IllegalStateException.
     */
    public synchronized void stop() {
    	try {
        	if (internetTester != null)
				internetTester.setFinalize(true);
			try {
	        	if (tInternetTester != null) {
		        	tInternetTester.interrupt();
		    		log.info("aguardando InternetTester do SanNFe finalizar ...");
		        	tInternetTester.join(20*1000);
		        	if (tInternetTester.isAlive())
		        		log.info("InternetTester do SanNFe n\u00e3o finalizou em 20 segundos.");
		        	else
		        		log.info("InternetTester do SanNFe finalizado.");
	        	}
			} catch (Exception e) {
			}
			
			try {
				DetailedLogManager.getInstance().stopDetailedLog();
			} catch (Exception e) {}
			
			sanNFe = null;
			NFeWebServiceManager.destory();
		} catch (Exception e) {
			IllegalStateException error = new IllegalStateException();
			error.initCause(e);
			throw error;
		}
    }
    
    public void setSanNFeMode(SanNFeMode sanNFeMode) {
    	this.sanNFeMode = sanNFeMode;
    }
    
    public NFeServiceReturn validarDPEC(Document xml, Map<String, String> param) throws Exception {
		return execute("validarDPEC", param, xml);
    }

    public NFeServiceReturn validarNota(Document xml,  Map<String, String> param) throws Exception {
		return execute("validarNota", param, xml);
    }
    
    @Override
    public NFeServiceReturn validarCTe(Document xml,  Map<String, String> param) throws Exception {
		return execute(CteService.CTE_VALIDAR_CTE.getName(), param, xml);
    }
    
    /**
     * First deletes temp files whose names match trustStore.+\.san case-insensitively, e.g.
     * "trustStore4711.san" from an earlier run; failed deletes are ignored. It then copies the
     * configured store in 1024-byte blocks into a new temp file that is also removed when the JVM
     * exits.
     */
    private File copyTrustStoreTmpFile(String trustStore) throws Exception {
    	FileOutputStream fout = null;
    	java.io.FileInputStream fin = null;
		String tmpDir = System.getProperty("java.io.tmpdir");
		File f = new File(tmpDir);
		File[] toDelete = f.listFiles(new FileFilter() {
			Pattern p = Pattern.compile("trustStore.+\\.san", Pattern.DOTALL | Pattern.CASE_INSENSITIVE); 
			
			@Override
			public boolean accept(File pathname) {
				return p.matcher(pathname.getName()).find();
			}
		});
		for (int i=0; i<toDelete.length; i++) {
			try {
				toDelete[i].delete();
			} catch (Exception e) {				
			}
		}
		File fileTo = File.createTempFile("trustStore", ".san", new br.com.meldaria.nfe.io.File(tmpDir));
		
		int tam = 1024;
		byte[] buf = new byte[tam];
		int lidos = -1;
		try {
			fout = new FileOutputStream(fileTo);
			fin = new java.io.FileInputStream(new File(configDir, trustStore));
			while ((lidos = fin.read(buf)) != -1) {
				fout.write(buf, 0, lidos);
			}
			
			fout.flush();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e) {
				}
			}
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {					
				}
			}
		}
		fileTo.deleteOnExit();
		return fileTo;
	}
    
    /**
     * Raw format keeps the document's own whitespace; a null document gives null, and that null is
     * what the command receives as xml.
     */
    private String documentToString(Document xmlDoc) throws Exception {
		if (xmlDoc != null) {
			String charset = "UTF-8";
			XMLOutputter outter = new XMLOutputter();
			Format format = Format.getRawFormat();
			format.setEncoding(charset);
			outter.setFormat(format);
			ByteArrayOutputStream bout = new ByteArrayOutputStream(512);
	        outter.output(xmlDoc, bout);
	        bout.flush();
	        
			return bout.toString(charset);
		}
		return null;
	}
    
    NFeServiceReturn execute(String commandName, Map<String, String> param, Document xmlDoc) throws SanNFeException {
    	try {
    		// conteudo do xml em UTF-8
			return execute(commandName, param, documentToString(xmlDoc), false);
		} catch (Exception e) {
			// Every failure, including from the serialization, is passed to
			// SanNFeException.throwMe.
			SanNFeException.throwMe(e);
		}
		return null;
	}
    
    /**
     * Flow: optional internet check, command lookup and family flags, parameter copy, EmpresaInfo,
     * session setup and certificate check, command run. The session is ended and the thread-local
     * Protocol removed in the finally, even when the command fails.
     */
    NFeServiceReturn execute(String commandName, Map<String, String> param, String xml, boolean isReturnMge) throws SanNFeException {
    	// When the connection test is configured, the shared internetTester must exist, which only
    	// initialize guarantees.
    	boolean testInternetConnection = ServerConfig.getInstance().isConnectionTestConfigured();
		try {
			if (testInternetConnection && !internetTester.isInternetConnected()) {
				throw new InternetNotConnectedException("N\u00e3o foi poss\u00edvel obter conex\u00e3o com a internet");
			}
			
			Command nfeCommand = getNFeCommand(commandName);
    		boolean isNFeCommand = nfeCommand instanceof NFeCommand;
    		boolean isNFSeCommand = nfeCommand instanceof NFSeCommand;
    		boolean isCTeCommand = nfeCommand instanceof CteCommand;
    		boolean isMDFeCommand = nfeCommand instanceof MdfeCommand;
    		boolean isMDeCommand = nfeCommand instanceof MdeCommand;
    		boolean isDFeCTeCommand = nfeCommand instanceof DFeCTeCommand;
    		
    		// For the six document families an EmpresaInfo error is rethrown; any other command
    		// runs with a null EmpresaInfo and without certificate validation.
    		boolean isNfCommand = isNFeCommand || isNFSeCommand || isCTeCommand || isMDFeCommand || isMDeCommand || isDFeCTeCommand;
    		
    		// The copy takes the removals done by buildEmpresaInfo, so the caller's map keeps
    		// cnpj, uf and tipoAmbiente.
    		Map<String, String> newParam = new HashMap<String, String>();
    		newParam.putAll(param);
    		
    		if (!isReturnMge) {
    			newParam.put(XML_RETURN, null);
    		}
    		
    		EmpresaInfo empresaInfo = null;
    		try {
    			empresaInfo = buildEmpresaInfo(newParam, commandName);
    		} catch (Exception e) {
    			if (isNfCommand) {
    				throw e;
    			}
    		}
    		
    		try {
    			SanNFeSession.init();
    			if (empresaInfo != null) {
    				SanNFeSession.getCurrentSession().putProperty("uf", empresaInfo.getUf());
    				SanNFeSession.getCurrentSession().putProperty("serviceName", commandName);
    				
    				// call.params gets the caller's original map, which still holds cnpj, uf and
    				// tipoAmbiente, unlike the copy passed to the command.
    				SanNFeSession.getCurrentSession().putProperty("call.params", param);
    				SanNFeSession.getCurrentSession().putProperty("tipoAmbiente", empresaInfo.getTipoAmbiente());
    				
    				SanNFeSession.getCurrentSession().putProperty("cnpj", param.get("cnpj"));
    				
    				if(param.containsKey("tempoRespostaEmCache")){
    					SanNFeSession.getCurrentSession().putProperty("tempoRespostaEmCache", param.get("tempoRespostaEmCache"));
    				}
    				if ("S".equals( param.get("br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO"))) {
        				SanNFeSession.getCurrentSession().putProperty("br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO", "S");
        			}
    				
    				// The presence of the key, whatever its value, turns off mutual TLS. Otherwise
    				// the certificate registered for the cnpj is validated and the https Protocol
    				// is bound to this thread.
    				if (param.containsKey("naoUsaCertificado")) {
    					SanNFeSession.getCurrentSession().putProperty("https.no.mutual.auth", "true");
    				} else {
        				AssinadorNFe.getInstance(param.get("cnpj")).validarCertificado(empresaInfo, param, isNFeCommand, isNFSeCommand, isMDeCommand, isDFeCTeCommand);
        				Protocol.registerProtocolLocal(httpsProtocol);
    				}
    			}

    			// The family flags are stored even when EmpresaInfo is null.
    			SanNFeSession.getCurrentSession().putProperty("isNFeCommand", isNFeCommand);
    			SanNFeSession.getCurrentSession().putProperty("isNFSeCommand", isNFSeCommand);
    			SanNFeSession.getCurrentSession().putProperty("isCTeCommand", isCTeCommand);
    			SanNFeSession.getCurrentSession().putProperty("isMDFeCommand", isMDFeCommand);
    			SanNFeSession.getCurrentSession().putProperty("isMDeCommand", isMDeCommand);
    			SanNFeSession.getCurrentSession().putProperty("isDFeCTeCommand", isDFeCTeCommand);
    			// executa o comando passando o XML
    			return nfeCommand.execute(empresaInfo, newParam, xml);
    			
    		} finally {
    			SanNFeSession.end();
    			Protocol.unregisterProtocolLocal();
    		}
		} catch (Throwable e) {
			// Rewrites the error before throwing. A SAXParseException about a UTF-8 sequence gets
			// a hint about invalid characters, without a cause. Connection and
			// certificate-validity errors pass as they are. Others get an internet hint when the
			// session ended in the inner finally recorded an internet attempt. The internet hint
			// is built from e, so when both apply it replaces the UTF-8 hint.
			e.printStackTrace();
			Throwable t = e;
			// padrões de conveniência
			if (e instanceof SAXParseException && e.getMessage() != null && e.getMessage().contains("UTF-8 sequence.")) {
				t = new Exception(e.getMessage() + "\n\n " +
					"Caractere inv\u00e1lido na nota (ex.: ^, ~, \u0092). Verifique os cadastros relacionados " +
					"(ex.: parceiros, produtos, empresa).");
			}
			// fim padrões de conveniência
			if (e instanceof InternetNotConnectedException || e instanceof ValidadeUtilizacaoCertificadoException) {}
			else {
				boolean houveTentativaInternet = Boolean.parseBoolean((String)SanNFeSession.getLastSessionProperty(TENTATIVA_ACESSO_INTERNET));
				if (houveTentativaInternet) {
					t = new Exception(e.getMessage() + ".\n Esse erro pode ter ocorrido por falta de conex\u00e3o com a Internet.");
					t.initCause(e);
				}
			}
			SanNFeException.throwMe(t);
		}
		return null;
    }
        
    private boolean executeTestInternet() {
    	// Uses a new InternetTester, not the shared one run by the daemon thread.
    	InternetTester internetTester = new InternetTester();
    	return internetTester.testInternet("http://www.receita.fazenda.gov.br");
    }
    
	private Command getNFeCommand(String commandName) {
		// Same lookup as getCommand; an unknown name yields null.
		return commands.get(commandName);
	}
	
	private void initAssinadorNFe() throws Exception {
		// Registers every certificate returned by CertificationRegister, in its order, through
		// addCertificado.
		Collection<Certificado> certificados = CertificationRegister.getInstance().carregarCertificados();
		for (Certificado certificado : certificados) {
        	addCertificado(certificado);
        }
	}
	
	/**
	 * Runs at most two attempts (i = 1 and 2). The first reads the first site to the end; after a
	 * failure the second attempt switches to the other site. An exception is thrown only when both
	 * fail.
	 */
	private void testaConexaoInternet() throws Exception {
		String siteTeste = null;
		siteTeste = "http://www.fornecedor.example/";
		log.info("Verificando se a m\u00e1quina tem conex\u00e3o com internet liberada...");
		URL urlTeste;
		
		Exception error = null;
		
		int i=1; 
		while (i < 3) {
			log.info("Teste " + i + ": acessando " + siteTeste);
			urlTeste = new URL(siteTeste);
			InputStream input = null;
			try {
				input = urlTeste.openStream();
				StringBuilder buf = new StringBuilder();
				int b;
				while ((b = input.read()) != -1) {
					buf.append((char)b);
				}
				log.debug("site: " + siteTeste + " acessado com sucesso");
				error = null;
				break;
			} catch (Exception e) {
				log.error("erro ao acessar: " + siteTeste);
				error = e;
				siteTeste = "http://www.receita.fazenda.gov.br/";
			}
			i++;
		}
		
		if (error != null)
			throw new Exception("N\u00e3o foi poss\u00edvel acessar a internet por esta m\u00e1quina.");
	}
	
	/**
	 * STANDALONE blocks setReStart; EMBEDDED also triggers the installed-jar version read in
	 * initialize.
	 */
	public enum SanNFeMode { STANDALONE, EMBEDDED }

	@Override
	public NFeServiceReturn cancelarNfse(Document xml, Map<String, String> param) throws Exception{
		return execute("cancelarNfse", param, xml);
	}

	@Override
	public NFeServiceReturn consultarLoteRps(Document xml, Map<String, String> param) throws Exception{
		return execute("consultarLoteRps", param, xml);
	}

	@Override
	public NFeServiceReturn consultarNfse(Document xml, Map<String, String> param) throws Exception{
		return execute("consultarNfse", param, xml);
	}

	@Override
	public NFeServiceReturn consultarNfsePorRps(Document xml, Map<String, String> param) throws Exception{
		return execute("consultarNfsePorRps", param, xml);
	}

	@Override
	public NFeServiceReturn consultarSituacaoLoteRps(Document xml, Map<String, String> param) throws Exception{
		return execute("consultarSituacaoLoteRps", param, xml);
	}

	@Override
	public NFeServiceReturn gerarNFSe(Document xml, Map<String, String> param) throws Exception {
		return execute("gerarNfse", param, xml);
	}

	@Override
	public NFeServiceReturn recepcionarLoteRps(Document xml, Map<String, String> param) throws Exception{
		return execute("recepcionarLoteRps", param, xml);
	}

	@Override
	public NFeServiceReturn validarNotaServico(Document xml, Map<String, String> param) throws Exception{
		return execute("validarNotaServico", param, xml);
	}

	@Override
	public NFeServiceReturn assinarXml(Document xml, Map<String, String> param) throws Exception {
		return execute("assinarXml", param, xml);
	}	
	
	public NFeServiceReturn assinarXmlCancelamento(Document xml, Map<String, String> param) throws Exception {
		return execute("assinarXmlCancelamento", param, xml);
	}
	
	@Override
	public NFeServiceReturn consultarSequenciaRps(Document xml, Map<String, String> param) throws Exception {
		return execute("consultarSequenciaRps", param, xml);
	}

	@Override
	public NFeServiceReturn consultarNotasPorPeriodo(Document xml, Map<String, String> param) throws Exception {
		return execute("consultarNotasPorPeriodo", param, xml);
	}

	@Override
	public NFeServiceReturn recepcionarLoteRpsAssincrono(Document xml,
			Map<String, String> param) throws Exception {
		return execute("recepcionarLoteRpsAssincrono", param, xml);
	}
	
	public void addListener(SanNFeListener l) {
		sanNfeListeners.add(l);
	}

	public void removeListener(SanNFeListener l) {
		sanNfeListeners.remove(l);
	}

	@Override
	public void afterWebServiceExecutorCall() {
		// Fans the notification out to every registered listener in the order they were added.
		for (SanNFeListener listener : sanNfeListeners) {
			listener.afterWebServiceExecutorCall();
		}
	}
	
	@Override
	public void beforeWebServiceExecutorCall() {
		for (SanNFeListener listener : sanNfeListeners) {
			listener.beforeWebServiceExecutorCall();
		}
	}
	
	@Override
	public NFeServiceReturn assinarXmlEventoCCe(Document xml, Map<String, String> param) throws Exception {
		return execute("assinarCartaCorrecao", param, xml);
	}
	@Override
	public NFeServiceReturn nfeRecepcaoEventoCCe(Document xml, Map<String, String> param) throws Exception {
		// Maps to the CC-e send command under the "recepcaoEvento" key.
		return execute("recepcaoEvento", param, xml);
	}
	
	@Override
	public NFeServiceReturn assinarXmlEventoCancelamento(Document xml, Map<String, String> param) throws Exception {
		return execute("assinarXmlEventoCancelamento", param, xml);
	}
	@Override
	public NFeServiceReturn nfeRecepcaoEventoCancelamento(Document xml, Map<String, String> param) throws Exception {
		return execute("nfeRecepcaoEventoCancelamento", param, xml);
	}
	
	@Override
	public NFeServiceReturn validarXmlEnvio(Document xml, Map<String, String> param) throws Exception {
		return execute("validarXmlEnvio", param, xml);
	}
	
	@Override
	public NFeServiceReturn cteValidarXmlEnvio(Document xml, Map<String, String> param) throws Exception {
		return execute(CteService.CTE_VALIDAR_XML_ENVIO.getName(), param, xml);
	}
	
	@Override
	public NFeServiceReturn cteAssinarXmlEvento(Document xml, Map<String, String> param) throws Exception {
		return execute(CteService.CTE_ASSINAR_XML_EVENTO.getName(), param, xml);
	}
	
	@Override
	public NFeServiceReturn nddGetGuid(Document xml, Map<String, String> param) throws Exception{
		return execute("getGuid", param, xml);
	}
	@Override
	public NFeServiceReturn nddSend(Document xml, Map<String, String> param) throws Exception {
		return execute("send", param, xml);
	}

	@Override
	public NFeServiceReturn nfeRecepcaoEventoEpec(Document xml, Map<String, String> param) throws Exception {
		return execute("nfeRecepcaoEventoEpec", param, xml);
	}
	
	@Override
	public NFeServiceReturn assinarXmlEventoEpec(Document xml, Map<String, String> param) throws Exception {
		return execute("assinarXmlEventoEpec", param, xml);
	}
	
	@Override
	public NFeServiceReturn validarXmlEpec(Document xml, Map<String, String> param) throws Exception {
		return execute("validarXmlEpec", param, xml);
	}
	
	@Override
	public NFeServiceReturn cteValidarXmlEvento(Document xml, Map<String, String> param) throws Exception {
		return execute(CteService.CTE_VALIDAR_XML_EVENTO.getName(), param, xml);
	}
	
	// Inicio: Proxy Config Listener
	private class ProxyConfigPropertyChangeListener implements ConfigPropertyChangeListener {
		
		/**
		 * Names of declared fields in Axis's DefaultHTTPTransportClientProperties, written by
		 * reflection; they must match that class's field names exactly.
		 */
		static final String FIELD_NAME_PROXY_HOST = "proxyHost";
		static final String FIELD_NAME_NON_PROXY_HOSTS = "nonProxyHosts";
		static final String FIELD_NAME_PROXY_PORT = "proxyPort";
		
		DefaultHTTPTransportClientProperties defaultHTTPTransportClientProperties = null;
		
		ProxyConfigPropertyChangeListener() {
			// Takes the transport properties object that Axis's factory returns for "http"; the
			// cast requires it to be a DefaultHTTPTransportClientProperties.
			defaultHTTPTransportClientProperties = (DefaultHTTPTransportClientProperties) TransportClientPropertiesFactory.create("http");
		}
		
		/**
		 * Handles three keys. proxy.endereco and proxy.porta copy the value into the system
		 * property (null becomes "") and into the Axis field. proxy.habilitado set to false clears
		 * both. Enabling the proxy changes nothing here, since host and port arrive through their
		 * own events.
		 */
		public void propertyChange(String propertyName, Object oldValue, Object newValue) {
			log.info("listener de configura\u00e7\u00e3o acionado: " + propertyName + " oldV: " + oldValue + " new: " + newValue);
			
			if ("proxy.endereco".equals(propertyName)) {
				// para o caso de o axis estar usando alguma conexão guardada.
				System.setProperty("http.proxyHost", (newValue == null ? "" : (String)newValue));
				setHttpTransportClientProperty(ProxyConfigPropertyChangeListener.FIELD_NAME_PROXY_HOST, newValue);
			}
			if ("proxy.porta".equals(propertyName)) {
				// para o caso de o axis estar usando alguma conexão guardada.
				System.setProperty("http.proxyPort", (newValue == null ? "" : (String)newValue));
				setHttpTransportClientProperty(ProxyConfigPropertyChangeListener.FIELD_NAME_PROXY_PORT, newValue);
			}
			
			if ("proxy.habilitado".equals(propertyName)) {
				Boolean habilitado = (Boolean)newValue;
				if (!habilitado) {
					// para o caso de o axis estar usando alguma conexão guardada.
					System.setProperty("http.proxyHost", "");
					System.setProperty("http.proxyPort", "");
					setHttpTransportClientProperty(ProxyConfigPropertyChangeListener.FIELD_NAME_PROXY_PORT, null);
					setHttpTransportClientProperty(ProxyConfigPropertyChangeListener.FIELD_NAME_PROXY_HOST, null);
				}
			}
		}
		

		/**
		 * Looks only at fields declared by the runtime class itself, not its superclasses; a
		 * failed set is printed and the other fields are still scanned.
		 */
		private void setHttpTransportClientProperty(String fieldName, Object value) {
			Field[] fields = defaultHTTPTransportClientProperties.getClass().getDeclaredFields();
			for (Field field : fields) {
				if (field.getName().equals(fieldName)) {
					field.setAccessible(true);
					try {
						field.set(defaultHTTPTransportClientProperties, value);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public NFeServiceReturn cteRecepcaoLote(Document xml, Map<String, String> param)
			throws Exception {
		return execute(CteService.CTE_RECEPCAO_LOTE.getName(), param, xml);
	}

	@Override
	public NFeServiceReturn cteRetRecepcao(Document xml, Map<String, String> param)
			throws Exception {
		
		return execute(CteService.CTE_RET_RECEPCAO.getName(), param, xml);
	}
	
	@Override
	public NFeServiceReturn cteInutilizacaoCT(Document xml, Map<String, String> param)
			throws Exception {
		return execute(CteService.CTE_INUTILIZACAO_CT.getName(), param, xml);
	}
	
	@Override
	public NFeServiceReturn cteConsultaCT(Document xml, Map<String, String> param)
			throws Exception {
		return execute(CteService.CTE_CONSULTA_CT.getName(), param, xml);
	}
	
	@Override
	public NFeServiceReturn cteStatusServicoCT(Document xml, Map<String, String> param)
			throws Exception {
		return execute(CteService.CTE_STATUS_SERVICO_CT.getName(), param, xml);
	}
	
	@Override
	public NFeServiceReturn consultaCadastro(Document xml, Map<String, String> param) throws Exception {		
		// This CTe-facing name runs the CTe registration lookup, not the NFe "nfeConsultaCadastro"
		// command.
		return execute(CteService.CTE_CONSULTA_CADASTRO.getName(), param, xml);
	}
	
	@Override
	public NFeServiceReturn cteRecepcaoEvento(Document xml, Map<String, String> param) throws Exception {
		return execute(CteService.CTE_RECEPCAO_EVENTO.getName(), param, xml);
	}
	
	@Override
	public NFeServiceReturn cteAssinarXml(Document xml, Map<String, String> param) throws Exception {
		return execute(CteService.CTE_ASSINAR_XML.getName(), param, xml);
	}
	
	@Override
	public NFeServiceReturn nfeRecepcaoCLe(Document xml, Map<String, String> param) throws Exception {
		return execute("nfeRecepcaoCLe", param, xml);
	}
	
	@Override
	public NFeServiceReturn inutilizarNumeracaoNfse(Document xml,
			Map<String, String> param) throws Exception {
		return execute("inutilizarNumeracaoNfse", param, xml);
	}
	
	@Override
	public NFeServiceReturn testeRecepcionarLoteRps(Document xml,
			Map<String, String> param) throws Exception {
		// The São Paulo test send: the lot command with testeEnviarSP picks the test executor.
		Map<String, String> paramTeste = new HashMap<String, String>(param);
		// The flag goes into a copy, so the caller's map is not changed.
		paramTeste.put("testeEnviarSP", "S");
		return execute(RECEPCIONAR_LOTE_RPS, paramTeste, xml);
	}
	
	@Override
	public NFeServiceReturn nfeConsultaDest(Document xml, Map<String, String> param)
			throws Exception {
		return execute("nfeConsultaDest", param, xml);
	}

	@Override
	public NFeServiceReturn nfeRecepcaoEvento(Document xml,
			Map<String, String> param) throws Exception {
		// Runs the MDe event command, not the CC-e one behind nfeRecepcaoEventoCCe.
		return execute("nfeRecepcaoEvento", param, xml);
	}

	@Override
	public NFeServiceReturn nfeDownloadNF(Document xml, Map<String, String> param)
			throws Exception {
		return execute("nfeDownloadNF", param, xml);
	}
	
	@Override
	public NFeServiceReturn assinarXmlEventoMDe(Document xml, Map<String, String> param)
			throws Exception {
		return execute("assinarXmlEventoMDe", param, xml);
	}
	
	@Override
	public NFeServiceReturn mdfeRecepcao(Document xml, Map<String, String> param)
			throws Exception {
		return execute("mdfeRecepcao", param, xml);
	}

	@Override
	public NFeServiceReturn mdfeRetRecepcao(Document xml, Map<String, String> param)
			throws Exception {
		return execute("mdfeRetRecepcao", param, xml);
	}

	@Override
	public NFeServiceReturn mdfeRecepcaoEvento(Document xml,
			Map<String, String> param) throws Exception {
		return execute("mdfeRecepcaoEvento", param, xml);
	}
		
	@Override
	public NFeServiceReturn mdfeConsulta(Document xml, Map<String, String> param)
			throws Exception {
		return execute("mdfeConsulta", param, xml);
	}

	@Override
	public NFeServiceReturn mdfeStatusServico(Document xml,
			Map<String, String> param) throws Exception {
		return execute("mdfeStatusServico", param, xml);
	}

	@Override
	public NFeServiceReturn mdfeConsNaoEnc(Document xml,
			Map<String, String> param) throws Exception {
		return execute("mdfeConsNaoEnc", param, xml);
	}
	
	@Override
	public NFeServiceReturn validarMDFe(Document xml, Map<String, String> param)
			throws Exception {
		return execute("validarMDFe", param, xml);
	}
	
	@Override
	public NFeServiceReturn mdfeAssinarXml(Document xml, Map<String, String> param)
			throws Exception {
		return execute("mdfeAssinarXml", param, xml);
	}
	@Override
	public NFeServiceReturn mdfeAssinarEventoXml(Document xml, Map<String, String> param)
			throws Exception {
		return execute("mdfeAssinarEventoXml", param, xml);
	}
	@Override
	public NFeServiceReturn nfeDistribuicaoDFe(Document xml, Map<String, String> param)
			throws Exception {
		return execute("nfeDistribuicaoDFe", param, xml);
	}
	
	@Override
	public NFeServiceReturn cteDistribuicaoDFe(Document xml, Map<String, String> param)
			throws Exception {
		return execute("cteDistribuicaoDFe", param, xml);
	}
	
	@Override
	public NFeServiceReturn substituirNfse(Document xml, Map<String, String> param)
			throws Exception {
		return execute("substituirNfse", param, xml);
	}

	@Override
	public NFeServiceReturn cteRecepcaoOS(Document xml, Map<String, String> param) throws Exception {
		return execute(CteService.CTE_RECEPCAO_OS.getName(), param, xml);
	}

	@Override
	public NFeServiceReturn cteRecepcaoLoteSincrono(Document xml, Map<String, String> param) throws Exception {
		return execute(CteService.CTE_RECEPCAO_LOTE_SINCRONO.getName(), param, xml);
	}

	@Override
	public NFeServiceReturn montarQRCodeCTe(Document xml, Map<String, String> param) throws Exception {
		return execute(CteService.CTE_QRCODE.getName(), param, xml);
	}

	public static void setDbFileSystemMode(DbConnectionProvider connectionProvider) {
		// Takes effect only for instances built later: getInstance and initialize read the
		// property when they run.
		System.setProperty(DB_FILE_SYSTEM_PROPERTY, "true");
		DbHelper.setConnectionProvider(connectionProvider);
	}
	
	public static void unsetDbFileSystemMode() {
		// Also stops the URL update thread when it was started; a NoSuchAlgorithmException there
		// is only logged.
		System.setProperty(DB_FILE_SYSTEM_PROPERTY, "false");
		DbHelper.setConnectionProvider(null);
        if(UpdateUrls.isStarted()) {
            try {
                UpdateUrls.getInstance().stop();  
            } catch (NoSuchAlgorithmException e) {
                log.warn("Erro ao parar a Thread de update de URLs");
            }
        }
	}

	public static String getInstallFolderName() {
		// Same default as getInstance: the parameter path if set, else user.home joined with
		// SAN_NFE_DIR by "/".
		if (installFolderName != null) {
			return installFolderName;
		} else {
			return System.getProperty("user.home") + "/" + SAN_NFE_DIR;
		}
	}

	public static boolean isInitializade() {
		// False before the first initialize, after stop, and after a failed initialize.
		return sanNFe != null;
	}

	public static Boolean isDbFileSystem(){
		// Evaluated on every call, so changing the system property switches the mode seen by later
		// checks.
		return Boolean.getBoolean(DB_FILE_SYSTEM_PROPERTY);
	}
	
}
