/*
 * Keeps one process-wide registry of web service endpoints, XSD schemas and validators for the
 * fiscal documents, built by init from the configured URL file, conf/versoes-schemas.xml and
 * conf/provedores-nfse.xml. The URL loaders fill separate registries for NFe, CT-e, MDF-e, MD-e
 * and DF-e CT-e. The getUrlEstado* methods query those registries by UF or send option, service
 * name and environment. The schema loaders fill one Validators store, which getSchema and
 * validarXml query by name and minimum version. The assinar* methods wrap a signer with callbacks
 * that choose the DOM elements to sign, and getAllWs flattens every URL registry into string maps.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.cte.CteWebService;
import br.com.meldaria.mde.DFeCTeWebService;
import br.com.meldaria.mde.MdeWebService;
import br.com.meldaria.mdfe.MdfeWebService;
import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.NFeValidator;
import br.com.meldaria.nfe.OpcaoEnvio;
import br.com.meldaria.nfe.SanNFe;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.WebServiceExecutor;
import br.com.meldaria.nfe.command.nfse.ProvedorNFSe;
import br.com.meldaria.nfe.io.FileInputStream;
import br.com.meldaria.nfe.ssl.HttpsProcotolFactory;
import br.com.meldaria.nfe.util.SchemaInfo;
import br.com.meldaria.nfe.util.UrlWebServiceInfo;

import com.meldaria.util.StringUtils;
import com.meldaria.util.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class NFeWebServiceManager {
	private static Logger log = Logger.getLogger(NFeWebServiceManager.class.getName());
	/**
	 * Header templates whose single %s receives the schema version from the matching
	 * buildCabecalho* method; the MD-e template has no versao attribute on its root element, the
	 * other three do.
	 */
	private static final String CABECALHO_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
			"<cabecMsg xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"2.00\"><versaoDados>%s</versaoDados></cabecMsg>";
	private static final String CABECALHO_XML_CTE = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
			"<cteCabecMsg xmlns=\"http://www.portalfiscal.inf.br/cte\" versao=\"2.00\"><versaoDados>%s</versaoDados></cteCabecMsg>";
	private static final String CABECALHO_XML_MDE = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
			"<nfeCabecMsg xmlns=\"http://www.portalfiscal.inf.br/nfe\"><versaoDados>%s</versaoDados></nfeCabecMsg>";
	private static final String CABECALHO_XML_MDFE = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
			"<mdfeCabecMsg xmlns=\"http://www.portalfiscal.inf.br/mdfe\" versao=\"2.00\"><versaoDados>%s</versaoDados></mdfeCabecMsg>";
	/**
	 * Subfolder of the schema directory holding NFS-e XSDs; processarXSD resolves each file one
	 * level deeper, under a folder named after the provider.
	 */
	private static final String NFSE_DIR = "nfse";
	/**
	 * Type tags stored in every Validator entry, so one schema name can carry both a SchemaInfo
	 * and an NFeValidator in the same list; Validators.find returns only entries whose tag matches
	 * the requested one.
	 */
	private static final int TYPE_VALIDATOR_SCHEMAINFO = 1;
	private static final int TYPE_VALIDATOR_NFVALIDATOR = 2;
	/**
	 * The single instance: set by init, read by getInstance and the static loaders, and reset to
	 * null by destory.
	 */
	private static NFeWebServiceManager nfeWebServiceManager;
	private Map<String, Map<String, SchemaInfo>> schemas = new HashMap<String, Map<String,SchemaInfo>>();
	private Map<String, Map<String, NFeValidator>> validadoresPorSchema = new HashMap<String, Map<String,NFeValidator>>();
	/**
	 * Base directory for the URL file and the conf/ XML files; the XSD files themselves are
	 * resolved from the schema directory given by the server config.
	 */
	private File configDir;
	private NFeWebServices nfeWebServices;
	private MdfeWebServices mdfeWebServices;
	private MdeWebServices mdeWebServices;
	private CteWebServices cteWebServices;
	private DFeCTeWebServices dfeCTeWebServices;
	/**
	 * Shared store for both schemas and validators, keyed by schema name; each loader sorts it
	 * after adding, so find sees every list in ascending version order.
	 */
	private Validators validators;
	/**
	 * Filled by loadProvidersNFSe and keyed by the municipality code exactly as written in the
	 * XML, for example "1234567" mapped to false when the exigeHierarquia attribute is absent.
	 */
	public Map<String,Boolean> exigeHierarquicaNFSe = new HashMap<String,Boolean>();
	/**
	 * Filled by loadUrlWebService and keyed by each UF piece of the estado uf attribute, with the
	 * value from Boolean.parseBoolean, so an absent attribute gives false.
	 */
	public Map<String,Boolean> exigeHierarquicaNFe = new HashMap<String,Boolean>();
	
	
	/**
	 * Only init calls this; every registry starts empty, so a loader that fails during init leaves
	 * its registry empty rather than null.
	 */
	private NFeWebServiceManager(File configDir){
		this.configDir = configDir;
		this.nfeWebServices = new NFeWebServices();
		this.cteWebServices = new CteWebServices();
		this.mdfeWebServices = new MdfeWebServices();
		this.mdeWebServices = new MdeWebServices();
		this.dfeCTeWebServices = new DFeCTeWebServices();
		this.validators = new Validators();
	}
	
	/**
	 * Throws instead of creating an instance lazily because the config directory is only known to
	 * init; callers must run init first.
	 */
	public static NFeWebServiceManager getInstance() throws Exception{
		if(nfeWebServiceManager == null)
			throw new Exception("Gerenciador de webservices não iniciado.");
		return nfeWebServiceManager;
	}
	
	/**
	 * Only the NFe registry is emptied here before loadUrls runs all five loaders; the schema
	 * store and the NFS-e providers are left as they are.
	 */
	public synchronized void reloadUrlsNfe() throws Exception{
		if(nfeWebServices != null)
			nfeWebServices.clear();
		loadUrls();
	}
	
	/**
	 * Runs the loaders in a fixed order, NFe first; an exception from one stops the loaders after
	 * it, so an NFe failure also leaves the CT-e, MDF-e, MD-e and DF-e CT-e registries unloaded.
	 */
	private synchronized static void loadUrls() throws Exception{
		nfeWebServiceManager.loadUrlWebService();
		nfeWebServiceManager.loadUrlWebServiceCte();
		nfeWebServiceManager.loadUrlWebServiceMdfe();
		nfeWebServiceManager.loadUrlWebServiceMde();
		nfeWebServiceManager.loadUrlWebServiceDFeCTe();
	}
	
	/**
	 * Discards every registered NFS-e provider and reads provedores-nfse.xml again, using the
	 * schema directory from the server config.
	 */
	public synchronized void reloadUrlsNfse() throws Exception{
		ProvedorNFSe.getInstance().limpaProvedores();
		nfeWebServiceManager.loadProvidersNFSe(ServerConfig.getInstance().getDirSchemas());
	}
	
	/**
	 * The new instance is assigned before any loading, so getInstance returns it even when every
	 * step below fails. Each later step has its own try, so a bad file only logs an error and the
	 * following steps still run. In the first block, a URL loading failure also skips loading the
	 * main schema versions.
	 */
	public synchronized static void init(File configDir) throws Exception{
		nfeWebServiceManager = new NFeWebServiceManager(configDir);
		
		try {			
			loadUrls();
			// The list overload loads versions in order and stops at the first failing one;
			// versions loaded before the failure stay registered.
			nfeWebServiceManager.loadSchemaVersion(ServerConfig.getInstance().getVersoesSchema(), ServerConfig.getInstance().getDirSchemas());
		} catch (Exception e) {
			log.error("Foi detectado um erro ao iniciar o SanNFe.\nPor isso, algum serviço pode não funcionar corretamente.", e);
		}
		try{
			
			nfeWebServiceManager.loadSchemaVersion(ServerConfig.getInstance().getVersaoSchemaDPEC(), ServerConfig.getInstance().getDirSchemas());
		} catch (Exception e) {
			log.error("Foi detectado um erro ao iniciar o SanNFe.\nPor isso, algum serviço pode não funcionar corretamente.", e);
		}
		try{	
			nfeWebServiceManager.loadProvidersNFSe(ServerConfig.getInstance().getDirSchemas());
		} catch (Exception e) {
			log.error("Foi detectado um erro ao iniciar o SanNFe.\nPor isso, algum serviço pode não funcionar corretamente.", e);
		}				
		try{	
			// The CCe setting is used like a schema version name: loadSchemaVersion looks for a
			// subdirectory with that name in the schema directory and for a pacote with that
			// versao in versoes-schemas.xml.
			nfeWebServiceManager.loadSchemaVersion(ServerConfig.getInstance().getDirSchemaCCe(), ServerConfig.getInstance().getDirSchemas());
		} catch (Exception e) {
			log.error("Foi detectado um erro ao iniciar o SanNFe.\nPor isso, algum serviço pode não funcionar corretamente.\nO erro ocorreu ao carregar os schemas para CCe", e);
		}
		try{
				nfeWebServiceManager.loadSchemaVersion(ServerConfig.getInstance().getDirSchemaEventoCancelamentoNFe(), ServerConfig.getInstance().getDirSchemas());
		}catch(Exception e){
			log.error("Foi detectado um erro ao iniciar o SanNFe.\nPor isso, algum serviço pode não funcionar corretamente.\nO erro ocorreu ao carregar os schemas para Evento de Cancelamento de NFe", e);
		}
		try{
				nfeWebServiceManager.loadSchemaVersion(ServerConfig.getInstance().getDirSchemaEventoEpec(), ServerConfig.getInstance().getDirSchemas());
		}catch(Exception e){
			log.error("Foi detectado um erro ao iniciar o SanNFe.\nPor isso, algum serviço pode não funcionar corretamente.\nO erro ocorreu ao carregar os schemas para Evento de EPEC de NFe", e);
		}
		
		try {
			nfeWebServiceManager.loadSchemaVersion(ServerConfig.getInstance().getVersoesSchemaMDe(), ServerConfig.getInstance().getDirSchemas());
		} catch (Exception e) {
			log.error("Foi detectado um erro ao iniciar o SanNFe.\nPor isso, algum serviço pode não funcionar corretamente.\nO erro ocorreu ao carregar os schemas para MDe", e);
		}
		
		try {
			nfeWebServiceManager.loadSchemaVersion(ServerConfig.getInstance().getVersoesSchemaCTe(), ServerConfig.getInstance().getDirSchemas());
		} catch (Exception e) {
			log.error("Foi detectado um erro ao iniciar o SanNFe.\nPor isso, algum serviço pode não funcionar corretamente.\nO erro ocorreu ao carregar os schemas para CTe", e);
		}
		
		try {
			nfeWebServiceManager.loadSchemaVersion(ServerConfig.getInstance().getVersoesSchemaMDFe(), ServerConfig.getInstance().getDirSchemas());
		} catch (Exception e) {
			log.error("Foi detectado um erro ao iniciar o SanNFe.\nPor isso, algum serviço pode não funcionar corretamente.\nO erro ocorreu ao carregar os schemas para MDFe", e);
		}
		
		try {
			nfeWebServiceManager.loadSchemaVersion(ServerConfig.getInstance().getVersoesSchemaDFeCTe(), ServerConfig.getInstance().getDirSchemas());
		} catch (Exception e) {
			log.error("Foi detectado um erro ao iniciar o SanNFe.\nPor isso, algum serviço pode não funcionar corretamente.\nO erro ocorreu ao carregar os schemas para DFe CTe", e);
		}
		
	}

	/**
	 * Reads every urls-mdfe block of every estado and registers each url under the fixed key "AN",
	 * without reading the estado uf attribute. An estado with no urls-mdfe is skipped, but an
	 * urls-mdfe with no url child aborts the whole load with an exception.
	 */
	@SuppressWarnings("unchecked")
    protected void loadUrlWebServiceMdfe() throws Exception {
         String nomeArqWsUrl =
            ServerConfig.getInstance().getArquivoUrlWebServices();
        validarArquivoUrl(nomeArqWsUrl, "MDF-e");
        br.com.meldaria.nfe.io.File fileArqWsUrl = new br.com.meldaria.nfe.io.File(configDir, nomeArqWsUrl);
        // The one-argument overload labels its error message as MDF-e.
        validarArqWsUrlEncontrado(fileArqWsUrl);

        SAXBuilder saxBuilder = new SAXBuilder();
        Document doc = lerArquivoUrls(saxBuilder, fileArqWsUrl);
        Element rootElem = doc.getRootElement();
        List estados = rootElem.getChildren("estado");
        estadosNaoEncontrado(estados);

        for (Object objEstado : estados) {
            Element estadoElem = (Element)objEstado;
            List<Element> urlsMdfe = estadoElem.getChildren("urls-mdfe");
            if (urlsMdfe.isEmpty())
                continue;
            for (Element urlMdfe : urlsMdfe) {
                List urlElements = urlMdfe.getChildren("url");
                if (urlElements.isEmpty())
                    throw new Exception("Nenhuma elemento url-mdfe encontrado para o estado ");
                for (Object urlElement : urlElements) {
                    Element urlElem = (Element)urlElement;
                    String nomeWebService =
                        urlElem.getAttributeValue("webService");
                    String urlProducao =
                        urlElem.getAttributeValue("producao");
                    String urlHomologacao =
                        urlElem.getAttributeValue("homologacao");
                    // The key is always "AN", so getUrlEstadoMdfe looks the service up under
                    // whatever key the company's UF or send option gives.
                    mdfeWebServices.add("AN",
                                         new MdfeWebService(urlProducao,
                                                              urlHomologacao,
                                                              nomeWebService));
                }
            }

        }
        nfeWebServices.sort();
    }

    /**
     * Same flow as the MDF-e loader, but it reads urls-mde blocks and fills the MD-e registry,
     * again under the single key "AN".
     */
    @SuppressWarnings("unchecked")
    protected void loadUrlWebServiceMde() throws Exception {
         String nomeArqWsUrl =
            ServerConfig.getInstance().getArquivoUrlWebServices();
        validarArquivoUrl(nomeArqWsUrl, "MD-e");
        br.com.meldaria.nfe.io.File fileArqWsUrl = new br.com.meldaria.nfe.io.File(configDir, nomeArqWsUrl);
        validarArqWsUrlEncontrado(fileArqWsUrl, "MD-e");

        SAXBuilder saxBuilder = new SAXBuilder();
        Document doc = lerArquivoUrls(saxBuilder, fileArqWsUrl);
        Element rootElem = doc.getRootElement();
        List estados = rootElem.getChildren("estado");
        estadosNaoEncontrado(estados);

        for (Object objEstado : estados) {
            Element estadoElem = (Element)objEstado;
            List<Element> urlsMdfe = estadoElem.getChildren("urls-mde");
            if (urlsMdfe.isEmpty())
                continue;
            for (Element urlMdfe : urlsMdfe) {
                List urlElements = urlMdfe.getChildren("url");
                if (urlElements.isEmpty())
                    throw new Exception("Nenhuma elemento url-mde encontrado para o estado ");
                for (Object urlElement : urlElements) {
                    Element urlElem = (Element)urlElement;
                    String nomeWebService =
                        urlElem.getAttributeValue("webService");
                    String urlProducao =
                        urlElem.getAttributeValue("producao");
                    String urlHomologacao =
                        urlElem.getAttributeValue("homologacao");
                    mdeWebServices.add("AN",
                                         new MdeWebService(urlProducao,
                                                              urlHomologacao,
                                                              nomeWebService));
                }
            }

        }
        nfeWebServices.sort();
    }

    /**
     * Same flow as the MDF-e loader, but it reads urls-dfe-cte blocks and fills the DF-e CT-e
     * registry under the key "AN".
     */
    @SuppressWarnings("unchecked")
    protected void loadUrlWebServiceDFeCTe() throws Exception {
         String nomeArqWsUrl =
            ServerConfig.getInstance().getArquivoUrlWebServices();
        validarArquivoUrl(nomeArqWsUrl, "DF-e CT-e");
        br.com.meldaria.nfe.io.File fileArqWsUrl = new br.com.meldaria.nfe.io.File(configDir, nomeArqWsUrl);
        validarArqWsUrlEncontrado(fileArqWsUrl, "DF-e CT-e");

        SAXBuilder saxBuilder = new SAXBuilder();
        Document doc = lerArquivoUrls(saxBuilder, fileArqWsUrl);
        Element rootElem = doc.getRootElement();
        List estados = rootElem.getChildren("estado");
        estadosNaoEncontrado(estados);

        for (Object objEstado : estados) {
            Element estadoElem = (Element)objEstado;
            List<Element> urlsDFeCTe = estadoElem.getChildren("urls-dfe-cte");
            if (urlsDFeCTe.isEmpty())
                continue;
            for (Element urlMdfe : urlsDFeCTe) {
                List urlElements = urlMdfe.getChildren("url");
                if (urlElements.isEmpty())
                    throw new Exception("Nenhuma elemento url-dfe-cte encontrado para o estado ");
                for (Object urlElement : urlElements) {
                    Element urlElem = (Element)urlElement;
                    String nomeWebService =
                        urlElem.getAttributeValue("webService");
                    String urlProducao =
                        urlElem.getAttributeValue("producao");
                    String urlHomologacao =
                        urlElem.getAttributeValue("homologacao");
                    dfeCTeWebServices.add("AN",
                                         new DFeCTeWebService(urlProducao,
                                                              urlHomologacao,
                                                              nomeWebService));
                }
            }

        }
        nfeWebServices.sort();
    }

    /**
     * Rejects a URL file whose root element has no estado children, before any registry is
     * touched.
     */
    protected void estadosNaoEncontrado(List estados) throws Exception {
        if (estados.isEmpty())
            throw new Exception("Nenhum estado configurado no arquivo de URLs");
    }

    /**
     * Overload that labels the missing-file message as "MDF-e ".
     */
    protected void validarArqWsUrlEncontrado(br.com.meldaria.nfe.io.File fileArqWsUrl) throws
                                                                Exception {
        validarArqWsUrlEncontrado(fileArqWsUrl, "MDF-e ");
    }

    protected void validarArqWsUrlEncontrado(br.com.meldaria.nfe.io.File fileArqWsUrl,
                                             String tipo) throws Exception {
        if (!fileArqWsUrl.exists())
            throw new Exception("Arquivo com url para acesso aos webservices " +
                                tipo + " informado não existe: " +
                                fileArqWsUrl.getAbsolutePath());
    }

    protected void validarArquivoUrl(String nomeArqWsUrl)throws Exception {
        validarArquivoUrl(nomeArqWsUrl, "MDF-e");
    }

    /**
     * Rejects a null or empty file name from the server config with a message that includes the
     * document type label.
     */
    protected void validarArquivoUrl(String nomeArqWsUrl,
                                     String tipo) throws Exception {
        if (nomeArqWsUrl == null || nomeArqWsUrl.isEmpty())
            throw new Exception("Arquivo com url para acesso aos webservices" +
                                tipo + "  não informado.");
    }

    /**
     * Reads conf/provedores-nfse.xml and registers each provedor with ProvedorNFSe: its URLs, its
     * municipalities, its parameters and its XSDs. The NFS-e schema directory and the XML file
     * must both exist before parsing starts. An exception in any provider aborts the rest, and
     * providers added before it stay registered. A missing XSD file on disk is the one case that
     * only logs a warning. The stream is closed in finally, and errors from close are ignored.
     */
    private void loadProvidersNFSe(String dirSchema) throws Exception{
		br.com.meldaria.nfe.io.File fileDirSchema = new br.com.meldaria.nfe.io.File(dirSchema + "/" + NFSE_DIR);
		if(!fileDirSchema.exists()){
			throw new Exception("Diretorio de schemas de NFSe não existe: " + fileDirSchema.getAbsolutePath());
		}

		br.com.meldaria.nfe.io.File fileVersoesSchema = new br.com.meldaria.nfe.io.File(configDir, "conf/provedores-nfse.xml");
		if(!fileVersoesSchema.exists()){
			throw new Exception("Arquivo xml de versões de schemas NFSe não existe: " + fileVersoesSchema.getAbsolutePath());
		}
		
		InputStream schemaInput = null;
		try{			
			
			SAXBuilder saxBuilder = new SAXBuilder();
			schemaInput = new FileInputStream(fileVersoesSchema);
			Document doc = saxBuilder.build(schemaInput);
			Element rootElem = doc.getRootElement();
			
			// Each provedor nome is the provider key, the folder name for its XSDs and the prefix
			// of its schema names.
			List versoes = rootElem.getChildren("provedor");
			for(Object objVer : versoes){
				Element versaoElem = (Element)objVer;
				String provedor = versaoElem.getAttributeValue("nome");
				log.debug("Provedor: "+provedor);
				
				// Throws if the municipios element is missing or holds no municipio, so every
				// provider has at least one municipality.
				Element municipiosElem = versaoElem.getChild("municipios");
				if (municipiosElem == null){
					throw new Exception("Pelo menos um municipio deve ser informado no xml de provedores de NFSe");
				}
				Collection listMunicip = municipiosElem.getChildren("municipio");
				if(listMunicip == null  || listMunicip.isEmpty()){
					throw new Exception("Pelo menos um municipio deve ser informado no xml de provedores de NFSe");
				}

				URL urlProducao = null;
				URL urlHomologacao = null;
				Map<String, UrlWebServiceInfo> urlByWsName = null;
				// ".//urls" matches any descendant, so a municipio urls block also sets urlsElem;
				// municipioUrlsElem tells that case apart, which gives the three URL modes below.
				Element urlsElem = (Element) XMLUtils.SimpleXPath.selectSingleNode(versaoElem,".//urls");
				Element municipioUrlsElem = (Element) XMLUtils.SimpleXPath.selectSingleNode(versaoElem,".//municipio/urls");
				// The provider-wide single URL pair; it is used only when no urls element exists
				// anywhere under the provider.
				Element urlsProvedorElem = versaoElem.getChild("url");
				Element urlProdElem = XMLUtils.getChild(urlsProvedorElem, "producao");
				Element urlHomElem = XMLUtils.getChild(urlsProvedorElem, "homologacao");
				
				// Mode one, with no urls anywhere: producao text is always parsed, so an empty
				// producao element raises MalformedURLException, while an empty homologacao text
				// leaves urlHomologacao null. A protocolo attribute registers its value for that
				// URL's host.
				if (urlsElem == null && municipioUrlsElem == null){
					if(urlProdElem != null){
						urlProducao =  new URL(urlProdElem.getText());
						String protocoloProducao = XMLUtils.getAttributeAsString(urlProdElem, "protocolo");
						if (StringUtils.isNotEmpty(protocoloProducao)){
							ProvedorNFSe.getInstance().addSslProtocolByHost(urlProducao.getHost(), protocoloProducao);
						}
					}
				    if(urlHomElem != null){
						String sUrl = StringUtils.getEmptyAsNull( urlHomElem.getText() );
						if(sUrl != null && !"".equals(sUrl)){
							urlHomologacao = new URL(sUrl);
							String protocoloHomologacao = XMLUtils.getAttributeAsString(urlHomElem, "protocolo");
							if (StringUtils.isNotEmpty(protocoloHomologacao)){
								ProvedorNFSe.getInstance().addSslProtocolByHost(urlHomologacao.getHost(), protocoloHomologacao);
							}
						}				    	
				    }
				} else if(municipioUrlsElem == null){
					if (urlProdElem != null || urlHomElem != null){
						throw new Exception("Erro na configuração do provedor: " + provedor +". Quando utilizado o elemento <urls> não pode ter configurado o elemento <url>.");
					}
					Collection listUrls = urlsElem.getChildren("url");
					if (listUrls == null || listUrls.isEmpty()){
						throw new Exception("Erro na configuração do provedor: " + provedor +". Lista de <urls> vazia.");
					}
					urlByWsName = new HashMap<String, UrlWebServiceInfo>();
					for (Iterator iterator = listUrls.iterator(); iterator.hasNext();) {
						Element url = (Element) iterator.next();
						String wsName = url.getAttributeValue("ws");
						String uProd = url.getAttributeValue("producao");
						String uHom = url.getAttributeValue("homologacao");
						// Duplicate ws names abort the whole load; an entry without a ws attribute
						// is stored under a null key, and a second one counts as a duplicate.
						if (urlByWsName.containsKey(wsName)){
							throw new Exception("Erro na configuração do provedor: " + provedor +". Url para o webservice: "+wsName+" duplicado.");
						}
						UrlWebServiceInfo wsInfo = new UrlWebServiceInfo(uProd, uHom);
						urlByWsName.put(wsName, wsInfo);
						// A protocol is registered per environment from protocoloProducao or
						// protocoloHomologacao, and only when that environment's URL is non-empty;
						// the URL is parsed here only to get its host, so a malformed one throws.
						if(StringUtils.isNotEmpty(wsInfo.getUrlProducao())){
							String protocoloProducao = url.getAttributeValue("protocoloProducao");
							if (StringUtils.isNotEmpty(protocoloProducao)){
								ProvedorNFSe.getInstance().addSslProtocolByHost((new URL(wsInfo.getUrlProducao())).getHost(), protocoloProducao);
							}
						}
						if(StringUtils.isNotEmpty(wsInfo.getUrlHomologacao())){
							String protocoloHomologacao = url.getAttributeValue("protocoloHomologacao");
							if (StringUtils.isNotEmpty(protocoloHomologacao)){
								ProvedorNFSe.getInstance().addSslProtocolByHost((new URL(wsInfo.getUrlHomologacao())).getHost(), protocoloHomologacao);
							}
						}
					}
				}
				
				// Municipality codes become Integer keys, so a second municipio with the same code
				// replaces the earlier entry.
				Map<Integer,ProvedorNFSe.MunicipioInfo> municipiosPorCodigo = new HashMap<Integer,ProvedorNFSe.MunicipioInfo>();
				for (Iterator iterator = listMunicip.iterator(); iterator.hasNext();) {
					Element munElem = (Element) iterator.next();
					String cod = munElem.getAttributeValue("codigo");
					boolean exigeHierarquia = false;
					// Boolean.parseBoolean makes "TRUE" true and any value other than a
					// case-insensitive "true", such as "yes", false.
					if(munElem.getAttributeValue("exigeHierarquia")!=null){
						exigeHierarquia = Boolean.parseBoolean(munElem.getAttributeValue("exigeHierarquia"));
					}
					URL urlMunProd = null;
					URL urlMunHom = null;
					// Descendant search for the municipality's own URL pair; the first match is
					// used, and a missing element leaves that URL null.
					Element urlMunProdElem = (Element) XMLUtils.SimpleXPath.selectSingleNode(munElem, ".//url/producao");
					Element urlMunHomElem = (Element) XMLUtils.SimpleXPath.selectSingleNode(munElem, ".//url/homologacao");
					if (urlMunProdElem != null){
						urlMunProd = new URL(urlMunProdElem.getText());
						String protocoloProducao = XMLUtils.getAttributeAsString(urlMunProdElem, "protocolo");
						if (StringUtils.isNotEmpty(protocoloProducao)){
							ProvedorNFSe.getInstance().addSslProtocolByHost(urlMunProd.getHost(), protocoloProducao);
						}						
					}
					if(urlMunHomElem != null){
						String sUrl = StringUtils.getEmptyAsNull( urlMunHomElem.getText() );
						if(sUrl != null && !"".equals(sUrl)){
							urlMunHom = new URL(sUrl);
							String protocoloHomologacao = XMLUtils.getAttributeAsString(urlMunHomElem, "protocolo");
							if (StringUtils.isNotEmpty(protocoloHomologacao)){
								ProvedorNFSe.getInstance().addSslProtocolByHost(urlMunHom.getHost(), protocoloHomologacao);
							}														
						}
					}
					// A municipality's own urls block follows the same rules as the provider-level
					// one: it must not be empty, and ws names must be unique within it.
					Element urlsMunElem = (Element) XMLUtils.SimpleXPath.selectSingleNode(munElem,".//urls");
					HashMap<String, UrlWebServiceInfo> urlMunicipioByWsName = null;
					if(urlsMunElem!=null){
						Collection listUrls = urlsMunElem.getChildren("url");
						if (listUrls == null || listUrls.isEmpty()){
							throw new Exception("Erro na configuração do provedor: " + provedor +". Lista de <urls> vazia.");
						}
						if(listUrls != null  && !listUrls.isEmpty()){
							urlMunicipioByWsName = new HashMap<String,UrlWebServiceInfo>();
							for (Iterator iterator2 = listUrls.iterator(); iterator2.hasNext();) {
								Element url = (Element) iterator2.next();
								String wsName = url.getAttributeValue("ws");
								String uProd = url.getAttributeValue("producao");
								String uHom = url.getAttributeValue("homologacao");
								if (urlMunicipioByWsName.containsKey(wsName)){
									throw new Exception("Erro na configuração do provedor: " + provedor +". Url para o webservice: "+wsName+" duplicado.");
								}
								UrlWebServiceInfo wsInfo = new UrlWebServiceInfo(uProd, uHom);
								urlMunicipioByWsName.put(wsName, wsInfo);
								
								if(StringUtils.isNotEmpty(wsInfo.getUrlProducao())){
									String protocoloProducao = url.getAttributeValue("protocoloProducao");
									if (StringUtils.isNotEmpty(protocoloProducao)){
										ProvedorNFSe.getInstance().addSslProtocolByHost((new URL(wsInfo.getUrlProducao())).getHost(), protocoloProducao);
									}
								}
								if(StringUtils.isNotEmpty(wsInfo.getUrlHomologacao())){
									String protocoloHomologacao = url.getAttributeValue("protocoloHomologacao");
									if (StringUtils.isNotEmpty(protocoloHomologacao)){
										ProvedorNFSe.getInstance().addSslProtocolByHost((new URL(wsInfo.getUrlHomologacao())).getHost(), protocoloHomologacao);
									}
								}
							}
						}
					}
					
					// parseInt rejects a missing or non-numeric code, for example "12a", and the
					// NumberFormatException is rethrown as IllegalStateException carrying the
					// code. A municipality with urls gets the map form; otherwise it gets its own
					// URL pair, which may be null.
					try{
						Integer codMun = Integer.parseInt(cod);
						if(urlMunicipioByWsName != null)
							municipiosPorCodigo.put(codMun, new ProvedorNFSe.MunicipioInfo(codMun, urlMunicipioByWsName));
						else
							municipiosPorCodigo.put(codMun, new ProvedorNFSe.MunicipioInfo(codMun,urlMunProd, urlMunHom));
						// The flag is recorded only after the code parses, keyed by the original
						// string.
						exigeHierarquicaNFSe.put(cod,exigeHierarquia);
					} catch(NumberFormatException e){
						throw new IllegalStateException("Código do município inválido: "+cod);
					}
					
				}
				
				// Provider-level XSD block; it is used only when no municipio has its own xsds.
				Element xsdsElem = (Element) XMLUtils.SimpleXPath.selectSingleNode(versaoElem,".//xsds");
				
				// Once any municipio carries xsds, every municipio must carry them, or the load
				// throws. Their schemas are named provider@code@name so that each municipality
				// gets separate entries.
				if(provedorTemXSDPorMunicipio(versaoElem)){
					Collection<Element> municipiosColElem = XMLUtils.SimpleXPath.selectNodes(versaoElem, ".//municipio");
					for (Element municipioElement:municipiosColElem) {
						String codigoMunicipio = municipioElement.getAttributeValue("codigo");
						Element xdsPorMunicipioElem = (Element) XMLUtils.SimpleXPath.selectSingleNode(municipioElement,".//xsds");
						if(xdsPorMunicipioElem != null){
							try{
								// The municipality is flagged as having its own XSD before the
								// files are checked, so the flag stays set even when processarXSD
								// then only logs a FileNotFoundException.
								ProvedorNFSe.getInstance().adicionarMunicipioComXsdProprio(Integer.parseInt(codigoMunicipio));
							}catch(NumberFormatException nfe){
								throw new Exception("O código de município informado não possui um valor numérico válido: "+codigoMunicipio+". Verifique o arquivo provedores-nfse.xml.");
							}
							try{
								// Only FileNotFoundException is downgraded to a warning; any other
								// exception from processarXSD aborts the provider load.
								processarXSD(xdsPorMunicipioElem, fileDirSchema, provedor, codigoMunicipio);
							} catch(FileNotFoundException e){
								log.warn("Erro ao carregar o diretório do provedor "+provedor,e);
							}
						} else {
							throw new Exception("Não foi encontrado um XSD para o município "+codigoMunicipio+". Verifique o arquivo provedores-nfse.xml.");
						}
					}
				} else {
					if(xsdsElem!=null){
						try{
							processarXSD(xsdsElem, fileDirSchema, provedor);
						} catch(FileNotFoundException e){
							log.warn("Erro ao carregar o diretório do provedor "+provedor,e);
						}
					}
				}
					
				
				// Optional key/value parameters; a repeated nome keeps the last valor, and a param
				// without valor maps to null.
				Element paramsElem = versaoElem.getChild("parametros");
				
				Map<String,String> parametros = new HashMap<String, String>();
				
				if (paramsElem!=null){
					List listParam = paramsElem.getChildren("param");
					for (Iterator iterator = listParam.iterator(); iterator.hasNext();) {
						Element p = (Element) iterator.next();
						parametros.put(p.getAttributeValue("nome"), p.getAttributeValue("valor"));
					}
				}
				
				
				
				// The per-service URL map takes precedence when it has entries; otherwise the
				// single pair is used, which is null on both sides in mode three.
				if(urlByWsName != null && !urlByWsName.isEmpty())
					ProvedorNFSe.getInstance().addProvedor(provedor, urlByWsName,municipiosPorCodigo, parametros);
				else
					ProvedorNFSe.getInstance().addProvedor(provedor, urlProducao, urlHomologacao, municipiosPorCodigo, parametros);
			}
			// Sorted once after every provider has been added; all NFS-e entries use version
			// "1.00", so the order among them does not change lookups.
			validators.sort();
		} finally {
			if(schemaInput != null)
			try {
				schemaInput.close();
			} catch (Exception e) {//no-op
			}
		}
	}
    
    /**
     * Every NFS-e validator is stored under version "1.00", which matches the version used by
     * validarXmlNFSe and getSchemaNFSe.
     */
    private void addNFSeValidator(String nome, NFeValidator nFeValidator) {
    	addValidator("1.00", nome, nFeValidator);
    }	
    
	/**
	 * Stores the validator under its schema name with the NFeValidator type tag, next to any
	 * SchemaInfo that has the same name.
	 */
	private void addValidator(String versao, String nome, NFeValidator nFeValidator) {
		this.validators.add(nome, new Validator(versao, TYPE_VALIDATOR_NFVALIDATOR, nFeValidator));
	}
    
	private void addSchemaNFSe(SchemaInfo schemaInfo) {
		addSchema("1.00", schemaInfo);
	}
	

	/**
	 * Keys the entry by the name the SchemaInfo reports, and tags it as a schema so getSchema can
	 * separate it from validators.
	 */
	private void addSchema(String versao,SchemaInfo schemaInfo) {
		this.validators.add(schemaInfo.getNome(), new Validator(versao, TYPE_VALIDATOR_SCHEMAINFO, schemaInfo));
	}
	
	/**
	 * Signs the first infDPEC element. The callback hands the signer a map from the reference
	 * "#"+Id to the element, and the bytes the signer writes into the in-memory buffer are
	 * returned. For Id "DPEC123" the key is "#DPEC123".
	 */
	public byte[] assinarDPEC(final AssinadorNFe assinadorNFe,InputStream input) throws Exception{
		OutputStream output = new ByteArrayOutputStream();

		assinadorNFe.assinar(input, output, new ElementSign() {

			
			public Map<String, org.w3c.dom.Element> getElements(
					org.w3c.dom.Document docInput) {
				// A LinkedHashMap keeps the elements in document order for the signer.
				Map<String,org.w3c.dom.Element> ret = new LinkedHashMap<String,org.w3c.dom.Element>();
				
				NodeList nodeList = docInput.getElementsByTagName("infDPEC");
				Node node = nodeList.item(0);
				org.w3c.dom.Element infNfe = (org.w3c.dom.Element) node;
				String nfeId = "#" + infNfe.getAttribute("Id");
				 ret.put(nfeId, infNfe);
				
				return ret;
			}
		});
		
		byte[] xmlSig = ((ByteArrayOutputStream)output).toByteArray();
		return xmlSig;
	}
	
	/**
	 * Uses LoteRps as the element name when the caller gives none.
	 */
	public byte[] assinarLoteRps(final AssinadorNFe assinadorNFe,InputStream input) throws Exception{
		return assinarLoteRps(assinadorNFe, input, "LoteRps"	);
	}
	
	/**
	 * Signs the first element with the given local name in any namespace. The reference comes from
	 * the lowercase id attribute and falls back to Id when id is absent, because getAttribute
	 * returns an empty value for a missing attribute, which getEmptyAsNull turns into null.
	 */
	public byte[] assinarLoteRps(final AssinadorNFe assinadorNFe,InputStream input, final String elementNameToSign) throws Exception{
		OutputStream output = new ByteArrayOutputStream();

		assinadorNFe.assinar(input, output, new ElementSign() {

			public Map<String, org.w3c.dom.Element> getElements(
					org.w3c.dom.Document docInput) {
				Map<String,org.w3c.dom.Element> ret = new LinkedHashMap<String,org.w3c.dom.Element>();
				NodeList nodeList = docInput.getElementsByTagNameNS("*", elementNameToSign);
				Node node = nodeList.item(0);
				org.w3c.dom.Element infNfe = (org.w3c.dom.Element) node;
				String nfeId = StringUtils.getEmptyAsNull(infNfe.getAttribute("id"));
				if(nfeId == null)
					nfeId = infNfe.getAttribute("Id");
				nfeId = "#" + nfeId;
				ret.put(nfeId, infNfe);
				return ret;
			}
		});
		
		byte[] xmlSig = ((ByteArrayOutputStream)output).toByteArray();
		return xmlSig;
	}
	
	/**
	 * Signs one element per Rps found in any namespace: the first child node of each Rps, which
	 * must be an element for the cast to hold. Throws IllegalStateException when the document has
	 * no Rps. Children without an id or Id are left out, so the map can come back empty.
	 */
	public byte[] assinarRps(final AssinadorNFe assinadorNFe,InputStream input) throws Exception{
		OutputStream output = new ByteArrayOutputStream();

		assinadorNFe.assinar(input, output, new ElementSign() {

			
			public Map<String, org.w3c.dom.Element> getElements(
					org.w3c.dom.Document docInput) {
				Map<String,org.w3c.dom.Element> ret = new LinkedHashMap<String,org.w3c.dom.Element>();
				NodeList nodeList = docInput.getElementsByTagNameNS("*", "Rps");
				if(nodeList == null ||  nodeList.getLength() == 0){
					throw new IllegalStateException("Estrutura do xml inválido. Não foi encontrado o elemento <Rps>" );
				}
				for(int i = 0; i < nodeList.getLength(); i++){
					org.w3c.dom.Element rpsElem = (org.w3c.dom.Element) nodeList.item(i);
					org.w3c.dom.Element infNfe = (org.w3c.dom.Element) rpsElem.getFirstChild();
					String nfeId = StringUtils.getEmptyAsNull(infNfe.getAttribute("id"));
					if(nfeId == null)
						nfeId = infNfe.getAttribute("Id");
					// Entries with no usable id are skipped rather than signed with a bare "#"
					// reference.
					if(StringUtils.isNotEmpty(nfeId)){
						nfeId = "#"+nfeId;
						ret.put(nfeId, infNfe);
					}
				}
				return ret;
			}
		});
		
		byte[] xmlSig = ((ByteArrayOutputStream)output).toByteArray();
		return xmlSig;
	}
	
	/**
	 * Puts the first element with the given local name under an empty key instead of a "#"
	 * reference, and returns whatever the signer writes for it.
	 */
	public byte[] assinarDocumentoXml(final AssinadorNFe assinadorNFe,InputStream input,final String elementNameToSign) throws Exception{
		OutputStream output = new ByteArrayOutputStream();

		assinadorNFe.assinar(input, output, new ElementSign() {

			
			public Map<String, org.w3c.dom.Element> getElements(
					org.w3c.dom.Document docInput) {
				Map<String,org.w3c.dom.Element> ret = new LinkedHashMap<String,org.w3c.dom.Element>();
				NodeList nodeList = docInput.getElementsByTagNameNS("*", elementNameToSign);
				org.w3c.dom.Element elem = (org.w3c.dom.Element) nodeList.item(0);
				ret.put("", elem);
				return ret;
			}
		});
		
		byte[] xmlSig = ((ByteArrayOutputStream)output).toByteArray();
		return xmlSig;
	}
	
	
	/**
	 * Signs the first child node of every NFe element, normally its info element, under "#"+Id; a
	 * batch of three NFe gives three entries in document order. getElementsByTagName matches the
	 * qualified name, with no namespace filter.
	 */
	public byte[] assinarNotas(final AssinadorNFe assinadorNFe,InputStream input) throws Exception{
		OutputStream output = new ByteArrayOutputStream();

		assinadorNFe.assinar(input, output, new ElementSign() {

			
			public Map<String, org.w3c.dom.Element> getElements(
					org.w3c.dom.Document docInput) {
				Map<String,org.w3c.dom.Element> ret = new LinkedHashMap<String,org.w3c.dom.Element>();
				NodeList nodeList = docInput.getElementsByTagName("NFe");
				for(int i = 0; i < nodeList.getLength(); i++){
					org.w3c.dom.Element elemNFe = (org.w3c.dom.Element) nodeList.item(i);							
					Node node = elemNFe.getChildNodes().item(0);
					org.w3c.dom.Element infNfe = (org.w3c.dom.Element) node;
					String nfeId = "#" + infNfe.getAttribute("Id");
					ret.put(nfeId, infNfe);
				}
				return ret;
			}
		});
		
		byte[] xmlSig = ((ByteArrayOutputStream)output).toByteArray();
		return xmlSig;
	}
	
	/**
	 * Looks for CTe elements and falls back to CTeOS only when no CTe exists; the first child node
	 * of each one is signed under "#"+Id.
	 */
	public byte[] assinarNotasCTe(final AssinadorNFe assinadorNFe,InputStream input) throws Exception{
		OutputStream output = new ByteArrayOutputStream();

		assinadorNFe.assinar(input, output, new ElementSign() {

			
			public Map<String, org.w3c.dom.Element> getElements(
					org.w3c.dom.Document docInput) {
				Map<String,org.w3c.dom.Element> ret = new LinkedHashMap<String,org.w3c.dom.Element>();
				NodeList nodeList = docInput.getElementsByTagName("CTe");
				if(nodeList.getLength() == 0)
				{
					nodeList = docInput.getElementsByTagName("CTeOS");	
				}
				for(int i = 0; i < nodeList.getLength(); i++){
					org.w3c.dom.Element elemNFe = (org.w3c.dom.Element) nodeList.item(i);							
					Node node = elemNFe.getChildNodes().item(0);
					org.w3c.dom.Element infNfe = (org.w3c.dom.Element) node;
					String nfeId = "#" + infNfe.getAttribute("Id");
					ret.put(nfeId, infNfe);
				}
				return ret;
			}
		});
		
		byte[] xmlSig = ((ByteArrayOutputStream)output).toByteArray();
		return xmlSig;
	}

	/**
	 * Signs the first child of each MDFe only when that child is an element, so an MDFe whose
	 * first child is a text node is left out of the map without an error.
	 */
	public byte[] assinarMDFe(final AssinadorNFe assinadorNFe,InputStream input) throws Exception{
		OutputStream output = new ByteArrayOutputStream();
		
		assinadorNFe.assinar(input, output, new ElementSign() {
			
			
			public Map<String, org.w3c.dom.Element> getElements(
					org.w3c.dom.Document docInput) {
				Map<String,org.w3c.dom.Element> ret = new LinkedHashMap<String,org.w3c.dom.Element>();
				NodeList nodeList = docInput.getElementsByTagName("MDFe");
				for(int i = 0; i < nodeList.getLength(); i++){
					org.w3c.dom.Element elemNFe = (org.w3c.dom.Element) nodeList.item(i);							
					Node node = elemNFe.getChildNodes().item(0);
					if(node instanceof org.w3c.dom.Element){
						org.w3c.dom.Element infNfe = (org.w3c.dom.Element) node;
						String nfeId = "#" + infNfe.getAttribute("Id");
						ret.put(nfeId, infNfe);
					}
				}
				return ret;
			}
		});
		
		byte[] xmlSig = ((ByteArrayOutputStream) output).toByteArray();
		return xmlSig;
	}
	
	/**
	 * Same selection as assinarNotasCTe: every CTe, or every CTeOS when there is no CTe, with each
	 * first child node signed under "#"+Id.
	 */
	public byte[] assinarCte(final AssinadorNFe assinadorNFe,InputStream input) throws Exception{
		OutputStream output = new ByteArrayOutputStream();
		
		assinadorNFe.assinar(input, output, new ElementSign() {
			
			
			public Map<String, org.w3c.dom.Element> getElements(
					org.w3c.dom.Document docInput) {
				Map<String,org.w3c.dom.Element> ret = new LinkedHashMap<String,org.w3c.dom.Element>();
				NodeList nodeList = docInput.getElementsByTagName("CTe");
				if(nodeList.getLength() == 0){
					nodeList = docInput.getElementsByTagName("CTeOS");
				}
				for(int i = 0; i < nodeList.getLength(); i++){
					org.w3c.dom.Element elemNFe = (org.w3c.dom.Element) nodeList.item(i);							
					Node node = elemNFe.getChildNodes().item(0);
					org.w3c.dom.Element infNfe = (org.w3c.dom.Element) node;
					String nfeId = "#" + infNfe.getAttribute("Id");
					ret.put(nfeId, infNfe);
				}
				return ret;
			}
		});
		
		byte[] xmlSig = ((ByteArrayOutputStream) output).toByteArray();
		return xmlSig;
	}
	
	/**
	 * Signs each infInut element itself, not a child of it, under "#"+Id.
	 */
	public byte[] assinarInutilizacaoCteXml(final AssinadorNFe assinadorNFe,InputStream input) throws Exception{
		OutputStream output = new ByteArrayOutputStream();
		
		assinadorNFe.assinar(input, output, new ElementSign() {
			
			public Map<String, org.w3c.dom.Element> getElements(org.w3c.dom.Document docInput) {
				Map<String, org.w3c.dom.Element> ret = new LinkedHashMap<String, org.w3c.dom.Element>();
				NodeList nodeList = docInput.getElementsByTagName("infInut");
				for (int i = 0; i < nodeList.getLength(); i++) {
					org.w3c.dom.Element elemNFe = (org.w3c.dom.Element) nodeList.item(i);
					String nfeId = "#" + elemNFe.getAttribute("Id");
					ret.put(nfeId, elemNFe);
				}
				return ret;
			}
		});
		
		byte[] xmlSig = ((ByteArrayOutputStream) output).toByteArray();
		return xmlSig;
	}
	
	/**
	 * Signs every infEvento element itself, so a batch with several events yields one entry per
	 * event.
	 */
	public byte[] assinarRecepcaoEventoCte(final AssinadorNFe assinadorNFe, InputStream input) throws Exception{
		OutputStream output = new ByteArrayOutputStream();
		
		assinadorNFe.assinar(input, output, new ElementSign() {
			
			public Map<String, org.w3c.dom.Element> getElements(org.w3c.dom.Document docInput) {
				Map<String, org.w3c.dom.Element> ret = new LinkedHashMap<String, org.w3c.dom.Element>();
				NodeList nodeList = docInput.getElementsByTagName("infEvento");
				for (int i = 0; i < nodeList.getLength(); i++) {
					org.w3c.dom.Element elemNFe = (org.w3c.dom.Element) nodeList.item(i);
					String nfeId = "#" + elemNFe.getAttribute("Id");
					ret.put(nfeId, elemNFe);
				}
				return ret;
			}
		});
		
		byte[] xmlSig = ((ByteArrayOutputStream) output).toByteArray();
		return xmlSig;
	}
	
	/**
	 * Puts the schema version into the template; for version "1.00" the header carries
	 * <versaoDados>1.00</versaoDados>.
	 */
	public String buildCabecalhoMDe(SchemaInfo schemaInfo) {
		return String.format(CABECALHO_XML_MDE, schemaInfo.getVersao());
    }
	
	public String buildCabecalho(SchemaInfo schemaInfo) {
		return String.format(CABECALHO_XML, schemaInfo.getVersao());
	}
	
	public String buildCabecalhoCte(SchemaInfo schemaInfo) {
		return String.format(CABECALHO_XML_CTE, schemaInfo.getVersao());
	}
	
	public String buildCabecalhoMdfe(SchemaInfo schemaInfo) {
		return String.format(CABECALHO_XML_MDFE, schemaInfo.getVersao());
	}
	
	/**
	 * NFS-e schemas are all stored under "1.00", so this lookup matches the first one registered
	 * under that name.
	 */
	public SchemaInfo getSchemaNFSe(String nome)throws Exception {
		return getSchema("1.00", nome);
	}
	
	/**
	 * Returns the first SchemaInfo under that name whose version is equal to or above the
	 * requested one in the ascending list, and throws when there is none. With entries "3.10" and
	 * "4.00", a request for "3.50" gets "4.00".
	 */
	public SchemaInfo getSchema(String versao,String nome) throws Exception{
		SchemaInfo schemaInfo = (SchemaInfo) validators.find(TYPE_VALIDATOR_SCHEMAINFO, nome, versao);
		if(schemaInfo == null){
			throw new Exception("Schema: "+nome+" não existe para versão.");
		}
		return schemaInfo;
	}
	
	/**
	 * Wraps getUrlStringEstado and rethrows a parse error as MalformedURLException with the URL
	 * text, plus the original message in parentheses when it has one.
	 */
	public URL getUrlEstado(EmpresaInfo empresaInfo,
	                        String nomeWebService) throws Exception {

		String url =  getUrlStringEstado(empresaInfo,nomeWebService);
		
		URL u = null;
		try{
			u = new URL(url);
		} catch(MalformedURLException e){
			String msg  = StringUtils.getEmptyAsNull(e.getMessage());
			MalformedURLException m = new MalformedURLException("A url: "+url+" é inválida."+(msg == null ? "":"("+msg+")"));
			throw m;
		}
		
		return u;  
	}
	
	
	/**
	 * Resolves the NFe/NFC-e URL for a company. NFeWebServices.find picks the newest entry whose
	 * version is not above the document version and whose type matches the document or is "all".
	 * tipoAmbiente "1" selects production, and any other value selects homologation.
	 */
	public String getUrlStringEstado(EmpresaInfo empresaInfo, String nomeWebService) throws Exception {
		String uf = empresaInfo.getUf();
		
		// Any send option other than SEFAZ and OFFLINE_NFCE replaces the UF, and its name becomes
		// the registry key.
		if((empresaInfo.getOpcaoEnvio() != OpcaoEnvio.SEFAZ) && (empresaInfo.getOpcaoEnvio() != OpcaoEnvio.OFFLINE_NFCE))
			uf = empresaInfo.getOpcaoEnvio().toString();
				
		WebService webService = nfeWebServices.find(uf, empresaInfo.getVersaoDocumento(),nomeWebService, empresaInfo.getTipoDocumento());
		// throwMsgInvalidUrlWebService always throws, so webService is non-null after this check.
		if(webService == null){
			throwMsgInvalidUrlWebService(empresaInfo, nomeWebService);
		}
			
		
		// When the mock is enabled, the registry URLs are ignored, and the mock base URL from
		// config is joined with a fixed path per service name. A document version of "4.00" or
		// above, compared as strings, selects the version-4 paths and records the matched entry's
		// version in the session first.
		if(ServerConfig.getInstance().useSefazMock()) {
			Map<String, String> wsSufixNames = new HashMap<>();
			if (empresaInfo.getTipoDocumento().equals("nfe") || empresaInfo.getTipoDocumento().equals("nfce")) {
				if (empresaInfo.getVersaoDocumento().compareTo("4.00") >= 0) {
					SanNFeSession.getCurrentSession().putProperty("versao.url", webService.versao);
					wsSufixNames.put("NfeStatusServico", "/NFe/NfeStatusServico4.ws");
					wsSufixNames.put("NfeRecepcao", "/NFe/NFeAutorizacao4.ws");
					wsSufixNames.put("NfeRetRecepcao", "/NFe/NFeRetAutorizacao4.ws");
					wsSufixNames.put("NfeConsultaNF", "/NFe/NfeConsulta4.ws");
					wsSufixNames.put("NfeInutilizacao", "/NFe/NfeInutilizacao4.ws");
					wsSufixNames.put("NfeCancelamento", "/NFe/NfeCancelamento4.ws");
					wsSufixNames.put("NfeRecepcaoEvento", "/NFe/RecepcaoEvento4.ws");
					wsSufixNames.put("NfeConsultaCadastro", "/NFe/NfeConsultaCadastro4.ws");
					wsSufixNames.put("QRCode", "/NFe/QRCode.ws");
				} else {
					wsSufixNames.put("NfeStatusServico", "/NFe/NfeStatusServico2.ws");
					wsSufixNames.put("NfeRecepcao", "/NFe/NfeRecepcao2.ws");
					wsSufixNames.put("NfeRetRecepcao", "/NFe/NfeRetRecepcao2.ws");
					wsSufixNames.put("NfeConsultaNF", "/NFe/NfeConsulta2.ws");
					wsSufixNames.put("NfeInutilizacao", "/NFe/NfeInutilizacao2.ws");
					wsSufixNames.put("NfeCancelamento", "/NFe/NfeCancelamento2.ws");
					wsSufixNames.put("NfeRecepcaoEvento", "/NFe/RecepcaoEvento.ws");
					wsSufixNames.put("NfeConsultaCadastro", "/NFe/NfeConsultaCadastro2.ws");
					wsSufixNames.put("QRCode", "/NFe/QRCode.ws");
				}
			}

			StringBuilder url = new StringBuilder();
			url.append(ServerConfig.getInstance().getSefazMockUrl());
			url.append(wsSufixNames.get(nomeWebService));
			return url.toString();
		}

		// An empty URL is treated like a missing one, so a service configured for only one
		// environment fails with the same message for the other.
		String url = webService.getUrlHomologacao();
		if("1".equals(empresaInfo.getTipoAmbiente())){
			url = webService.getUrlProducao();
		}
		url = StringUtils.getEmptyAsNull(url);
		
		if(url == null){
			throwMsgInvalidUrlWebService(empresaInfo, nomeWebService);
		}
		
		// A session is required even though the URL is already resolved; the matched entry's
		// version is stored in it under "versao.url".
		if(SanNFeSession.getCurrentSession() == null){
			 throw new Exception("Sessão do sannfe não iniciada.");
		}
		
		SanNFeSession.getCurrentSession().putProperty("versao.url", webService.versao);
		
		return url;	
	}
	
	/**
	 * Unlike the NFe lookup, any send option other than SEFAZ replaces the UF, OFFLINE_NFCE
	 * included, and the CT-e registry is searched by key and name only, with no version or type.
	 */
	public URL getUrlEstadoCte(EmpresaInfo empresaInfo, String nomeWebService) throws Exception {
		String uf = empresaInfo.getUf();
		
		if(empresaInfo.getOpcaoEnvio() != OpcaoEnvio.SEFAZ)
			uf = empresaInfo.getOpcaoEnvio().toString();
		
		CteWebService cteWebService = cteWebServices.find(uf, nomeWebService);
		if(cteWebService == null){
			throwMsgInvalidUrlWebService(empresaInfo, nomeWebService);
		}

		// The mock paths are defined only for documents of type "cte".
		if(ServerConfig.getInstance().useSefazMock()) {
			Map<String, String> wsSufixNames = new HashMap<>();
			if (empresaInfo.getTipoDocumento().equals("cte")) {
					wsSufixNames.put("CteStatusServico", "/CTe/CTeStatusServico.ws");
					wsSufixNames.put("CteRecepcao", "/CTe/CTeRecepcao.ws");
					wsSufixNames.put("CteRetRecepcao", "/CTe/CteRetRecepcao.ws");
					wsSufixNames.put("CteRecepcaoEvento", "/CTe/CTeRecepcaoEvento.ws");
					wsSufixNames.put("CteInutilizacao", "/CTe/CTeInutilizacao.ws");
					wsSufixNames.put("CteConsultaProtocolo", "/CTe/CteConsulta.ws");
			}

			StringBuilder url = new StringBuilder();
			url.append(ServerConfig.getInstance().getSefazMockUrl());
			url.append(wsSufixNames.get(nomeWebService));

			try {
				return new URL(url.toString());
			} catch (MalformedURLException e) {
				String msg = StringUtils.getEmptyAsNull(e.getMessage());
				MalformedURLException m = new MalformedURLException("A url: " + url + " é inválida." + (msg == null ? "" : ("(" + msg + ")")));
				throw m;
			}
		}
		
		// tipoAmbiente "1" selects production and anything else selects homologation; an empty
		// result is reported as missing configuration.
		String urlAddress = cteWebService.getUrlHomologacao();
		if("1".equals(empresaInfo.getTipoAmbiente())){
			urlAddress = cteWebService.getUrlProducao();
		}
		urlAddress = StringUtils.getEmptyAsNull(urlAddress);
		
		if(urlAddress == null){
			throwMsgInvalidUrlWebService(empresaInfo, nomeWebService);
		}
		
		URL url = null;
		try {
			url = new URL(urlAddress);

		} catch (MalformedURLException e) {
			String msg = StringUtils.getEmptyAsNull(e.getMessage());
			MalformedURLException m = new MalformedURLException("A url: " + urlAddress + " é inválida." + (msg == null ? "" : ("(" + msg + ")")));
			throw m;
		}
		
		// A session must exist, but nothing is stored in it for CT-e.
		if (SanNFeSession.getCurrentSession() == null) {
			throw new Exception("Sessão do sannfe não iniciada.");
		}

		return url;
	}
	/**
	 * Same resolution as the CT-e lookup, against the MDF-e registry, with mock paths only for
	 * documents of type "mdfe".
	 */
	public URL getUrlEstadoMdfe(EmpresaInfo empresaInfo,String nomeWebService) throws Exception {
		
		String uf = empresaInfo.getUf();
		
		if(empresaInfo.getOpcaoEnvio() != OpcaoEnvio.SEFAZ)
			uf = empresaInfo.getOpcaoEnvio().toString();
					
		MdfeWebService mdfeWebService = mdfeWebServices.find(uf, nomeWebService);
		if(mdfeWebService == null){
			throwMsgInvalidUrlWebService(empresaInfo, nomeWebService);
		}


		if(ServerConfig.getInstance().useSefazMock()) {
			Map<String, String> wsSufixNames = new HashMap<>();
			if (empresaInfo.getTipoDocumento().equals("mdfe")) {
					wsSufixNames.put("MDFeStatusServico", "/MDFe/MDFeStatusServico.ws");
					wsSufixNames.put("MDFeRecepcao", "/MDFe/MDFeRecepcao.ws");
					wsSufixNames.put("MDFeRecepcaoEvento", "/MDFe/MDFeRecepcaoEvento.ws");
					wsSufixNames.put("MDFeEncerramento", "/MDFe/MDFeEncerramento.ws");
					wsSufixNames.put("MDFeCancelamento", "/MDFe/MDFeCancelamento.ws");
					wsSufixNames.put("MDFeConsulta", "/MDFe/MDFeConsulta.ws");
					wsSufixNames.put("MDFeRetRecepcao", "/MDFe/MDFeRetRecepcao.ws");
			}

			StringBuilder url = new StringBuilder();
			url.append(ServerConfig.getInstance().getSefazMockUrl());
			url.append(wsSufixNames.get(nomeWebService));

			try {
				return new URL(url.toString());
			} catch (MalformedURLException e) {
				String msg = StringUtils.getEmptyAsNull(e.getMessage());
				MalformedURLException m = new MalformedURLException("A url: " + url + " é inválida." + (msg == null ? "" : ("(" + msg + ")")));
				throw m;
			}
		}
		
		String urlAddress = mdfeWebService.getUrlHomologacao();
		if("1".equals(empresaInfo.getTipoAmbiente())){
			urlAddress = mdfeWebService.getUrlProducao();
		}
		urlAddress = StringUtils.getEmptyAsNull(urlAddress);
		
		if(urlAddress == null){
			throwMsgInvalidUrlWebService(empresaInfo, nomeWebService);
		}
		
		URL url = null;
		try {
			url = new URL(urlAddress);

		} catch (MalformedURLException e) {
			String msg = StringUtils.getEmptyAsNull(e.getMessage());
			MalformedURLException m = new MalformedURLException("A url: " + urlAddress + " é inválida." + (msg == null ? "" : ("(" + msg + ")")));
			throw m;
		}
		
		if (SanNFeSession.getCurrentSession() == null) {
			throw new Exception("Sessão do sannfe não iniciada.");
		}

		return url;
	}
	
	/**
	 * Same resolution against the MD-e registry, but with no mock branch, so the configured URLs
	 * are always used.
	 */
	public URL getUrlEstadoMde(EmpresaInfo empresaInfo,String nomeWebService) throws Exception {
		
		String uf = empresaInfo.getUf();
		
		if(empresaInfo.getOpcaoEnvio() != OpcaoEnvio.SEFAZ)
			uf = empresaInfo.getOpcaoEnvio().toString();
					
		MdeWebService mdeWebService = mdeWebServices.find(uf, nomeWebService);
		if(mdeWebService == null){
			throwMsgInvalidUrlWebService(empresaInfo, nomeWebService);
		}
		
		String urlAddress = mdeWebService.getUrlHomologacao();
		if("1".equals(empresaInfo.getTipoAmbiente())){
			urlAddress = mdeWebService.getUrlProducao();
		}
		urlAddress = StringUtils.getEmptyAsNull(urlAddress);
		
		if(urlAddress == null){
			throwMsgInvalidUrlWebService(empresaInfo, nomeWebService);
		}
		
		URL url = null;
		try {
			url = new URL(urlAddress);

		} catch (MalformedURLException e) {
			String msg = StringUtils.getEmptyAsNull(e.getMessage());
			MalformedURLException m = new MalformedURLException("A url: " + urlAddress + " é inválida." + (msg == null ? "" : ("(" + msg + ")")));
			throw m;
		}
		
		if (SanNFeSession.getCurrentSession() == null) {
			throw new Exception("Sessão do sannfe não iniciada.");
		}

		return url;
	}
	
	
	/**
	 * Same resolution against the DF-e CT-e registry, also without a mock branch.
	 */
	public URL getUrlEstadoDFeCTe(EmpresaInfo empresaInfo,String nomeWebService) throws Exception {
		
		String uf = empresaInfo.getUf();
		
		if(empresaInfo.getOpcaoEnvio() != OpcaoEnvio.SEFAZ)
			uf = empresaInfo.getOpcaoEnvio().toString();
					
		DFeCTeWebService dfeCTeWebService = dfeCTeWebServices.find(uf, nomeWebService);
		if(dfeCTeWebService == null){
			throwMsgInvalidUrlWebService(empresaInfo, nomeWebService);
		}
		
		String urlAddress = dfeCTeWebService.getUrlHomologacao();
		if("1".equals(empresaInfo.getTipoAmbiente())){
			urlAddress = dfeCTeWebService.getUrlProducao();
		}
		urlAddress = StringUtils.getEmptyAsNull(urlAddress);
		
		if(urlAddress == null){
			throwMsgInvalidUrlWebService(empresaInfo, nomeWebService);
		}
		
		URL url = null;
		try {
			url = new URL(urlAddress);

		} catch (MalformedURLException e) {
			String msg = StringUtils.getEmptyAsNull(e.getMessage());
			MalformedURLException m = new MalformedURLException("A url: " + urlAddress + " é inválida." + (msg == null ? "" : ("(" + msg + ")")));
			throw m;
		}
		
		if (SanNFeSession.getCurrentSession() == null) {
			throw new Exception("Sessão do sannfe não iniciada.");
		}

		return url;
	}

	/**
	 * Always throws. The message names the send option for any option other than SEFAZ, otherwise
	 * "o estado: " plus the UF, then the service and the environment label derived from
	 * tipoAmbiente.
	 */
	private void throwMsgInvalidUrlWebService(EmpresaInfo empresaInfo, String nomeWebService) throws Exception {
		String ufOuScan = empresaInfo.getOpcaoEnvio() != OpcaoEnvio.SEFAZ ? empresaInfo.getOpcaoEnvio().toString() : "o estado: "+ empresaInfo.getUf();
		

		StringBuilder buf = new StringBuilder();
		buf.append("Não existe URL configurada para ").append(ufOuScan);
		buf.append(", serviço: ").append(nomeWebService);
		buf.append(" para o ambiente: ").append("1".equals(empresaInfo.getTipoAmbiente()) ? "Produção": "Homologação");
		
		throw new Exception(buf.toString());
	}
	

	/**
	 * Copies the NFe registry keys into a TreeSet, so callers get them in alphabetical order, and
	 * changes to the result do not touch the registry.
	 */
	public Collection<String> getWebServicePorEstado(){
		Collection<String> ufs = new TreeSet<String>();
		for(String s : nfeWebServices.getUFs())
			ufs.add(s);
		return ufs;
	}
	
	public void validarXmlNFSe(SchemaInfo schema,byte[] bytesVal) throws Exception{
	 	validarXml("1.00", schema, bytesVal);
	}
	
	/**
	 * Looks up the NFeValidator by schema name and minimum version and lets validation errors from
	 * validar propagate to the caller.
	 */
	public void validarXml(String versao, SchemaInfo schema,byte[] bytesVal) throws Exception{
	 	NFeValidator nfeValidator = getValidator(versao, schema.getNome());
	 	nfeValidator.validar(bytesVal);
	}
	
	private NFeValidator getValidator(String versao, String nomeSchema) throws Exception{
		
		NFeValidator val = (NFeValidator)validators.find(TYPE_VALIDATOR_NFVALIDATOR, nomeSchema, versao);
		if(val == null)
			throw new Exception("Validador não encontrado para o schema: "+nomeSchema);
		return val;
	}
	
    /**
     * Loads each listed version in order; the first failure stops the loop, and versions already
     * loaded stay registered.
     */
    private void loadSchemaVersion(List<String> versoesSchema,
			String dirSchema) throws Exception {
		for(String versaoSchema : versoesSchema){
			loadSchemaVersion(versaoSchema, dirSchema);
		}
	}


	/**
	 * Loads the XSDs of one schema version, which must exist as a subdirectory of dirSchema, using
	 * the file list in conf/versoes-schemas.xml. Each xsd becomes both a SchemaInfo and an
	 * NFeValidator under the same name and xsd version. The store is sorted afterwards, and the
	 * stream is closed in finally.
	 */
	private void loadSchemaVersion(String versaoSchema,
			String dirSchema) throws Exception {
		
		br.com.meldaria.nfe.io.File fileDirSchema = new br.com.meldaria.nfe.io.File(dirSchema + "/" + versaoSchema);
		if(!fileDirSchema.exists()){
			throw new Exception("Diretorio de schemas não existe: " + fileDirSchema.getAbsolutePath());
		}

		br.com.meldaria.nfe.io.File fileVersoesSchema = new br.com.meldaria.nfe.io.File(configDir, "conf/versoes-schemas.xml");
		if(!fileVersoesSchema.exists()){
			throw new Exception("Arquivo xml de versões de schemas não existe: " + fileVersoesSchema.getAbsolutePath());
		}
		
		InputStream schemaInput = null;
		try{			
			
			SAXBuilder saxBuilder = new SAXBuilder();
			schemaInput = new FileInputStream(fileVersoesSchema);
			Document doc = saxBuilder.build(schemaInput);
			Element rootElem = doc.getRootElement();
			
			List versoes = rootElem.getChildren("pacote");
			Element pacoteElem = null;
			// Takes the first pacote in document order that either has a provedor attribute or
			// whose versao equals the requested version.
			for(Object objVer : versoes){
				Element versaoElem = (Element)objVer;
				String verAtributo = versaoElem.getAttributeValue("versao");
				String provedor = versaoElem.getAttributeValue("provedor"); //nfse
				if(provedor != null || versaoSchema.equals(verAtributo)){
					pacoteElem = versaoElem;
					break;
				}
			}
			
			if(pacoteElem == null){
				throw new Exception("Pacote de arquivos não encontrado para a versão: " + versaoSchema);
			}
			
			// Every listed xsd file must exist as a regular file inside the version directory, or
			// the load stops. An xsd with a provedor attribute is registered as provedor@nome.
			List listArquivos = pacoteElem.getChildren("xsd");
			for (Iterator iterator = listArquivos.iterator(); iterator.hasNext();) {
				Element xsdElem = (Element) iterator.next();
				String nomeArquivo = xsdElem.getAttributeValue("arquivo");
				String nome = xsdElem.getAttributeValue("nome");
				String versaoXsd = xsdElem.getAttributeValue("versao");
				String provedor = StringUtils.getEmptyAsNull(xsdElem.getAttributeValue("provedor"));
				br.com.meldaria.nfe.io.File fileXsd = new br.com.meldaria.nfe.io.File(fileDirSchema,nomeArquivo);
				if(!fileXsd.exists() || !fileXsd.isFile()){
					throw new Exception("Arquivo: "+fileXsd.getAbsolutePath()+" não existe ou não é um arquivo.");
				}
				String schemaName = null;
				if(provedor != null)
					schemaName = provedor + "@" + nome;
				else
					schemaName = nome;
				SchemaInfo schema = new SchemaInfo(nomeArquivo,schemaName,versaoXsd, fileXsd);
				// Registers through the static instance; during init this is the same object,
				// because init assigns it before loading.
				nfeWebServiceManager.addSchema(versaoXsd, schema);
				nfeWebServiceManager.addValidator(versaoXsd, schemaName, new NFeValidator(fileXsd, versaoSchema));
			}
			
			validators.sort();
		} finally {
			if(schemaInput != null)
			try {
				schemaInput.close();
			} catch (Exception e) {//no-op
			}
		}
	}

	
	/**
	 * Reads the NFe URLs from the configured file. Each estado can list several UFs, and each urls
	 * block must have a versao and at least one url with a valid tipo. Every url becomes one
	 * WebService, shared by all listed UFs. The load throws if no UF ends up in the registry.
	 */
	@SuppressWarnings("unchecked")
    private void loadUrlWebService() throws Exception,
	                                                     JDOMException,
	                                                     IOException,
	                                                     FileNotFoundException {
		String nomeArqWsUrl = ServerConfig.getInstance().getArquivoUrlWebServices();
		if(nomeArqWsUrl == null || nomeArqWsUrl.isEmpty())
			throw new Exception("Arquivo com url para acesso aos webservices não informado.");
		
		br.com.meldaria.nfe.io.File fileArqWsUrl = new br.com.meldaria.nfe.io.File(configDir, nomeArqWsUrl);
		if(!fileArqWsUrl.exists())
			throw new Exception("Arquivo com url para acesso aos webservices informado não existe: "+ fileArqWsUrl.getAbsolutePath());
		
		SAXBuilder saxBuilder = new SAXBuilder();
		Document doc = lerArquivoUrls(saxBuilder, fileArqWsUrl);
		Element rootElem = doc.getRootElement();
		List estados = rootElem.getChildren("estado");
		
		if(estados.isEmpty())
			throw new Exception("Nenhum estado configurado no arquivo de URLs");
		
		for (Object objEstado : estados) {
			Element estadoElem = (Element) objEstado;
			String uf = estadoElem.getAttributeValue("uf");	
			boolean exigeHierarquiaNFe = Boolean.parseBoolean(estadoElem.getAttributeValue("exigeHierarquia"));
			if(uf == null)
				throw new Exception("Atributo uf e obrigatório no elemento estado");
			
			String[] ufs = null;
			// A comma-separated uf such as "AM,BA" registers every url under both keys; the pieces
			// are trimmed when added to the registry.
			if(uf.indexOf(',') > -1){
				ufs = uf.split(",");
			} else {
				ufs = new String[] {uf};
			}
			List<Element> urlsVersao = estadoElem.getChildren("urls");
			List<Element> urlsCte = estadoElem.getChildren("urls-cte");
			List<Element> urlsMdfe = estadoElem.getChildren("urls-mdfe");
			List<Element> urlsMde = estadoElem.getChildren("urls-mde");
			
			// An estado with none of the four block kinds aborts the load. One with no urls but
			// all three other kinds is skipped with a console message, and other combinations
			// without urls register no NFe entries.
			if(urlsVersao.isEmpty() && urlsCte.isEmpty() && urlsMdfe.isEmpty() && urlsMde.isEmpty()){
				throw new Exception("Nenhuma elemento urls encontrado para o estado " + uf);
			} else if (urlsVersao.isEmpty() && !urlsCte.isEmpty() && !urlsMdfe.isEmpty() && !urlsMde.isEmpty()){
				System.out.println("elemento estado '"+uf+"' possui elementos (urls-cte, urls-mdfe, urls-mde) mas não uma url. Passando ao próximo elemento estado.");
				continue;
			}
			
			
			for (Element urlVersao : urlsVersao) {
				String versao = urlVersao.getAttributeValue("versao");
				if(StringUtils.isEmpty(versao)){
					throw new Exception("Atributo versao é obrigatório no elemento urls para o estado "+uf);
				}
				List urlsEstado = urlVersao.getChildren("url");
				if(urlsEstado.isEmpty()){
					throw new Exception("Nenhuma elemento url encontrado na versao "+versao+" para o estado "+uf);
				}
				
				for (Object objUrl : urlsEstado) {
					Element urlElem = (Element) objUrl;
					String nomeWebService = urlElem.getAttributeValue("webService");
					String urlProducao = urlElem.getAttributeValue("producao");
					String urlHomologacao = urlElem.getAttributeValue("homologacao");
					String tipo = urlElem.getAttributeValue("tipo");
					
					// tipo must be a key of the static map of document types in the main class;
					// the error message lists the accepted keys.
					if (!SanNFe.tiposDocumentos.containsKey(tipo)) {
						throw new Exception("Atributo tipo encontrado na versao "+versao+" webService "+nomeWebService+" para o estado "+uf+" inválido. Tipos válidos " + SanNFe.tiposDocumentos.keySet());
					}
					
					for(String ufSigla : ufs)
					{
						// The same WebService instance is shared by every UF in the list, so
						// buildWsNFe reports it once per UF.
						this.nfeWebServices.add(ufSigla.trim(),
								new WebService(versao, tipo, urlProducao, urlHomologacao, nomeWebService, exigeHierarquiaNFe));
						exigeHierarquicaNFe.put(ufSigla, exigeHierarquiaNFe);
					}
				}
			}

		}
		// The check covers the whole registry, so one loaded estado is enough to pass.
		if(nfeWebServices.getUFs().isEmpty()) 
			throw new Exception("Não foi carregado nenhuma url para acesso aos webservices por estado. Verifique se o arquivo '"+nomeArqWsUrl+"' é compativel com a versão do sannfe.");
		// Sorting is required so that find meets the newest eligible version first for each
		// service.
		nfeWebServices.sort();
	}
	
	/**
	 * Reads every urls-cte block and registers each url for all UFs of its estado, trimmed. An
	 * estado without urls-cte is skipped, an empty urls-cte aborts the load, and the load fails if
	 * no CT-e UF ends up registered.
	 */
	@SuppressWarnings("unchecked")
    private void loadUrlWebServiceCte() throws Exception,
			JDOMException,
			IOException,
			FileNotFoundException {
		String nomeArqWsUrl = ServerConfig.getInstance().getArquivoUrlWebServices();
		if(nomeArqWsUrl == null || nomeArqWsUrl.isEmpty())
			throw new Exception("Arquivo com url para acesso aos webservices cte não informado.");

		br.com.meldaria.nfe.io.File fileArqWsUrl = new br.com.meldaria.nfe.io.File(configDir, nomeArqWsUrl);
		if(!fileArqWsUrl.exists())
			throw new Exception("Arquivo com url para acesso aos webservices  cte informado não existe: "+ fileArqWsUrl.getAbsolutePath());
		
		SAXBuilder saxBuilder = new SAXBuilder();
		Document doc = lerArquivoUrls(saxBuilder, fileArqWsUrl);
		Element rootElem = doc.getRootElement();
		List estados = rootElem.getChildren("estado");
		
		if(estados.isEmpty())
			throw new Exception("Nenhum estado configurado no arquivo de URLs");
		
		for (Object objEstado : estados) {
			Element estadoElem = (Element) objEstado;
			String uf = estadoElem.getAttributeValue("uf");	
			if(uf == null)
				throw new Exception("Atributo uf e obrigatório no elemento estado");
			
			String[] ufs = null;
			if(uf.indexOf(',') > -1){
				ufs = uf.split(",");
			} else {
				ufs = new String[] {uf};
			}

			List<Element> urlsCte = estadoElem.getChildren("urls-cte");
			
			if(urlsCte.isEmpty()) {
				continue;
			}
			
			for (Element urlCte : urlsCte) {
				
				List urlElements = urlCte.getChildren("url");
				if(urlElements.isEmpty())
					throw new Exception("Nenhuma elemento url-cte encontrado para o estado " + uf);
				
				for (Object urlElement : urlElements) {
					Element urlElem = (Element) urlElement;
					String nomeWebService = urlElem.getAttributeValue("webService");
					String urlProducao = urlElem.getAttributeValue("producao");
					String urlHomologacao = urlElem.getAttributeValue("homologacao");
					
					for(String ufSigla : ufs)
					{
						cteWebServices.add(ufSigla.trim(), new CteWebService(urlProducao, urlHomologacao, nomeWebService));
					}
				}
			}
		}
		
		if(cteWebServices.getUFs().isEmpty())
			throw new Exception("Não foi carregado nenhuma url-cte para acesso aos webservices CT-e por estado. Verifique se o arquivo '"+nomeArqWsUrl+"' é compativel com a versão do sannfe.");
		
		nfeWebServices.sort();
	}

	/**
	 * After this, isInitialized is false and getInstance throws until init runs again; the NFS-e
	 * providers, the SSL protocol cache and the flow valve are also cleared.
	 */
	public static synchronized void destory(){
		nfeWebServiceManager = null;
		ProvedorNFSe.getInstance().limpaProvedores();
		HttpsProcotolFactory.limpaCacheProtocoloSsl();
        WebServiceExecutor.clearFlowValve();
	}
	
	
	
	/**
	 * One store entry: the version it was registered with, its type tag and its payload, either a
	 * SchemaInfo or an NFeValidator.
	 */
	private static class Validator{
		private String versao;
		private int tipo;
		private Object obj;
		public Validator(String versao, int tipo, Object obj) {
			super();
			this.versao = versao;
			this.tipo = tipo;
			this.obj = obj;
		}
		
		
	}
	/**
	 * Maps a schema name to every entry registered under it, schemas and validators mixed, in any
	 * number of versions.
	 */
	private static class Validators{
		Map<String, List<Validator>> validatorsMap = new HashMap<String, List<Validator>>();
		public void add(String nome, Validator val){
			List<Validator> validators = validatorsMap.get(nome);
			if(validators == null){
				validators = new ArrayList<Validator>();
				validatorsMap.put(nome, validators);
			}
			validators.add(val);
		}
		
		/**
		 * Sorts each list ascending by version as strings, so same-width versions such as "3.10"
		 * and "4.00" order numerically, while "10.00" sorts before "2.00".
		 */
		public void sort() {
			for(Map.Entry<String, List<Validator>> entry : validatorsMap.entrySet()){
				Collections.sort(entry.getValue(), new Comparator<Validator>() {
					public int compare(Validator val1, Validator val2) {
						return val1.versao.compareTo(val2.versao);
					}
				});
			}
		}
		/**
		 * Returns the first entry, in the sorted list, with the requested type tag and a version
		 * equal to or above the requested one. With validators at "3.10" and "4.00", a request for
		 * "3.10" gets "3.10", a request for "3.50" gets "4.00", and a request for "5.00" gets
		 * null.
		 */
		public Object find(int tipo, String nome, String versao) {
			List<Validator> validators = validatorsMap.get(nome);
			if(validators != null){
				for(Validator val : validators){
					int compVersao = val.versao.compareTo(versao);
					if(compVersao >= 0 && val.tipo == tipo){
						return val.obj;
					}
				}
			}
			return null;
		}
	}	
	
	/**
	 * One NFe service endpoint: version, document type or "all", the two URLs, the service name
	 * and the estado's hierarchy flag.
	 */
	private static class WebService{
		private String versao;
		private String tipo;
		private String urlProducao;
		private String urlHomologacao;
		private String nome;
		private boolean temHierarquia;

		public WebService(String versao, String tipo, String urlProducao, String urlHomologacao, String nome, boolean temHierarquia) {
			super();
			this.versao = versao;
			this.tipo = tipo;
			this.urlProducao = urlProducao;
			this.urlHomologacao = urlHomologacao;
			this.nome = nome;
			this.temHierarquia = temHierarquia;
		}

		public String getUrlProducao() {
			return urlProducao;
		}

		public String getUrlHomologacao() {
			return urlHomologacao;
		}
		
		public boolean getTemHierarquia(){
			return temHierarquia;
		}
	}
	
	/**
	 * Two-level registry keyed by UF or send option name, then by service name, with all versions
	 * and types of that service in one list.
	 */
	private static class NFeWebServices{
		private Map<String, Map<String, List<WebService>>> serviceMap = new HashMap<String, Map<String,List<WebService>>>();
		
		/**
		 * Appends without checking for duplicates, so loading the same file twice without clear
		 * keeps both copies.
		 */
		public void add(String uf, WebService ws){
			Map<String, List<WebService>> perUf = serviceMap.get(uf);
			if(perUf == null){
				perUf = new HashMap<String, List<WebService>>();
				serviceMap.put(uf, perUf);
			}
			
			List<WebService> webList = perUf.get(ws.nome);
			if(webList == null){
				webList = new ArrayList<WebService>();
				perUf.put(ws.nome, webList);
			}
			webList.add(ws);
		}
		
		/**
		 * Returns the live key set, not a copy.
		 */
		public Set<String> getUFs(){
			return serviceMap.keySet();
		}

		public void sort() {
			for(Map.Entry<String, Map<String, List<WebService>>> entry : serviceMap.entrySet()){
				for(Map.Entry<String, List<WebService>> entry2 : entry.getValue().entrySet()){
					List<WebService> lst = entry2.getValue();
					// versao mais nova primeiro; com mesma versao, tipo "all" fica por ultimo
					Collections.sort(lst, new Comparator<WebService>() {
						public int compare(WebService ws1, WebService ws2) {
							// Entries (3.10, all), (4.00, all) and (4.00, nfce) sort as 4.00 nfce,
							// 4.00 all, 3.10 all, because "all" compares as "xxxx", which comes
							// after "nfce".
							int result = ws2.versao.compareTo(ws1.versao);
							if(result == 0){
								String tipo1 = ws1.tipo;
								String tipo2 = ws2.tipo;
								if("all".equals(tipo1)){
									tipo1 = "xxxx";
								}
								
								if("all".equals(tipo2)){
									tipo2 = "xxxx";
								}
								result = tipo1.compareTo(tipo2);
							}
							return result;
						}
					});
				}
			}
		}

		/**
		 * Returns the first entry in the sorted list whose version is equal to or below the
		 * requested one and whose type matches or is "all". With the list above, a request for
		 * "4.00" and "nfe" skips 4.00 nfce and gets 4.00 all, and "3.10" with "nfce" gets 3.10
		 * all.
		 */
		public WebService find(String uf, String versao, String nome,String tipo) {
			Map<String, List<WebService>> perUf = serviceMap.get(uf);
			if(perUf != null){
				List<WebService> webList = perUf.get(nome);
				if(webList != null){
					for(WebService ws : webList){
						int compVersao = ws.versao.compareTo(versao);
						if( compVersao <= 0 && (ws.tipo.equals(tipo) || ws.tipo.equals("all") ) ){
							return ws;
						}
					}
				}
			}
			return null;
		}

		public void clear() {
			serviceMap.clear();
		}
	}
	
	/**
	 * Signs the first element with the given local name in any namespace and throws
	 * IllegalStateException when none exists, with the same id/Id reference rule as
	 * assinarLoteRps.
	 */
	public byte[] assinarRps(final AssinadorNFe assinadorNFe,InputStream input, final String elementNameToSign) throws Exception{
		OutputStream output = new ByteArrayOutputStream();

		assinadorNFe.assinar(input, output, new ElementSign() {

			
			public Map<String, org.w3c.dom.Element> getElements(
					org.w3c.dom.Document docInput) {
				Map<String,org.w3c.dom.Element> ret = new LinkedHashMap<String,org.w3c.dom.Element>();
				NodeList nodeList = docInput.getElementsByTagNameNS("*", elementNameToSign);
				if(nodeList == null ||  nodeList.getLength() == 0){
					throw new IllegalStateException("Estrutura do xml inválido. Não foi encontrado o elemento <"+elementNameToSign+">" );
				}
				Node node = nodeList.item(0);
				org.w3c.dom.Element infNfe = (org.w3c.dom.Element) node;
				String nfeId = StringUtils.getEmptyAsNull(infNfe.getAttribute("id"));
				if(nfeId == null)
					nfeId = infNfe.getAttribute("Id");
				nfeId = "#" + nfeId;
				ret.put(nfeId, infNfe);
				return ret;
			}
		});
		
		byte[] xmlSig = ((ByteArrayOutputStream)output).toByteArray();
		return xmlSig;
	}
	
	   
	/**
	 * Provider-wide overload: a null municipality code gives schema names of the form
	 * provider@name.
	 */
	private  void processarXSD(Element xsdsElem, br.com.meldaria.nfe.io.File fileDirSchema,String provedor) throws Exception {
		processarXSD(xsdsElem, fileDirSchema, provedor,null);
	}
	/**
	 * Registers NFS-e schemas from an xsds block. Its arquivo attribute names one shared XSD, and
	 * each xsd child either names its own file or falls back to the shared one; with neither, it
	 * throws FileNotFoundException. Files are resolved as fileDirSchema/provider/file. Provider
	 * "P1", code "1234567" and nome "envio" give "P1@1234567@envio".
	 */
	private  void processarXSD(Element xsdsElem, br.com.meldaria.nfe.io.File fileDirSchema,String provedor, String codigoMunicipio) throws Exception {
		NFeValidator validadorNFSeUnico = null;
		String arquivoUnicoXsd = xsdsElem.getAttributeValue("arquivo");
		if(arquivoUnicoXsd != null){					
			br.com.meldaria.nfe.io.File fileXsd = new br.com.meldaria.nfe.io.File(fileDirSchema, provedor + "/" +arquivoUnicoXsd);
			if(!fileXsd.exists() || !fileXsd.isFile()){
				throw new FileNotFoundException("Arquivo: "+fileXsd.getAbsolutePath()+" não existe ou não é um arquivo.");
			}
			// The shared validator is built once and reused by every xsd entry that has no file of
			// its own.
			validadorNFSeUnico = new NFeValidator(fileXsd);
		} 
		List listArquivos = xsdsElem.getChildren("xsd");
		for (Iterator iterator = listArquivos.iterator(); iterator.hasNext();) {
			Element xsdElem = (Element) iterator.next();
			String nomeArquivo = xsdElem.getAttributeValue("arquivo");
			String nome = xsdElem.getAttributeValue("nome");
			br.com.meldaria.nfe.io.File fileXsd = null;
			NFeValidator nfeValidator = null;
			if(nomeArquivo != null){					
				fileXsd = new br.com.meldaria.nfe.io.File(fileDirSchema, provedor + "/" +nomeArquivo);
				if(!fileXsd.exists() || !fileXsd.isFile()){
					throw new FileNotFoundException("Arquivo: "+fileXsd.getAbsolutePath()+" não existe ou não é um arquivo.");
				}
				nfeValidator = new NFeValidator(fileXsd);
			} else if(arquivoUnicoXsd != null){
				fileXsd = new br.com.meldaria.nfe.io.File(fileDirSchema, provedor + "/" +arquivoUnicoXsd);
				nfeValidator = validadorNFSeUnico;
			} else{
				throw new FileNotFoundException("Arquivo xsd de validação deve ser informado por serviço ou um xsd para todos os serviços.");
			}
			String nomeSchema = "";
			if(codigoMunicipio != null )
				nomeSchema = provedor+"@"+codigoMunicipio+"@"+nome;
			else
				nomeSchema = provedor + "@" + nome;
			
			// When the shared XSD is used, nomeArquivo is null here, while fileXsd still points at
			// the shared file.
			SchemaInfo schema = new SchemaInfo(nomeArquivo, nomeSchema, fileXsd);
			nfeWebServiceManager.addSchemaNFSe(schema);
			nfeWebServiceManager.addNFSeValidator(nomeSchema, nfeValidator);
		}
		
	}
	
	/**
	 * True when at least one municipio directly contains an xsds element.
	 */
	private boolean provedorTemXSDPorMunicipio(Element versaoElem) throws Exception {
		boolean provedorTemXSDPorMunicipio = false;
		
		Collection<Element> municipioXsdsElem = XMLUtils.SimpleXPath.selectNodes(versaoElem,".//municipio/xsds");
		
		if (municipioXsdsElem!=null && !municipioXsdsElem.isEmpty()){
			provedorTemXSDPorMunicipio =true;
		}		
		return provedorTemXSDPorMunicipio;
	}
	
	/**
	 * True between init and destory.
	 */
	public static boolean isInitialized() {
		return nfeWebServiceManager != null;
	}
	
	/**
	 * Flattens the NFe registry into one string map per entry and per key, including version, type
	 * and hierarchy flag; the order follows HashMap iteration and is not defined.
	 */
	private Collection<Map<String, String>> buildWsNFe(){
		List list = new ArrayList();
		Map<String, Map<String, List<WebService>>> serviceMap = nfeWebServices.serviceMap;
		for(Map.Entry<String, Map<String, List<WebService>>> entry : serviceMap.entrySet()){
			String uf = entry.getKey();
			for(Map.Entry<String, List<WebService>> entry2 : entry.getValue().entrySet()){
				List<WebService> lst = entry2.getValue();
				for( WebService webService: lst){
					Map<String, String> wsMap = new HashMap<String, String>();
					wsMap.put("categoria", "NFe");
					wsMap.put("uf", uf);
					wsMap.put("exigeHierarquia", String.valueOf(webService.temHierarquia));
					wsMap.put("versao", webService.versao);
					wsMap.put("webService", webService.nome);
					wsMap.put("tipo", webService.tipo);
					wsMap.put("producao", webService.urlProducao);
					wsMap.put("homologacao", webService.urlHomologacao);
					list.add(wsMap);
				}
			}
		}
		return list;
	}

	/**
	 * One map per key and service of the CT-e registry, with only category, UF, name and the two
	 * URLs.
	 */
	private Collection<Map<String, String>> buildWsCte(){
		List list = new ArrayList();
		Map<String, Map<String, CteWebService>> serviceMap = cteWebServices.getServiceMap();
		for(Map.Entry<String, Map<String, CteWebService>> entry : serviceMap.entrySet()){
			String uf = entry.getKey();
			for(Map.Entry<String, CteWebService> entry2 : entry.getValue().entrySet()){
				CteWebService cteWebService = entry2.getValue();
					Map<String, String> wsMap = new HashMap<String, String>();
					wsMap.put("categoria", "CTe");
					wsMap.put("uf", uf);
					wsMap.put("webService", cteWebService.getNome());
					wsMap.put("producao", cteWebService.getUrlProducao());
					wsMap.put("homologacao", cteWebService.getUrlHomologacao());
					list.add(wsMap);
				}
			}
		return list;
	}
	
	/**
	 * Same flattening for the MDF-e registry, where every key is "AN".
	 */
	private Collection<Map<String, String>> buildWsMdfe(){
		List list = new ArrayList();
		Map<String, Map<String, MdfeWebService>> serviceMap = mdfeWebServices.getServiceMap();
		for(Map.Entry<String, Map<String, MdfeWebService>> entry : serviceMap.entrySet()){
			String uf = entry.getKey();
			for(Map.Entry<String, MdfeWebService> entry2 : entry.getValue().entrySet()){
				MdfeWebService mdfeWebService = entry2.getValue();
					Map<String, String> wsMap = new HashMap<String, String>();
					wsMap.put("categoria", "MDFe");
					wsMap.put("uf", uf);
					wsMap.put("webService", mdfeWebService.getNome());
					wsMap.put("producao", mdfeWebService.getUrlProducao());
					wsMap.put("homologacao", mdfeWebService.getUrlHomologacao());
					list.add(wsMap);
				}
			}
		return list;
	}

	/**
	 * Same flattening for the MD-e registry.
	 */
	private Collection<Map<String, String>> buildWsMde() {
		List list = new ArrayList();
		Map<String, Map<String, MdeWebService>> serviceMap = mdeWebServices.getServiceMap();
		for(Map.Entry<String, Map<String, MdeWebService>> entry : serviceMap.entrySet()){
			String uf = entry.getKey();
			for(Map.Entry<String, MdeWebService> entry2 : entry.getValue().entrySet()){
				MdeWebService mdeWebService = entry2.getValue();
					Map<String, String> wsMap = new HashMap<String, String>();
					wsMap.put("categoria", "MDe");
					wsMap.put("uf", uf);
					wsMap.put("webService", mdeWebService.getNome());
					wsMap.put("producao", mdeWebService.getUrlProducao());
					wsMap.put("homologacao", mdeWebService.getUrlHomologacao());
					list.add(wsMap);
				}
			}
		return list;
	}
	
	/**
	 * Same flattening for the DF-e CT-e registry.
	 */
	private Collection<Map<String, String>> buildWsDfeCTe() {
		List list = new ArrayList();
		Map<String, Map<String, DFeCTeWebService>> serviceMap = dfeCTeWebServices.getServiceMap();
		for(Map.Entry<String, Map<String, DFeCTeWebService>> entry : serviceMap.entrySet()){
			String uf = entry.getKey();
			for(Map.Entry<String, DFeCTeWebService> entry2 : entry.getValue().entrySet()){
				DFeCTeWebService dfeCTeWebService = entry2.getValue();
					Map<String, String> wsMap = new HashMap<String, String>();
					wsMap.put("categoria", "DFeCTe");
					wsMap.put("uf", uf);
					wsMap.put("webService", dfeCTeWebService.getNome());
					wsMap.put("producao", dfeCTeWebService.getUrlProducao());
					wsMap.put("homologacao", dfeCTeWebService.getUrlHomologacao());
					list.add(wsMap);
				}
			}
		return list;
	}
	
	/**
	 * Concatenates the categories in a fixed order, NFe, CTe, MDFe, MDe and DFeCTe; within each
	 * category the order is undefined.
	 */
	public Collection<Map<String, String>> getAllWs(){
		Collection<Map<String, String>> allws = new ArrayList<Map<String,String>>();
		Collection<Map<String, String>> nfe = buildWsNFe();
		allws.addAll(nfe);
		Collection<Map<String, String>> cte = buildWsCte();
		allws.addAll(cte);
		Collection<Map<String, String>> mdfe = buildWsMdfe();
		allws.addAll(mdfe);
		Collection<Map<String, String>> mde = buildWsMde();
		allws.addAll(mde);
		Collection<Map<String, String>> dfecte = buildWsDfeCTe();
		allws.addAll(dfecte);
		return allws;
	}

	/**
	 * Parses a URL file and closes it, also when parsing fails.
	 */
	private static Document lerArquivoUrls(SAXBuilder saxBuilder, File fileArqWsUrl) throws Exception {
		InputStream wsUrlInput = new FileInputStream(fileArqWsUrl);
		try {
			return saxBuilder.build(wsUrlInput);
		} finally {
			wsUrlInput.close();
		}
	}
}

