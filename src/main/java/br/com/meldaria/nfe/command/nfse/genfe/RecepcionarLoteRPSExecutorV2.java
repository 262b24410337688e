/*
 * Sends the same RecepcionarLoteRPS call as its parent but rewrites the reply. The text of the
 * item element inside the return child is scanned with regular expressions rather than parsed as
 * XML. Each NumeroLote/DataRecebimento/Rps/Protocolo run becomes an RPS grouped under its lot
 * number. The result is rebuilt as an EnviarLoteRpsResposta document holding the lot plus every
 * ListaMensagemRetorno block found. The patterns are static and shared, while the map and the
 * builders live for one call only.
 */
package br.com.meldaria.nfe.command.nfse.genfe;

import com.meldaria.util.StringUtils;
import com.meldaria.util.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.jdom.Document;
import org.jdom.Element;

public class RecepcionarLoteRPSExecutorV2 extends RecepcionarLoteRPSExecutor {

	public RecepcionarLoteRPSExecutorV2() throws Exception {
		super();
	}

	/**
	 * The four tags must appear back to back in this order with nothing between them; DOTALL lets
	 * contents span lines. For example,
	 * <NumeroLote>5</NumeroLote><DataRecebimento>d</DataRecebimento><Rps>10</Rps><Protocolo>p</Protocolo>
	 * is one match.
	 */
	private static final Pattern loteRegex = Pattern.compile("(<NumeroLote>.*?</NumeroLote><DataRecebimento>.*?</DataRecebimento><Rps>.*?</Rps><Protocolo>.*?</Protocolo>)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern mensagemRetornoRegex = Pattern.compile("(<ListaMensagemRetorno>.*?</ListaMensagemRetorno>)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	
	/**
	 * Equality and hash use only numero, so two entries with the same RPS number count as one even
	 * if their dates or protocols differ.
	 */
	private class RPS{
		String numero;
		String dataRecebimento;
		String protocolo;
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((numero == null) ? 0 : numero.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			RPS other = (RPS) obj;
			if (numero == null) {
				if (other.numero != null)
					return false;
			} else if (!numero.equals(other.numero))
				return false;
			return true;
		}
	}
	
	@Override
	protected String getResponseElement(SOAPBodyElement elem) throws Exception{
		Iterator ite = elem.getChildElements();
		while(ite.hasNext()) {
			Object obj = ite.next();
			if(obj instanceof MessageElement) {
				MessageElement mElem = (MessageElement)obj;
				if(mElem.getName().equals(getXmlElementRetName())) {
					Element responseElem = buildElement(mElem.getAsString());
					Element itemResultElem = XMLUtils.SimpleXPath.selectSingleNode(responseElem, ".//item");
					if (itemResultElem == null) {
						throw new Exception("O xml retornado do ws é inválido.");
					}
					// An item whose normalized text is empty is turned into null and rejected like
					// a missing item.
					String xmlAsString = StringUtils.getEmptyAsNull(itemResultElem.getTextNormalize());
					if (xmlAsString == null) {
						throw new Exception("O xml retornado do ws é inválido.");
					}
					
					Matcher lotesMatcher = loteRegex.matcher(xmlAsString);
					Map<String, List<RPS>> loteRps = new HashMap<String, List<RPS>>();
					
					while(lotesMatcher.find()) {
						String lote = StringUtils.getNullAsEmpty(lotesMatcher.group(1));
						String numeroLote = getConteudoTagXml(lote, "NumeroLote");
						RPS rps = new RPS();
						rps.dataRecebimento = getConteudoTagXml(lote, "DataRecebimento");
						rps.numero = getConteudoTagXml(lote, "Rps");
						rps.protocolo = getConteudoTagXml(lote, "Protocolo");
						
						// Matches are grouped by lot number text, and the first list for a number
						// is created on demand.
						List<RPS> listaRps = loteRps.get(numeroLote);
						
						if(listaRps == null) {
							listaRps = new ArrayList<RPS>();
							loteRps.put(numeroLote, listaRps);
						}
						
						// Keeps the first entry seen for each RPS number; a later match with the
						// same number, such as a second Rps 10 in lot 5, is dropped.
						if(!listaRps.contains(rps)) {
							listaRps.add(rps);
						}	
					}
					
					// More than one distinct lot number is rejected; no match at all passes and
					// yields a response with no Lote element.
					if(loteRps.size() > 1) {
						throw new Exception("Retorno inválido do webservice. Número de lotes retornado não compativel com o número de lotes enviado. Enviado: 1 Recebido: "+loteRps.size());
					}
					
					StringBuilder sbRet = new StringBuilder();
					sbRet.append("<EnviarLoteRpsResposta>");
					
					// Captured values are appended as they came from the match, so any markup
					// inside them passes through unchanged.
					for(String numeroLote:loteRps.keySet()) {
						sbRet.append("<Lote><NumeroLote>"+numeroLote+"</NumeroLote>");
						for(RPS currRps:loteRps.get(numeroLote)) {
							sbRet.append("<Rps>");
							sbRet.append("<DataRecebimento>"+currRps.dataRecebimento+"</DataRecebimento>");
							sbRet.append("<Protocolo>"+currRps.protocolo+"</Protocolo>");
							sbRet.append("<Numero>"+currRps.numero+"</Numero>");
							sbRet.append("</Rps>");
						}
						sbRet.append("</Lote>");
					}
					
					// Every ListaMensagemRetorno block is copied whole in the order found; with
					// none, an empty ListaMensagens element is still written.
					Matcher mensagemRetornoMatcher = mensagemRetornoRegex.matcher(xmlAsString);
					StringBuilder listaMensagensBuilder = new StringBuilder("<ListaMensagens>");
					
					while(mensagemRetornoMatcher.find()) {
						String listaMensagem = StringUtils.getNullAsEmpty(mensagemRetornoMatcher.group(1));
						listaMensagensBuilder.append(listaMensagem);
					}
					
					listaMensagensBuilder.append("</ListaMensagens>");
					
					sbRet.append(listaMensagensBuilder);
					sbRet.append("</EnviarLoteRpsResposta>");
					
					return sbRet.toString();
				}
			}
		}
		
		throw new Exception("Retorno inválido do webservice. Não encontrado o elemento: "+getXmlElementRetName());
	}
	
	/**
	 * Any parse failure is replaced by one generic invalid-XML exception, so the cause is not
	 * passed on.
	 */
	private Element buildElement(String response) throws Exception{
		Document doc = null;
		try{
			doc = XMLUtils.buildDocumentFromString(response);
		}catch(Exception e) {
			Exception ne = new Exception("O xml retornado do ws é inválido.");
			throw ne;
		}
		return doc.detachRootElement();
	}
	
	/**
	 * Returns the content of the first pair of tags, or null when the pair is absent. The pattern
	 * is built on each call from the tag name, case-sensitively and without DOTALL, so content
	 * containing a line break is not found.
	 */
	public static String getConteudoTagXml(String xml, String nomeTag) {
		String result = null;
		String startTag = "<"+nomeTag+">";
		String endTag = "</"+nomeTag+">";
		Pattern p = Pattern.compile(startTag+"(.*?)"+endTag);
		Matcher m = p.matcher(xml);
		if(m.find()) {
			result = m.group(1);
		}
		return result;
	}

}
