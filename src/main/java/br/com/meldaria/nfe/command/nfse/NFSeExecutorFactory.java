/*
 * Builds, once when the class is initialized, a two-level registry that maps a provider key to a
 * map from service name to executor class, and turns each successful lookup into a new executor
 * instance. The private constructor fills the registry in a single pass, one block per provider,
 * and no code writes to either level afterwards, so every later call only reads. Callers take the
 * single factory from getInstance and call newNFSeExecutor with a provider key and a service name.
 * Both lookups are exact, case-sensitive HashMap matches, and a miss at either level ends in a
 * plain Exception whose message names what was missing.
 */
package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.command.nfse.araxa.RecepcionarLoteNotasCanceladasExecutor;
import br.com.meldaria.nfe.command.nfse.araxa.RecepcionarNFSeExecutor;
import br.com.meldaria.nfe.command.nfse.barradogarcas.CancelarNFSeExecutor;
import br.com.meldaria.nfe.command.nfse.barradogarcas.ConsultarNFSeServicoPrestadoExecutor;
import br.com.meldaria.nfe.command.nfse.bh.GerarNFSeExecutor;
import br.com.meldaria.nfe.command.nfse.bh.RecepcionarLoteRpsNFSeExecutor;
import br.com.meldaria.nfe.command.nfse.coplan.SubstituirNfseExecutor;
import br.com.meldaria.nfe.command.nfse.curitiba.CancelarNfseExecutor;
import br.com.meldaria.nfe.command.nfse.curitiba.ConsultarLoteRpsExecutor;
import br.com.meldaria.nfe.command.nfse.curitiba.ConsultarNfseExecutor;
import br.com.meldaria.nfe.command.nfse.curitiba.ConsultarNfsePorRpsExecutor;
import br.com.meldaria.nfe.command.nfse.curitiba.ConsultarSituacaoLoteRpsExecutor;
import br.com.meldaria.nfe.command.nfse.curitiba.RecepcionarLoteRpsExecutor;
import br.com.meldaria.nfe.command.nfse.dbSeller.ConsultarNfsePorRPSExecutor;
import br.com.meldaria.nfe.command.nfse.deiss.ConsultaLoteRpsExecutor;
import br.com.meldaria.nfe.command.nfse.etransparencia.CancelaNotaEletronicaExecutor;
import br.com.meldaria.nfe.command.nfse.etransparencia.ConsultaNotasProtocoloExecutor;
import br.com.meldaria.nfe.command.nfse.etransparencia.ConsultaProtocoloExecutor;
import br.com.meldaria.nfe.command.nfse.etransparencia.ProcessaRPSExecutor;
import br.com.meldaria.nfe.command.nfse.fiorilli.ConsultarNfsePorFaixaExecutor;
import br.com.meldaria.nfe.command.nfse.fortalezaGinfes.ConsultaNfseExecutor;
import br.com.meldaria.nfe.command.nfse.fortalezaGinfes.ConsultaNfsePorRpsExecutor;
import br.com.meldaria.nfe.command.nfse.fortalezaGinfes.ConsultaSituacaoLoteRpsExecutor;
import br.com.meldaria.nfe.command.nfse.genfe.RecepcionarLoteRPSExecutor;
import br.com.meldaria.nfe.command.nfse.genfe.RecepcionarLoteRPSExecutorV2;
import br.com.meldaria.nfe.command.nfse.giap.NFSeExecutorGiap;
import br.com.meldaria.nfe.command.nfse.ginfes.ConsultarLoteRpsV3Executor;
import br.com.meldaria.nfe.command.nfse.ginfes.ConsultarNfsePorRpsV3Executor;
import br.com.meldaria.nfe.command.nfse.ginfes.ConsultarNfseV3Executor;
import br.com.meldaria.nfe.command.nfse.ginfes.ConsultarSituacaoLoteRpsV3Executor;
import br.com.meldaria.nfe.command.nfse.ginfes.RecepcionarLoteRpsV3Executor;
import br.com.meldaria.nfe.command.nfse.goiania.ConsultarNfseRpsExecutor;
import br.com.meldaria.nfe.command.nfse.goiania.GerarNfseExecutor;
import br.com.meldaria.nfe.command.nfse.infisc.cancelarNotaFiscalExecutor;
import br.com.meldaria.nfe.command.nfse.infisc.consultarNotaFiscalExecutor;
import br.com.meldaria.nfe.command.nfse.infisc.enviarLoteNotasExecutor;
import br.com.meldaria.nfe.command.nfse.infisc.inutilizacaoExecutor;
import br.com.meldaria.nfe.command.nfse.infisc.obterCriticaLoteExecutor;
import br.com.meldaria.nfe.command.nfse.infisc.obterLoteNotaFiscalExecutor;
import br.com.meldaria.nfe.command.nfse.ipmsistemas.NFSeExecutorIPMSistemas;
import br.com.meldaria.nfe.command.nfse.issweb.EnviarLoteRpsSincronoExecutor;
import br.com.meldaria.nfe.command.nfse.joaopessoa.RecepcionarLoteRpsSincronoExecutor;
import br.com.meldaria.nfe.command.nfse.maringa.EnviarLoteRpsExecutor;
import br.com.meldaria.nfe.command.nfse.ndd.GetGuidExecutor;
import br.com.meldaria.nfe.command.nfse.ndd.SendExecutor;
import br.com.meldaria.nfe.command.nfse.publica.ConsultarNfseFaixaExecutor;
import br.com.meldaria.nfe.command.nfse.publicsoft.CancelarNfseEnvioExecutor;
import br.com.meldaria.nfe.command.nfse.publicsoft.ConsultarNfseRpsEnvioExecutor;
import br.com.meldaria.nfe.command.nfse.publicsoft.GerarNfseEnvioExecutor;
import br.com.meldaria.nfe.command.nfse.saojosedoscampos.CancelarNfseV3Executor;
import br.com.meldaria.nfe.command.nfse.saopaulo.CancelamentoNFeExecutor;
import br.com.meldaria.nfe.command.nfse.saopaulo.ConsultaLoteExecutor;
import br.com.meldaria.nfe.command.nfse.saopaulo.ConsultaNFeExecutor;
import br.com.meldaria.nfe.command.nfse.saopaulo.EnvioLoteRPSExecutor;
import br.com.meldaria.nfe.command.nfse.saopaulo.TesteEnvioLoteRPSExecutor;
import br.com.meldaria.nfe.command.nfse.sigiss.CancelarNotaExecutor;
import br.com.meldaria.nfe.command.nfse.sigiss.ConsultarNotaPrestadorExecutor;
import br.com.meldaria.nfe.command.nfse.sigiss.GerarNotaExecutor;
import br.com.meldaria.nfe.command.nfse.smarapd.NfdEntradaCancelarExecutor;
import br.com.meldaria.nfe.command.nfse.smarapd.NfdEntradaExecutor;
import br.com.meldaria.nfe.command.nfse.smarapd.NfdSaidaExecutor;
import br.com.meldaria.nfe.command.nfse.softplan.NFSeExecutorSoftplan;
import br.com.meldaria.nfe.command.nfse.speedgov.ConsultarLoteRpsNfseExecutor;
import br.com.meldaria.nfe.command.nfse.speedgov.ConsultarNfseNfseExecutor;
import br.com.meldaria.nfe.command.nfse.speedgov.ConsultarNfsePorRpsNfseExecutor;
import br.com.meldaria.nfe.command.nfse.speedgov.ConsultarSituacaoLoteRpsNfseExecutor;
import br.com.meldaria.nfe.command.nfse.speedgov.RecepcionarLoteRpsNfseExecutor;
import br.com.meldaria.nfe.command.nfse.udi.ConsultaLoteRpsNFSeExecutor;
import br.com.meldaria.nfe.command.nfse.udi.ConsultaNotasPorPeriodoNFSeExecutor;
import br.com.meldaria.nfe.command.nfse.udi.ConsultarSequenciaRpsNFSeExecutor;
import br.com.meldaria.nfe.command.nfse.udi.RecepcionarLoteRpsNFSeExecutorTesteEnviarDSF;
import br.com.meldaria.nfe.command.nfse.webiss2.ConsultarNfseServicoPrestadoExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry stores executor classes rather than executor objects, so the factory keeps no
 * per-call state and each request gets a fresh executor. No method registers anything at run time,
 * so adding a provider or a service means adding entries in the constructor.
 */
public class NFSeExecutorFactory {
	/**
	 * Created eagerly by the static initializer, so the whole registry is built when the class is
	 * first initialized, before getInstance can return. The JVM's class-initialization rules make
	 * the completed maps visible to any thread that later reads this field. The constructor is
	 * private, so this is the only instance that exists.
	 */
	private static final NFSeExecutorFactory nfseExecutorFactory = new NFSeExecutorFactory();
	
	/**
	 * The outer key is the provider string a caller passes, the inner key is the service name, and
	 * the value is the class to instantiate. Each provider gets its own inner HashMap, so one
	 * service name can map to different classes under different providers, and one class can sit
	 * under several service names of the same provider. The field is assigned only in the
	 * constructor.
	 */
	private Map<String, Map<String, Class<? extends NFSeExecutor>>> executorsPorProvedor;
	
	/**
	 * Every block repeats three steps: point classPorExecutor at a new HashMap, put the
	 * service-to-class pairs, then store that map under the provider key. The fresh map at the
	 * start of each block keeps providers apart; putting into the previous map instead would add
	 * services to the provider stored just before. HashMap.put replaces existing entries, so a
	 * repeated service key inside a block keeps only the last class, and a repeated provider key
	 * would drop the whole earlier map.
	 */
	private NFSeExecutorFactory() {
		// A plain HashMap with no synchronization. Nothing writes to it after the constructor
		// returns, so all later use is read-only.
		executorsPorProvedor = new HashMap<>();
		
		// The simple class names in this first block, such as AparecidaGoNFSeExecutor, have no
		// import, so Java resolves them to this factory's own package. This is the only block
		// whose classes come from there. The service key, not the class name, is what a caller
		// passes to reach a class; here recepcionarLoteRps yields an AparecidaGoNFSeExecutor.
		Map<String, Class<? extends NFSeExecutor>> classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", AparecidaGoNFSeExecutor.class);
		classPorExecutor.put("consultarLoteRps", ConsultarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", ConsultaSituacaoLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", ConsultarNFSePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", ConsultarNFSeExecutor.class);
		classPorExecutor.put("cancelarNfse", CancelamentoNFSeExecutor.class);
		// The map is stored by reference, so the puts above are what the registry holds. The next
		// block reassigns classPorExecutor instead of clearing it, which leaves this map intact;
		// calling clear here would empty the provider just registered.
		executorsPorProvedor.put("notacontrol", classPorExecutor);
	
		// This block imports RecepcionarLoteRpsNFSeExecutor and GerarNFSeExecutor by simple name,
		// which binds those names to this provider's package for the whole file. Other blocks with
		// classes of the same simple names, such as the Recife block below, must write the full
		// package. If the package were dropped there, this provider's class would be registered in
		// its place, with no error.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", RecepcionarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.bh.ConsultarNFSePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.bh.ConsultarNFSeExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.bh.CancelamentoNFSeExecutor.class);
        classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.bh.ConsultaSituacaoLoteRps.class);
        classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.bh.ConsultarLoteRpsNFSeExecutor.class);
		// gerarNfse sits beside recepcionarLoteRps, so this provider accepts both keys and the
		// caller picks one. A provider that lacks either key throws for it at the second lookup in
		// newNFSeExecutor.
		classPorExecutor.put("gerarNfse", GerarNFSeExecutor.class);
		executorsPorProvedor.put("bh", classPorExecutor);
		
		// Besides the shared keys, this block registers consultarSequenciaRps,
		// consultarNotasPorPeriodo and recepcionarLoteRpsTesteEnviarDSF. Only this provider and
		// the saoluis block register these three names, so sending them to any other provider ends
		// in the not-found Exception.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.udi.RecepcionarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarSequenciaRps", ConsultarSequenciaRpsNFSeExecutor.class);
		classPorExecutor.put("consultarLoteRps", ConsultaLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarNotasPorPeriodo", ConsultaNotasPorPeriodoNFSeExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.udi.CancelamentoNFSeExecutor.class);
		// This key is separate from recepcionarLoteRps, so both classes stay reachable and neither
		// replaces the other in this map.
		classPorExecutor.put("recepcionarLoteRpsTesteEnviarDSF", RecepcionarLoteRpsNFSeExecutorTesteEnviarDSF.class);
		// The provider key to pass is the string stored here, which is longer than the package
		// these classes live in; newNFSeExecutor never looks at package names.
		executorsPorProvedor.put("udidigital", classPorExecutor);
		
		// This block has six keys, including cancelarNfse. The Salvador block that follows has the
		// other five lookup keys but no cancelarNfse, a difference a caller only discovers through
		// the second Exception.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.recife.RecepcionarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("cancelarNfse",br.com.meldaria.nfe.command.nfse.recife.CancelamentoNFSeExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.recife.ConsultarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.recife.ConsultarNFSePorRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.recife.ConsultaSituacaoLoteRps.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.recife.ConsultarNFSeExecutor.class);
		executorsPorProvedor.put("recife", classPorExecutor);
		
		// There is no cancelarNfse entry here. newNFSeExecutor("salvador", "cancelarNfse") finds
		// this map at the first lookup, gets null at the second, and throws with both names in the
		// message.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.salvador.RecepcionarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.salvador.ConsultarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.salvador.ConsultarNFSePorRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.salvador.ConsultaSituacaoLoteRps.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.salvador.ConsultarNFSeExecutor.class);
		executorsPorProvedor.put("salvador", classPorExecutor);

		// All six classes here are imported by simple name, which reserves names such as
		// RecepcionarLoteRpsExecutor and CancelarNfseExecutor for the Curitiba package. Every
		// later provider with classes of the same names spells out its package, as the Rio block
		// does next.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", ConsultarNfseExecutor.class);
		classPorExecutor.put("cancelarNfse", CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("curitiba", classPorExecutor);

		// Trace: newNFSeExecutor("rio", "cancelarNfse") gets this map at the first lookup, gets
		// the rio CancelarNfseExecutor class at the second, and returns a new instance of it. The
		// same call with "Rio" fails at the first lookup, because HashMap keys compare
		// case-sensitively.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.rio.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.rio.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.rio.ConsultarNfseExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.rio.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.rio.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.rio.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("rio", classPorExecutor);
		
		// Same six service keys as the Curitiba and Rio blocks, each pointing into this provider's
		// own package. The accepted service names match theirs even though every class differs.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.contagem.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.contagem.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.contagem.ConsultarNfseExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.contagem.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.contagem.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.contagem.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("contagem", classPorExecutor);

		// The same six-key set again. A caller can move a request between these city providers by
		// changing only the provider key, provided it uses these service names.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.americana.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.americana.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.americana.ConsultarNfseExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.americana.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.americana.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.americana.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("americana", classPorExecutor);
		
		// Six keys, each class fully qualified because the Curitiba imports already own these
		// simple names.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.uberaba.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.uberaba.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.uberaba.ConsultarNfseExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.uberaba.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.uberaba.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.uberaba.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("uberaba", classPorExecutor);
		
		// No recepcionarLoteRps key here; this provider registers gerarNfse instead. A caller
		// sending recepcionarLoteRps gets the Exception naming the missing service and provider.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("consultarNfsePorRps", ConsultarNfseRpsExecutor.class);
		classPorExecutor.put("gerarNfse", GerarNfseExecutor.class);
		executorsPorProvedor.put("goiania", classPorExecutor);
		
		// The imported classes carry V3 in their names, but the keys are the unversioned shared
		// ones, so callers never pass a version. cancelarNfse is fully qualified because
		// CancelarNfseExecutor is already bound by import to the Curitiba package.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", RecepcionarLoteRpsV3Executor.class);
		classPorExecutor.put("consultarNfsePorRps", ConsultarNfsePorRpsV3Executor.class);
		classPorExecutor.put("consultarNfse", ConsultarNfseV3Executor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.ginfes.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", ConsultarSituacaoLoteRpsV3Executor.class);
		classPorExecutor.put("consultarLoteRps", ConsultarLoteRpsV3Executor.class);
		executorsPorProvedor.put("ginfes", classPorExecutor);

		// Six keys, all fully qualified for the same reason as the Rio block; a later block with a
		// similar key is a separate map that registers only four of them.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.betha.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.betha.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.betha.ConsultarNfseExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.betha.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.betha.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.betha.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("betha", classPorExecutor);

		// Six keys again; the class names repeat the Curitiba ones, so each needs its package.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.simpliss.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.simpliss.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.simpliss.ConsultarNfseExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.simpliss.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.simpliss.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.simpliss.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("simpliss", classPorExecutor);

		// recepcionarLoteRps maps to the imported EnviarLoteRpsExecutor. consultarNfse and
		// consultarSituacaoLoteRps are absent, so those requests for this provider throw.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", EnviarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.maringa.ConsultarNfseRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.maringa.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.maringa.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("maringa", classPorExecutor);
		
		// Only recepcionarLoteRps, consultarLoteRps and cancelarNfse resolve for this provider.
		// Any other service name, including consultarNfsePorRps, ends in the second Exception.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.barretos.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.barretos.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.barretos.CancelarNfseExecutor.class);
		executorsPorProvedor.put("barretos", classPorExecutor);


		// Four keys; consultarNfse and consultarSituacaoLoteRps are not registered here.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.vitoria.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.vitoria.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.vitoria.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.vitoria.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("vitoria", classPorExecutor);


		// recepcionarLoteRpsAssincrono maps to the imported RecepcionarLoteRpsSincronoExecutor,
		// while recepcionarLoteRps maps to this package's RecepcionarLoteRpsExecutor. Only the key
		// a caller passes decides which class it gets; if the two keys were made equal, the later
		// put would replace the earlier class.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.joaopessoa.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.joaopessoa.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.joaopessoa.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.joaopessoa.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("recepcionarLoteRpsAssincrono", RecepcionarLoteRpsSincronoExecutor.class);
		executorsPorProvedor.put("joaopessoa", classPorExecutor);
		
		// recepcionarLoteRps resolves to the imported EnviarLoteRpsSincronoExecutor. gerarNfse
		// resolves to this package's GerarNfseExecutor, which is fully qualified because the
		// Goiânia import owns that simple name.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", EnviarLoteRpsSincronoExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.issweb.ConsultarNfseRpsExecutor.class);
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.issweb.GerarNfseExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.issweb.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.issweb.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("issweb", classPorExecutor);
		
		// Only getGuid and send are registered here, none of the shared service names. A request
		// for recepcionarLoteRps or any consultar key therefore fails at the second lookup.
		classPorExecutor = new HashMap<>();
        classPorExecutor.put("getGuid", GetGuidExecutor.class);
        classPorExecutor.put("send", SendExecutor.class);
		executorsPorProvedor.put("ndd", classPorExecutor);
		
		// recepcionarLoteRpsV2 sits beside recepcionarLoteRps, so both classes stay reachable.
		// Their simple names use uppercase RPS, which Java treats as different from the Curitiba
		// RecepcionarLoteRpsExecutor, so all of these imports can coexist.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", RecepcionarLoteRPSExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.genfe.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.genfe.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.genfe.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.genfe.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("recepcionarLoteRpsV2", RecepcionarLoteRPSExecutorV2.class);
		executorsPorProvedor.put("genfe", classPorExecutor);
		
		// The shared keys map onto classes with other operation names, for example
		// consultarSituacaoLoteRps to obterCriticaLoteExecutor and consultarLoteRps to
		// obterLoteNotaFiscalExecutor. Callers still pass the shared key. inutilizarNumeracaoNfse
		// exists only in this provider's map.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", enviarLoteNotasExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", obterCriticaLoteExecutor.class);
		classPorExecutor.put("cancelarNfse", cancelarNotaFiscalExecutor.class);
		classPorExecutor.put("consultarNfse", consultarNotaFiscalExecutor.class);
		classPorExecutor.put("consultarLoteRps", obterLoteNotaFiscalExecutor.class);
		classPorExecutor.put("inutilizarNumeracaoNfse", inutilizacaoExecutor.class);
		executorsPorProvedor.put("infisc", classPorExecutor);
		
		// testeRecepcionarLoteRps is its own key next to recepcionarLoteRps. This São Paulo map
		// has no consultarNfsePorRps or consultarSituacaoLoteRps, so both of those throw.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", EnvioLoteRPSExecutor.class);
		classPorExecutor.put("testeRecepcionarLoteRps", TesteEnvioLoteRPSExecutor.class);
		classPorExecutor.put("consultarLoteRps", ConsultaLoteExecutor.class);
		classPorExecutor.put("consultarNfse", ConsultaNFeExecutor.class);
		classPorExecutor.put("cancelarNfse", CancelamentoNFeExecutor.class);
		executorsPorProvedor.put("saopaulo", classPorExecutor);
		
		// Four keys: consultarSituacaoLoteRps builds a ConsultaProtocoloExecutor and
		// consultarLoteRps a ConsultaNotasProtocoloExecutor. Swapping the two keys would swap
		// which class each request builds, with no error.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", ProcessaRPSExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", ConsultaProtocoloExecutor.class);
		classPorExecutor.put("consultarLoteRps", ConsultaNotasProtocoloExecutor.class);
		classPorExecutor.put("cancelarNfse", CancelaNotaEletronicaExecutor.class);
		executorsPorProvedor.put("etransparencia", classPorExecutor);
		
		// Same seven keys as the block that imports RecepcionarLoteRpsNFSeExecutor and
		// GerarNFSeExecutor, which is why those two classes are fully qualified here.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.notalegal.RecepcionarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.notalegal.ConsultarNFSePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.notalegal.ConsultarNFSeExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.notalegal.CancelamentoNFSeExecutor.class);
        classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.notalegal.ConsultaSituacaoLoteRps.class);
        classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.notalegal.ConsultarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.notalegal.GerarNFSeExecutor.class);
		executorsPorProvedor.put("notalegal", classPorExecutor);
		
		// consultarNfse resolves to the imported ConsultarNfseFaixaExecutor. That import is why a
		// later block with a class of the same simple name writes it fully qualified.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.publica.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.publica.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", ConsultarNfseFaixaExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.publica.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.publica.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.publica.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.publica.GerarNfseExecutor.class);
		executorsPorProvedor.put("publica", classPorExecutor);
		
		// consultarNfse resolves to the imported ConsultarNfsePorFaixaExecutor, so a later block's
		// class with that simple name is fully qualified. This map has no consultarSituacaoLoteRps
		// key.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.fiorilli.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.fiorilli.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", ConsultarNfsePorFaixaExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.fiorilli.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.fiorilli.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.fiorilli.GerarNfseExecutor.class);
		executorsPorProvedor.put("fiorilli", classPorExecutor);
		
		// Only gerarNfse, consultarNfse and cancelarNfse, with no recepcionarLoteRps. A later
		// block registers the same three keys with its own classes in a separate map.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("gerarNfse", GerarNotaExecutor.class);
		classPorExecutor.put("consultarNfse", ConsultarNotaPrestadorExecutor.class);
		classPorExecutor.put("cancelarNfse", CancelarNotaExecutor.class);
		executorsPorProvedor.put("sigiss", classPorExecutor);
		
		// gerarNfse builds a RecepcionarNFSeExecutor and cancelarNfse builds a
		// RecepcionarLoteNotasCanceladasExecutor; the key picks the class, whatever the class is
		// called.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("gerarNfse", RecepcionarNFSeExecutor.class);
		classPorExecutor.put("cancelarNfse", RecepcionarLoteNotasCanceladasExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.araxa.ConsultarNFSeExecutor.class);
		executorsPorProvedor.put("araxa", classPorExecutor);
		
		// Only consultarNfsePorRps and gerarNfse resolve here; every other service name throws.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.arrecadanet.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.arrecadanet.GerarNfseExecutor.class);
		executorsPorProvedor.put("arrecadanet", classPorExecutor);
		
		// Six keys, all fully qualified, since several of these simple names also exist in this
		// factory's own package, where an unqualified name would resolve.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.abaco.RecepcionarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.abaco.CancelamentoNFSeExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.abaco.ConsultarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.abaco.ConsultarNFSePorRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.abaco.ConsultaSituacaoLoteRps.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.abaco.ConsultarNFSeExecutor.class);
		executorsPorProvedor.put("abaco", classPorExecutor);
		
		// Six keys using the Curitiba-style class names, so each is written with its package.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.semut.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.semut.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.semut.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.semut.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.semut.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.semut.ConsultarNfseExecutor.class);
		executorsPorProvedor.put("semut", classPorExecutor);
		
		// Four keys; consultarNfse and consultarSituacaoLoteRps are missing, so they throw.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.tecnosistemas.RecepcionarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.tecnosistemas.CancelamentoNFSeExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.tecnosistemas.ConsultarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.tecnosistemas.ConsultarNFSePorRpsExecutor.class);
		executorsPorProvedor.put("tecnosistemas", classPorExecutor);
		
		// Four keys; the same two consultar services are absent as in the previous block.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.vilavelha.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.vilavelha.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.vilavelha.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.vilavelha.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("vilavelha", classPorExecutor);
		
		// This provider and the next use different keys and separate maps, so a service added to
		// one is not visible under the other. This one has six keys, the next has four.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.pronim.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.pronim.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.pronim.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.pronim.ConsultarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.pronim.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.pronim.CancelarNfseExecutor.class);
		executorsPorProvedor.put("pronim", classPorExecutor);
		
		// No consultarNfse or consultarSituacaoLoteRps here, although the previous provider's map
		// has both.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.pronim2.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.pronim2.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.pronim2.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.pronim2.CancelarNfseExecutor.class);
		executorsPorProvedor.put("pronim2", classPorExecutor);

		// consultarSituacaoLoteRps and consultarLoteRps both map to the same
		// ConsultarLoteRpsExecutor class. Each request still gets its own new instance, and
		// nothing tells that instance which of the two keys was used, since newNFSeExecutor calls
		// a no-argument constructor.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.webiss2.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.webiss2.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.webiss2.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", ConsultarNfseServicoPrestadoExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.webiss2.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.webiss2.CancelarNfseExecutor.class);
		executorsPorProvedor.put("webiss2", classPorExecutor);

		// Here too one class sits behind both consultarSituacaoLoteRps and consultarLoteRps.
		// CancelarNFSeExecutor and ConsultarNFSeServicoPrestadoExecutor are imported from this
		// package, so the next block's CancelarNFSeExecutor needs its full package.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.barradogarcas.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.barradogarcas.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.barradogarcas.ConsultarNFSePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", ConsultarNFSeServicoPrestadoExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.barradogarcas.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", CancelarNFSeExecutor.class);
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.barradogarcas.GerarNFSeExecutor.class);
		executorsPorProvedor.put("barradogarcas", classPorExecutor);

		// Six keys, all fully qualified; a later block with a longer key of the same stem has its
		// own separate map.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.thema.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.thema.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.thema.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.thema.CancelarNFSeExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.thema.ConsultarNfseExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.thema.ConsultarNfsePorRpsExecutor.class);
		executorsPorProvedor.put("thema", classPorExecutor);

		// substituirNfse is first registered here with the imported SubstituirNfseExecutor. Every
		// later provider that offers substituirNfse spells out its class's package, because this
		// import holds the simple name.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.coplan.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.coplan.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.coplan.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.coplan.CancelarNfseExecutor.class);
		classPorExecutor.put("substituirNfse", SubstituirNfseExecutor.class);
		executorsPorProvedor.put("coplan", classPorExecutor);

		// Six keys, fully qualified.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.tinus.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.tinus.CancelarNFSeExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.tinus.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.tinus.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.tinus.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.tinus.ConsultarNFSeExecutor.class);
		executorsPorProvedor.put("tinus", classPorExecutor);

		// Four keys: recepcionarLoteRps, consultarNfsePorRps, cancelarNfse and consultarLoteRps.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.betha2.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.betha2.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.betha2.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.betha2.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("betha2", classPorExecutor);

		// The provider key mixes upper and lower case, and the lookup is exact, so an
		// all-lowercase form of it finds nothing. The situation, by-RPS and consultarNfse classes
		// come from imports whose names start with Consulta rather than Consultar.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.fortalezaGinfes.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", ConsultaSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", ConsultaNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", ConsultaNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.fortalezaGinfes.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.fortalezaGinfes.CancelarNfseExecutor.class);
		executorsPorProvedor.put("fortalezaGinfes", classPorExecutor);


		// As in an earlier block, consultarSituacaoLoteRps and consultarLoteRps share one class.
		// Every class is fully qualified because earlier imports already own names such as
		// ConsultarNfseServicoPrestadoExecutor.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.webiss2Araguaina.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.webiss2Araguaina.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.webiss2Araguaina.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.webiss2Araguaina.ConsultarNfseServicoPrestadoExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.webiss2Araguaina.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.webiss2Araguaina.CancelarNfseExecutor.class);
		executorsPorProvedor.put("webiss2Araguaina", classPorExecutor);

		// Same six keys as the block whose key is longer than its package name, including the
		// three names only these two providers register. Earlier imports, or this factory's own
		// package, already own these simple names, so each class is written in full.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.saoluis.RecepcionarLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarSequenciaRps", br.com.meldaria.nfe.command.nfse.saoluis.ConsultarSequenciaRpsNFSeExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.saoluis.ConsultaLoteRpsNFSeExecutor.class);
		classPorExecutor.put("consultarNotasPorPeriodo", br.com.meldaria.nfe.command.nfse.saoluis.ConsultaNotasPorPeriodoNFSeExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.saoluis.CancelamentoNFSeExecutor.class);
		classPorExecutor.put("recepcionarLoteRpsTesteEnviarDSF", br.com.meldaria.nfe.command.nfse.saoluis.RecepcionarLoteRpsNFSeExecutorTesteEnviarDSF.class);
		executorsPorProvedor.put("saoluis", classPorExecutor);

		// recepcionarLoteRps is put last here. Order inside a block has no effect, because each
		// key is distinct and HashMap keeps no insertion order.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.manaus.ConsultarNFSeExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.manaus.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.manaus.ConsultarNFSePorRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.manaus.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.manaus.CancelarNfseExecutor.class);
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.manaus.RecepcionarLoteRpsExecutor.class);
		executorsPorProvedor.put("manaus", classPorExecutor);

		// Three keys: recepcionarLoteRps, consultarLoteRps and cancelarNfse.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.safeweb.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.safeweb.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.safeweb.CancelarNfseExecutor.class);
		executorsPorProvedor.put("safeweb", classPorExecutor);

        // Both keys map to the single imported class, so either request yields an instance of the
        // same type. The factory passes nothing that tells the instance which key was asked for.
        classPorExecutor = new HashMap<>();
        classPorExecutor.put("recepcionarLoteRps", NFSeExecutorSoftplan.class);
        classPorExecutor.put("cancelarNfse", NFSeExecutorSoftplan.class);
        executorsPorProvedor.put("softplan", classPorExecutor);

		// Four keys. The situation class shares its simple name with an import from another
		// package, hence the full qualification.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.eel.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.eel.ConsultaSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.eel.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.eel.CancelarNfseExecutor.class);
		executorsPorProvedor.put("eel", classPorExecutor);

		// Four keys, with no consultarNfse or consultarSituacaoLoteRps.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.valparaisogoias.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.valparaisogoias.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.valparaisogoias.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.valparaisogoias.CancelarNfseExecutor.class);
		executorsPorProvedor.put("valparaisogoias", classPorExecutor);

        // Three keys, one class, the same pattern as the two-key block above: the instance is not
        // told which key was requested.
        classPorExecutor = new HashMap<>();
        classPorExecutor.put("recepcionarLoteRps", NFSeExecutorIPMSistemas.class);
        classPorExecutor.put("consultarNfse", NFSeExecutorIPMSistemas.class);
        classPorExecutor.put("cancelarNfse", NFSeExecutorIPMSistemas.class);
        executorsPorProvedor.put("ipmsistemas", classPorExecutor);

		// The provider key is mixed case. consultarNfsePorRps uses the imported
		// ConsultarNfsePorRPSExecutor, so the Carazinho block below, whose class has the same
		// simple name, must qualify it.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.dbSeller.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.dbSeller.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.dbSeller.ConsultaSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.dbSeller.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.dbSeller.ConsultarNfseExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", ConsultarNfsePorRPSExecutor.class);
		executorsPorProvedor.put("dbSeller", classPorExecutor);

		// Four keys.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.prodeb.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.prodeb.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.prodeb.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.prodeb.CancelarNfseExecutor.class);
		executorsPorProvedor.put("prodeb", classPorExecutor);


		// Four keys, the same set as the previous block, in a separate map.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.quirinopolis.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.quirinopolis.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.quirinopolis.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.quirinopolis.CancelarNfseExecutor.class);
		executorsPorProvedor.put("quirinopolis", classPorExecutor);

		// Six keys mirroring the previous mixed-case block, all fully qualified.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.carazinho.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.carazinho.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.carazinho.ConsultaSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.carazinho.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.carazinho.ConsultarNfseExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.carazinho.ConsultarNfsePorRPSExecutor.class);
		executorsPorProvedor.put("carazinho", classPorExecutor);

        // Six keys. Several of these simple names also exist in this factory's own package or come
        // from an import, so leaving out the package would register the wrong class.
        classPorExecutor = new HashMap<>();
        classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.tiplan.RecepcionarLoteRpsNFSeExecutor.class);
        classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.tiplan.CancelamentoNFSeExecutor.class);
        classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.tiplan.ConsultarLoteRpsNFSeExecutor.class);
        classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.tiplan.ConsultarNFSePorRpsExecutor.class);
        classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.tiplan.ConsultaSituacaoLoteRps.class);
        classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.tiplan.ConsultarNFSeExecutor.class);
        executorsPorProvedor.put("tiplan", classPorExecutor);

        // Three keys with no recepcionarLoteRps; a separate map from the earlier block with the
        // same three keys.
        classPorExecutor = new HashMap<>();
        classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.sigiss2.GerarNotaExecutor.class);
        classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.sigiss2.ConsultarNfseServicoPrestadoExecutor.class);
        classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.sigiss2.CancelarNotaExecutor.class);
        executorsPorProvedor.put("sigiss2", classPorExecutor);

        // gerarNfse is the only key, so every other service name for this provider throws at the
        // second lookup.
        classPorExecutor = new HashMap<>();
        classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.governa.RecepcionarNFSeExecutor.class);
        executorsPorProvedor.put("governa", classPorExecutor);

        // recepcionarLoteRps maps to this package's RecepcionarLoteRpsSincronoExecutor, written in
        // full because the João Pessoa import owns that simple name. ConsultaLoteRpsExecutor is
        // imported from this package.
        classPorExecutor = new HashMap<>();
        classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.deiss.RecepcionarLoteRpsSincronoExecutor.class);
        classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.deiss.ConsultaNfsePorRpsExecutor.class);
        classPorExecutor.put("consultarLoteRps", ConsultaLoteRpsExecutor.class);
        classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.deiss.CancelarNfseExecutor.class);
        classPorExecutor.put("substituirNfse", br.com.meldaria.nfe.command.nfse.deiss.SubstituirNfseExecutor.class);
        executorsPorProvedor.put("deiss", classPorExecutor);

		// Three keys; the class names repeat earlier imports, hence the full packages.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.system.RecepcionarLoteRpsSincronoExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.system.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.system.ConsultarNfseExecutor.class);
		executorsPorProvedor.put("system", classPorExecutor);


		// Four keys, with recepcionarLoteRps served by a RecepcionarLoteRpsSincronoExecutor class.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.saatri.RecepcionarLoteRpsSincronoExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.saatri.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.saatri.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.saatri.CancelarNfseExecutor.class);
		executorsPorProvedor.put("saatri", classPorExecutor);

		// A separate map from the earlier block with the shorter key; six keys.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.themaNew.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.themaNew.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.themaNew.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.themaNew.CancelarNFSeExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.themaNew.ConsultarNfseExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.themaNew.ConsultarNfsePorRpsExecutor.class);
		executorsPorProvedor.put("themaNew", classPorExecutor);

		// Four keys.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.supernova.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.supernova.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.supernova.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.supernova.ConsultarNfsePorRpsExecutor.class);
		executorsPorProvedor.put("supernova", classPorExecutor);

		// Three keys, one class; as in the other single-class blocks, the key does not reach the
		// instance through the factory.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", NFSeExecutorGiap.class);
		classPorExecutor.put("consultarNfse", NFSeExecutorGiap.class);
		classPorExecutor.put("cancelarNfse", NFSeExecutorGiap.class);
		executorsPorProvedor.put("giap", classPorExecutor);

		// Seven keys, including both gerarNfse and substituirNfse alongside recepcionarLoteRps.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.avmb.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.avmb.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.avmb.ConsultarNfseServicoPrestadoExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.avmb.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.avmb.CancelarNfseExecutor.class);
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.avmb.GerarNfseExecutor.class);
		classPorExecutor.put("substituirNfse", br.com.meldaria.nfe.command.nfse.avmb.SubstituirNfseExecutor.class);
		executorsPorProvedor.put("avmb", classPorExecutor);

		// gerarNfse builds an NfdEntradaExecutor, consultarLoteRps an NfdSaidaExecutor and
		// cancelarNfse an NfdEntradaCancelarExecutor, all imported; no other service names
		// resolve.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("gerarNfse", NfdEntradaExecutor.class);
		classPorExecutor.put("consultarLoteRps", NfdSaidaExecutor.class);
		classPorExecutor.put("cancelarNfse", NfdEntradaCancelarExecutor.class);
		executorsPorProvedor.put("smarapd", classPorExecutor);

		// Five keys, including substituirNfse, which is fully qualified because of the earlier
		// import.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.tiplan2.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.tiplan2.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.tiplan2.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.tiplan2.CancelarNfseExecutor.class);
		classPorExecutor.put("substituirNfse", br.com.meldaria.nfe.command.nfse.tiplan2.SubstituirNfseExecutor.class);
		executorsPorProvedor.put("tiplan2", classPorExecutor);

		// Four keys.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.portovelho.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.portovelho.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.portovelho.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.portovelho.ConsultarLoteRpsExecutor.class);
		executorsPorProvedor.put("portovelho", classPorExecutor);

		// recepcionarLoteRps resolves to a RecepcionarLoteRpsSincronoExecutor. This map is
		// separate from the two earlier providers with related keys.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.pronim2new.RecepcionarLoteRpsSincronoExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.pronim2new.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.pronim2new.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.pronim2new.CancelarNfseExecutor.class);
        classPorExecutor.put("substituirNfse", br.com.meldaria.nfe.command.nfse.pronim2new.SubstituirNfseExecutor.class);
		executorsPorProvedor.put("pronim2new", classPorExecutor);

		// Three keys from imports; a later block has classes with these simple names and must
		// qualify them.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("gerarNfse", GerarNfseEnvioExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", ConsultarNfseRpsEnvioExecutor.class);
		classPorExecutor.put("cancelarNfse", CancelarNfseEnvioExecutor.class);
		executorsPorProvedor.put("publicsoft", classPorExecutor);

		// The key is mixed case while the package is all lowercase; only the key matters to the
		// lookup.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.assessorpublico.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.assessorpublico.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.assessorpublico.CancelarNFSeExecutor.class);
		executorsPorProvedor.put("assessorPublico", classPorExecutor);

		// Six keys, including gerarNfse and substituirNfse.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.govdigital.RecepcionarLoteRpsSincronoExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.govdigital.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.govdigital.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.govdigital.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.govdigital.GerarNfseExecutor.class);
		classPorExecutor.put("substituirNfse", br.com.meldaria.nfe.command.nfse.govdigital.SubstituirNfseExecutor.class);
		executorsPorProvedor.put("govdigital", classPorExecutor);

		// consultarNfse maps to a ConsultarNfsePorFaixaExecutor written in full, because the
		// import of that simple name points to another package.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.gextec.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.gextec.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.gextec.ConsultarNfsePorFaixaExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.gextec.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.gextec.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.gextec.GerarNfseExecutor.class);
		executorsPorProvedor.put("gextec", classPorExecutor);

		// Seven keys. ConsultarNfseFaixaExecutor is fully qualified because of the earlier import
		// of that name.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.publicanew.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.publicanew.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.publicanew.ConsultarNfseFaixaExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.publicanew.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.publicanew.ConsultarSituacaoLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.publicanew.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.publicanew.GerarNfseExecutor.class);
		executorsPorProvedor.put("publicanew", classPorExecutor);

		// Five keys, including substituirNfse.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.webiss2new.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.webiss2new.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.webiss2new.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.webiss2new.CancelarNfseExecutor.class);
		classPorExecutor.put("substituirNfse", br.com.meldaria.nfe.command.nfse.webiss2new.SubstituirNfseExecutor.class);
		executorsPorProvedor.put("webiss2new", classPorExecutor);
		
		// Same three keys and class simple names as the imported set used earlier, so each class
		// carries its package.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.sistema4r.GerarNfseEnvioExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.sistema4r.ConsultarNfseRpsEnvioExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.sistema4r.CancelarNfseEnvioExecutor.class);
		executorsPorProvedor.put("sistema4r", classPorExecutor);

		// Only gerarNfse and consultarNfsePorRps.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.centi.GerarNfseExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.centi.ConsultarNfseRpsExecutor.class);
		executorsPorProvedor.put("centi", classPorExecutor);

		// Four keys.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.nfsd.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.nfsd.ConsultaNfsePorRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.nfsd.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.nfsd.ConsultaLoteRpsExecutor.class);
		executorsPorProvedor.put("nfsd", classPorExecutor);

		// Three keys: recepcionarLoteRps, consultarNfsePorRps and cancelarNfse.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.geisweb.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.geisweb.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.geisweb.CancelarNfseExecutor.class);
		executorsPorProvedor.put("geisweb", classPorExecutor);

		// Most classes here end in Nfse, which makes their simple names unique, so they are
		// imported; only cancelarNfse needs its package.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.speedgov.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarLoteRps", ConsultarLoteRpsNfseExecutor.class);
		classPorExecutor.put("consultarNfse", ConsultarNfseNfseExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", ConsultarNfsePorRpsNfseExecutor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", ConsultarSituacaoLoteRpsNfseExecutor.class);
		classPorExecutor.put("recepcionarLoteRps", RecepcionarLoteRpsNfseExecutor.class);
		executorsPorProvedor.put("speedgov", classPorExecutor);

		// No recepcionarLoteRps key: gerarNfse builds this package's RecepcionarLoteRpsExecutor,
		// so a caller must ask for gerarNfse to reach it.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.osasco.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.osasco.CancelarNfseExecutor.class);
		executorsPorProvedor.put("osasco", classPorExecutor);

		// Both recepcionarLoteRps and gerarNfse are registered, plus substituirNfse; six keys.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.iiBrasil.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("gerarNfse", br.com.meldaria.nfe.command.nfse.iiBrasil.GerarNfseExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.iiBrasil.ConsultaNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.iiBrasil.ConsultaLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.iiBrasil.CancelarNfseExecutor.class);
		classPorExecutor.put("substituirNfse", br.com.meldaria.nfe.command.nfse.iiBrasil.SubstituirNfseExecutor.class);
		executorsPorProvedor.put("iiBrasil", classPorExecutor);

		// The V3 class names match the earlier V3 imports, so each is written in full except
		// CancelarNfseV3Executor, which is imported from this package.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.saojosedoscampos.RecepcionarLoteRpsV3Executor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.saojosedoscampos.ConsultarNfsePorRpsV3Executor.class);
		classPorExecutor.put("consultarNfse", br.com.meldaria.nfe.command.nfse.saojosedoscampos.ConsultarNfseV3Executor.class);
		classPorExecutor.put("cancelarNfse", CancelarNfseV3Executor.class);
		classPorExecutor.put("consultarSituacaoLoteRps", br.com.meldaria.nfe.command.nfse.saojosedoscampos.ConsultarSituacaoLoteRpsV3Executor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.saojosedoscampos.ConsultarLoteRpsV3Executor.class);
		executorsPorProvedor.put("saojosedoscampos", classPorExecutor);

		// Four keys.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.joinville.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.joinville.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.joinville.CancelarNfseExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.joinville.ConsultarNfsePorRpsExecutor.class);
		executorsPorProvedor.put("joinville", classPorExecutor);

		// Five keys, including substituirNfse; this is the last provider stored before the
		// constructor returns.
		classPorExecutor = new HashMap<>();
		classPorExecutor.put("recepcionarLoteRps", br.com.meldaria.nfe.command.nfse.webiss2newbage.RecepcionarLoteRpsExecutor.class);
		classPorExecutor.put("consultarNfsePorRps", br.com.meldaria.nfe.command.nfse.webiss2newbage.ConsultarNfsePorRpsExecutor.class);
		classPorExecutor.put("consultarLoteRps", br.com.meldaria.nfe.command.nfse.webiss2newbage.ConsultarLoteRpsExecutor.class);
		classPorExecutor.put("cancelarNfse", br.com.meldaria.nfe.command.nfse.webiss2newbage.CancelarNfseExecutor.class);
		classPorExecutor.put("substituirNfse", br.com.meldaria.nfe.command.nfse.webiss2newbage.SubstituirNfseExecutor.class);
		executorsPorProvedor.put("webiss2newbage", classPorExecutor);

	}
	
	/**
	 * Resolves in three steps: the provider's inner map, then the service's class, then a new
	 * instance of it. It reads the registry through the static field rather than this, which is
	 * the same object because the private constructor runs only once. Example:
	 * newNFSeExecutor("curitiba", "consultarLoteRps") returns a new ConsultarLoteRpsExecutor from
	 * the Curitiba package.
	 */
	public NFSeExecutor newNFSeExecutor(String provedor, String nomeServico) throws Exception {
		// HashMap.get returns null both for an unknown key and for a null provedor, since no null
		// key is ever stored, so both cases reach the check below.
		Map<String, Class<? extends NFSeExecutor>> classPorExecutor = nfseExecutorFactory.executorsPorProvedor.get(provedor);
		if (classPorExecutor == null) {
			// Thrown as java.lang.Exception itself, not a subclass, just like the missing-service
			// case, so a caller can only tell the two apart by the message text.
			throw new Exception("Não existe serviços para o provedor: " + provedor);
		}
		
		// Example: ("goiania", "cancelarNfse") passes the provider check but gets null here,
		// because that provider registers only consultarNfsePorRps and gerarNfse. A null
		// nomeServico also gets null here.
		Class<? extends NFSeExecutor> clazz = classPorExecutor.get(nomeServico);
		if (clazz == null) {
			throw new Exception("Não foi encontrado a implementação do serviço: " + nomeServico + " para o provedor: " + provedor);
		}
		
		// Class.newInstance calls the no-argument constructor on each call, so every request
		// returns a new executor and nothing is cached or shared between calls. A class without an
		// accessible no-argument constructor fails here with InstantiationException or
		// IllegalAccessException. An exception thrown by the constructor passes through unchanged,
		// even a checked one, which the throws Exception clause covers.
		NFSeExecutor executor = clazz.newInstance();
		
		return executor;
	}
	
	/**
	 * Calling this static method first triggers class initialization if it has not happened yet.
	 * The registry is therefore always complete when the instance is returned, with no lazy
	 * creation or locking.
	 */
	public static NFSeExecutorFactory getInstance() {
		return nfseExecutorFactory;
	}

}
