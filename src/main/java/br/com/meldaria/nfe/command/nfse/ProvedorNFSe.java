/*
 * Keeps one shared registry of NFS-e providers, the municipality codes each serves with their
 * endpoint URLs, municipalities that use their own schema, and SSL protocols by host. Providers
 * are registered through addProvedor, and every lookup by municipality code scans them in
 * insertion order and takes the first one that lists the code. getUrlWs resolves an endpoint in
 * this order: the municipality's URL, then the provider's URL, and finally the mock endpoint when
 * ServerConfig enables it. buildWsNfse flattens the same data into rows for display.
 * Municipalities must be registered before getNameSchema, getNomeProvedor, getParam or getUrlWs
 * are called for them, or those methods throw.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.util.UrlWebServiceInfo;

import com.meldaria.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Classe que representa um Provedor de WebService para NFS-e. Esta classe mantém
 * os provedores registrados e os municípios atendidos por cada um.
 * 
 */
public class ProvedorNFSe {

	/**
	 * Eagerly created single instance; the private constructor means all state lives here, and
	 * static helpers and buildWsNfse read this instance directly.
	 */
	private static ProvedorNFSe provedorNFSe = new ProvedorNFSe();

	private Collection<Provedor> provedores = new ArrayList<Provedor>();
	/**
	 * Municipality codes whose schema name also carries the code; see getNameSchema.
	 */
	private Collection<Integer> municipiosComProprioXSD = new ArrayList<Integer>();
	/**
	 * One SSL protocol per host; adding the same host again replaces the earlier protocol.
	 */
	private Map<String, String> sslProtocolByHost = new HashMap<String, String>();

	private ProvedorNFSe() {
	}

	/**
	 * Builds one row per provider, municipality and service name, with keys provedor, municipio,
	 * ws, producao and homologacao, and with missing URLs written as empty strings. The provider's
	 * per-service map wins over the municipality's. When neither has one, a single row with ws "-"
	 * is written, taking each URL from the municipality first and then from the provider.
	 */
	public Collection<Map<String, String>> buildWsNfse() {
		List list = new ArrayList();
		for (Iterator i = provedorNFSe.provedores.iterator(); i.hasNext();) {
			Provedor provedor = (Provedor) i.next();
			Map municipiosPorCodigo = provedor.getMunicipios();

			for (Iterator j = municipiosPorCodigo.entrySet().iterator(); j.hasNext();) {
				Integer codMunicipio = null;
				Object municipioInfo = null;

				Map.Entry entryMun = (Map.Entry) j.next();
				codMunicipio = (Integer) entryMun.getKey();
				municipioInfo = entryMun.getValue();

				// Provider-level service map: every municipality of this provider gets the same
				// service rows, and the municipality's own URLs are not consulted.
				if (provedor.urlByWsName != null) {
					for (Iterator k = provedor.urlByWsName.entrySet().iterator(); k.hasNext();) {
						String wsName = null;
						UrlInfo urlInfo = null;

						Map.Entry entry = (Map.Entry) k.next();
						wsName = (String) entry.getKey();
						urlInfo = (UrlInfo) entry.getValue();

						Map<String, String> wsMap = new HashMap<String, String>();
						wsMap.put("provedor", provedor.getNome());
						wsMap.put("municipio", codMunicipio.toString());
						wsMap.put("ws", wsName);
						if (urlInfo != null && urlInfo.producao != null) {
							wsMap.put("producao", urlInfo.producao.toExternalForm());
						} else {
							wsMap.put("producao", "");
						}

						if (urlInfo != null && urlInfo.homologacao != null) {
							wsMap.put("homologacao", urlInfo.homologacao.toExternalForm());
						} else {
							wsMap.put("homologacao", "");
						}

						list.add(wsMap);
					}
				} else if (((MunicipioInfo) municipioInfo).urlByWsName != null) {
					for (Iterator k = ((MunicipioInfo) municipioInfo).urlByWsName.entrySet().iterator(); k.hasNext();) {
						String wsName = null;
						UrlInfo urlInfo = null;

						Map.Entry entry = (Map.Entry) k.next();
						wsName = (String) entry.getKey();
						urlInfo = (UrlInfo) entry.getValue();

						Map<String, String> wsMap = new HashMap<String, String>();
						wsMap.put("provedor", provedor.getNome());
						wsMap.put("municipio", codMunicipio.toString());
						wsMap.put("ws", wsName);
						if (urlInfo != null && urlInfo.producao != null) {
							wsMap.put("producao", urlInfo.producao.toExternalForm());
						} else {
							wsMap.put("producao", "");
						}

						if (urlInfo != null && urlInfo.homologacao != null) {
							wsMap.put("homologacao", urlInfo.homologacao.toExternalForm());
						} else {
							wsMap.put("homologacao", "");
						}

						list.add(wsMap);
					}
				} else {
					Map<String, String> wsMap = new HashMap<String, String>();
					wsMap.put("provedor", provedor.getNome());
					wsMap.put("municipio", codMunicipio.toString());
					wsMap.put("ws", "-");
					if (municipioInfo != null && ((MunicipioInfo) municipioInfo).getUrlProducao() != null) {
						wsMap.put("producao", ((MunicipioInfo) municipioInfo).getUrlProducao().toExternalForm());
					} else if (provedor.urlProducao != null) {
						wsMap.put("producao", provedor.urlProducao.toExternalForm());
					} else {
						wsMap.put("producao", "");
					}

					if (municipioInfo != null && ((MunicipioInfo) municipioInfo).getUrlHomologacao() != null) {
						wsMap.put("homologacao", ((MunicipioInfo) municipioInfo).getUrlHomologacao().toExternalForm());
					} else if (provedor.urlHomologacao != null) {
						wsMap.put("homologacao", provedor.urlHomologacao.toExternalForm());
					} else {
						wsMap.put("homologacao", "");
					}

					list.add(wsMap);
				}
			}
		}
		return list;
	}

	/**
	 * Duplicates are not filtered, and limpaProvedores does not clear this list.
	 */
	public void adicionarMunicipioComXsdProprio(int codigoMunicipio) {
		municipiosComProprioXSD.add(codigoMunicipio);
	}

	/**
	 * Retorna o singleton desta classe.
	 * 
	 * @return
	 */
	public static ProvedorNFSe getInstance() {
		return provedorNFSe;
	}

	/**
	 * Obtem o nome do schema que ser utilizado para validar o XML, de acordo
	 * com o nome do provedor.
	 * 
	 * @param codigoMunicipio
	 * @param schema
	 * @return
	 * @throws Exception
	 */
	public static String getNameSchema(int codigoMunicipio, String schema) throws Exception {
		Provedor provedor = getInstance().getProvedorPorCodMunicipio(codigoMunicipio);
		String nameSchema = "";
		if (provedorNFSe.municipiosComProprioXSD.contains(codigoMunicipio)) {
			nameSchema = provedor.getNome() + "@" + codigoMunicipio + "@" + schema;
		} else {
			nameSchema = provedor.getNome() + "@" + schema;
		}
		return nameSchema;
	}

	/**
	 * Retorna o nome do Provedor.
	 * 
	 * @param codMunicipio
	 * @return
	 * @throws Exception
	 */
	public static String getNomeProvedor(int codMunicipio) throws Exception {
		Provedor provedor = getInstance().getProvedorPorCodMunicipio(codMunicipio);
		return provedor.getNome();
	}

	/**
	 * Retorna o parametro que especifica alguma configuração para o provedor.
	 * 
	 * @param codigoMunicipio
	 * @param nome
	 * @return
	 * @throws Exception
	 */
	public static String getParam(int codigoMunicipio, String nome) throws Exception {
		Provedor provedor = getInstance().getProvedorPorCodMunicipio(codigoMunicipio);
		return provedor.getParametro(nome);
	}

	/**
	 * Adiciona os dados de um provedor. Todo e qualquer novo provedor deve ser
	 * obrigatoriamente adicionado por este método, pois esta é a forma que o
	 * sistema irá obter os dados através do codigo do munícipio, de um
	 * determinado provedor.
	 * 
	 * @param nome
	 * @param urlProducao
	 * @param urlHomologacao
	 * @param municipios
	 * @param params
	 */
	public void addProvedor(String nome, URL urlProducao, URL urlHomologacao, Map<Integer, MunicipioInfo> municipios, Map<String, String> params) {
		this.provedores.add(new Provedor(nome, urlProducao, urlHomologacao, municipios, params));
	}

	/**
	 * Variant for providers with one URL pair per service name; each pair is parsed to URL objects
	 * immediately, so a malformed entry fails here with a RuntimeException.
	 */
	public void addProvedor(String nome, Map<String, UrlWebServiceInfo> urlByWsName, Map<Integer, MunicipioInfo> municipios, Map<String, String> params) {
		this.provedores.add(new Provedor(nome, urlByWsName, municipios, params));
	}

	/**
	 * Adiciona o protocolo ssl para uma determinado host.
	 * 
	 * @param host
	 *            FQDN
	 * @param protocol
	 *            Protocolo SSL. Ex.: SSLv3, TLS, TLSv1.
	 */
	public void addSslProtocolByHost(String host, String protocol) {
		sslProtocolByHost.put(host, protocol);
	}

	/**
	 * Retorna o protocolo SSL para o host informado. Para adicionar um
	 * protocolo SSL para os hosts de um WebServico, utilize o método
	 * addSslProtocolByHost.
	 * 
	 * @param host
	 *            FQDN
	 * @return Protocolo SSL. Ex.: SSLv2, SSLv3, TLS, TLSv1 e etc...
	 */
	public String getSslProtocolByHost(String host) {
		return sslProtocolByHost.get(host);
	}

	/**
	 * Remove o protocolo SSL para um determinado host.
	 * 
	 * @param host
	 *            FQDN
	 */
	public void removeSslProtocolByHost(String host) {
		sslProtocolByHost.remove(host);
	}

	/**
	 * Retorna a URL do WebService de acordo com o codigo do munícipio informado.
	 * A URL pode ser a de Produção ou de Homologação.
	 * 
	 * @param codMunicipio
	 * @param tipoAmbiente
	 * @param wsName
	 * @return URL
	 * @throws Exception
	 */
	public URL getUrlWs(int codMunicipio, String tipoAmbiente, String wsName) throws Exception {
		Provedor provedor = getInstance().getProvedorPorCodMunicipio(codMunicipio);

		URL url = null;
		// The provider was found by this same code, so its map holds the key; the stored value can
		// still be null when the caller registered it that way.
		MunicipioInfo municipioInfo = provedor.getMunicipioInfo(codMunicipio);
		if ("1".equals(tipoAmbiente)) {
			if (municipioInfo.getUrlProducao(wsName) != null) {
				url = municipioInfo.getUrlProducao(wsName);
			} else {
				url = provedor.getUrlProducao(wsName);
			}
		} else {
			if (municipioInfo.getUrlHomologacao(wsName) != null) {
				url = municipioInfo.getUrlHomologacao(wsName);
			} else {
				url = provedor.getUrlHomologacao(wsName);
			}
		}

		if (url == null) {
			throw new Exception("Não foi possível encontrar URL para o tipo de ambiente: " + tipoAmbiente + " para o provedor: " + provedor.getNome());
		}

		// With the mock enabled, the resolved URL is replaced, but only after the null check
		// above, so a real URL must still be configured. For example, code 1234567 and wsName
		// "recepcionarLoteRps" give
		// <mockUrl>/recepcionarLoteRps.nfse?cm=1234567&wsName=recepcionarLoteRps.
		if (ServerConfig.getInstance().useSefazMock()) {
			try {
				url = new URL(new StringBuilder().append(ServerConfig.getInstance().getSefazMockUrl()).append("/").append(wsName).append(".nfse?cm=").append(codMunicipio).append("&").append("wsName=").append(wsName).toString());
			} catch (MalformedURLException murle) {
				throw new MalformedURLException("Erro no formato da URL do emulador");
			}

		}
		return url;
	}

	/**
	 * Limpa todos os dados dos provedores de NFS-e.
	 */
	public void limpaProvedores() {
		this.provedores.clear();
		this.sslProtocolByHost.clear();
	}

	/**
	 * Linear scan in insertion order; the first provider whose map contains the code is returned.
	 */
	private Provedor getProvedorPorCodMunicipio(int codMunicipio) throws Exception {
		for (Iterator i = provedorNFSe.provedores.iterator(); i.hasNext();) {
			Provedor provedor = (Provedor) i.next();
			if (provedor.isCodMunicipioIn(codMunicipio)) {
				return provedor;
			}
		}

		throw new Exception("Provedor não encontrado para o código do municipio: " + codMunicipio);
	}

	private Provedor getProvedorPorNome(String nome) throws Exception {
		for (Iterator i = provedorNFSe.provedores.iterator(); i.hasNext();) {
			Provedor provedor = (Provedor) i.next();
			if (provedor.getNome().equals(nome)) {
				return provedor;
			}
		}

		throw new Exception("Provedor não encontrado para nome: " + nome);
	}

	/**
	 * Representa um provedor de NFS-e, com sua URL e a região em que atua,
	 * atraves dos municipios.
	 * 
	 */
	private static class Provedor {

		private Map<Integer, MunicipioInfo> municipiosPorCodigo;
		private Map<String, String> parametros;

		private String nome;
		private URL urlHomologacao;
		private URL urlProducao;
		private Map<String, UrlInfo> urlByWsName;

		public Provedor(String nome, URL urlProducao, URL urlHomologacao) {
			this.nome = nome;
			this.urlProducao = urlProducao;
			this.urlHomologacao = urlHomologacao;
			// Starts empty; the five-argument constructor replaces this map with the caller's.
			this.municipiosPorCodigo = new HashMap<Integer, MunicipioInfo>();
		}

		public Provedor(String nome, URL urlProducao, URL urlHomologacao, Map<Integer, MunicipioInfo> municipios, Map<String, String> params) {
			this(nome, urlProducao, urlHomologacao);
			// Stores the caller's map itself, so later changes to that map change which codes this
			// provider serves.
			municipiosPorCodigo = municipios;
			parametros = params;
		}

		public Provedor(String nome, Map<String, UrlWebServiceInfo> urlByWsName, Map<Integer, MunicipioInfo> municipios, Map<String, String> params) {
			// The single URL pair stays null, because lookups for this form go through
			// urlByWsName.
			this(nome, null, null, municipios, params);
			this.urlByWsName = new HashMap<String, UrlInfo>();
			try {
				for (Iterator i = urlByWsName.entrySet().iterator(); i.hasNext();) {
					Map.Entry<String, UrlWebServiceInfo> entry = (Map.Entry<String, UrlWebServiceInfo>) i.next();
					// Both URLs of every entry must parse: a null or malformed string aborts
					// construction. The cause is kept on the RuntimeException.
					this.urlByWsName.put(entry.getKey(), new UrlInfo(new URL(entry.getValue().getUrlProducao()), new URL(entry.getValue().getUrlHomologacao())));
				}
			} catch (Exception e) {
				RuntimeException re = new RuntimeException(e.getMessage());
				re.initCause(e);
				throw re;
			}
		}

		public void add(int codMun) {
			municipiosPorCodigo.put(codMun, new MunicipioInfo(codMun));
		}

		public MunicipioInfo getMunicipioInfo(int cod) {
			return municipiosPorCodigo.get(cod);
		}

		public Map<Integer, MunicipioInfo> getMunicipios() {
			return municipiosPorCodigo;
		}
		
		public String getNome() {
			return nome;
		}

		public String getParametro(String nome) {
			return parametros.get(nome);
		}

		/**
		 * Returns null for a service name not in the map, even when a single URL exists, because
		 * the map takes precedence whenever it is non-null.
		 */
		public URL getUrlHomologacao(String wsName) {
			URL urlRet = null;
			if (urlByWsName != null) {
				UrlInfo urlInfo = urlByWsName.get(wsName);
				urlRet = urlInfo != null ? urlInfo.homologacao : null;
			} else {
				urlRet = urlHomologacao;
			}
			return urlRet;
		}

		public URL getUrlProducao(String wsName) {
			URL urlRet = null;
			if (urlByWsName != null) {
				UrlInfo urlInfo = urlByWsName.get(wsName);
				urlRet = urlInfo != null ? urlInfo.producao : null;
			} else {
				urlRet = urlProducao;
			}
			return urlRet;
		}

		public boolean isCodMunicipioIn(int codigoMunicipio) {
			return municipiosPorCodigo.containsKey(codigoMunicipio);
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public void setUrlHomologacao(URL urlHomologacao) {
			this.urlHomologacao = urlHomologacao;
		}

		public void setUrlProducao(URL urlProducao) {
			this.urlProducao = urlProducao;
		}

	}

	/**
	 * Per-municipality overrides: a single URL pair, a map of pairs by service name, or neither,
	 * in which case lookups fall back to the provider.
	 */
	public static class MunicipioInfo {

		private URL urlHomologacao;
		private URL urlProducao;
		private int codigo;
		private Map<String, UrlInfo> urlByWsName;

		public MunicipioInfo(int codigo, URL urlProducao, URL urlHomologacao) {
			this.codigo = codigo;
			this.urlProducao = urlProducao;
			this.urlHomologacao = urlHomologacao;
		}

		/**
		 * Entries with an empty production or homologation string get a null URL instead of
		 * failing to parse, so the provider's URL is used for that environment. The map is created
		 * only when the input has at least one entry, so an empty input leaves it null.
		 */
		public MunicipioInfo(int codigo, HashMap<String, UrlWebServiceInfo> urlByWsName) {
			this.codigo = codigo;
			try {
				for (Iterator i = urlByWsName.entrySet().iterator(); i.hasNext();) {
					if (this.urlByWsName == null)
						this.urlByWsName = new HashMap<String, UrlInfo>();
					Map.Entry<String, UrlWebServiceInfo> entry = (Map.Entry<String, UrlWebServiceInfo>) i.next();

					URL prod = StringUtils.isNotEmpty(entry.getValue().getUrlProducao()) ? new URL(entry.getValue().getUrlProducao()) : null;
					URL hom = StringUtils.isNotEmpty(entry.getValue().getUrlHomologacao()) ? new URL(entry.getValue().getUrlHomologacao()) : null;

					this.urlByWsName.put(entry.getKey(), new UrlInfo(prod, hom));
				}
			} catch (Exception e) {
				RuntimeException re = new RuntimeException(e.getMessage());
				re.initCause(e);
				throw re;
			}
		}

		public MunicipioInfo(int codigo) {
			this(codigo, null, null);
		}

		/**
		 * Unlike Provedor, an empty map is treated as absent, so the single homologation URL is
		 * used.
		 */
		public URL getUrlHomologacao(String wsName) {
			URL urlRet = null;
			if (urlByWsName != null && !urlByWsName.isEmpty()) {
				UrlInfo urlInfo = urlByWsName.get(wsName);
				urlRet = urlInfo != null ? urlInfo.homologacao : null;
			} else {
				urlRet = urlHomologacao;
			}

			return urlRet;
		}

		/**
		 * A service name missing from a non-empty map returns null, so getUrlWs falls back to the
		 * provider.
		 */
		public URL getUrlProducao(String wsName) {
			URL urlRet = null;
			if (urlByWsName != null && !urlByWsName.isEmpty()) {
				UrlInfo urlInfo = urlByWsName.get(wsName);
				urlRet = urlInfo != null ? urlInfo.producao : null;
			} else {
				urlRet = urlProducao;
			}

			return urlRet;
		}

		public int getCodigo() {
			return codigo;
		}

		public URL getUrlHomologacao() {
			return urlHomologacao;
		}

		public URL getUrlProducao() {
			return urlProducao;
		}

		public Map<String, UrlInfo> getUrlByWsName() {
			return urlByWsName;
		}

		public void setCodigo(int codigo) {
			this.codigo = codigo;
		}

		public void setUrlHomologacao(URL urlHomologacao) {
			this.urlHomologacao = urlHomologacao;
		}

		public void setUrlProducao(URL urlProducao) {
			this.urlProducao = urlProducao;
		}

		public void setUrlByWsName(Map<String, UrlInfo> urlByWsName) {
			this.urlByWsName = urlByWsName;
		}
	}
}
