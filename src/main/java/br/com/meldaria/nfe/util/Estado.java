/*
 * Maps Brazilian state abbreviations (siglas) to two-digit codes and back, builds the list of
 * Estado objects used for selection, and checks that the <cUF> code inside an XML document matches
 * the code of a given sigla. Two static maps are filled when the class loads: the sigla-to-code
 * map first, then its inverse, which is built from it. The validation method uses both lookups. It
 * goes from sigla to code for the parameter, and from code to sigla only to name the XML's state
 * in the error message.
 */
package br.com.meldaria.nfe.util;

import br.com.meldaria.nfe.exception.IlegalUfException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Equality and hash use only sigla, while toString returns descricao, so an Estado prints as its
 * name.
 */
public class Estado {
    public String sigla;
    public String descricao;

    /**
     * Holds only the 27 real siglas; the "-1" placeholder and "VR" from getEstados have no entry
     * here.
     */
    private static Map<String,String> codigoEstadoPorSigla = new HashMap<String, String>();

    static {
        codigoEstadoPorSigla.put("RO", "11");
        codigoEstadoPorSigla.put("AC", "12");
        codigoEstadoPorSigla.put("AM", "13");
        codigoEstadoPorSigla.put("RR", "14");
        codigoEstadoPorSigla.put("PA", "15");
        codigoEstadoPorSigla.put("AP", "16");
        codigoEstadoPorSigla.put("TO", "17");
        codigoEstadoPorSigla.put("MA", "21");
        codigoEstadoPorSigla.put("PI", "22");
        codigoEstadoPorSigla.put("CE", "23");
        codigoEstadoPorSigla.put("RN", "24");
        codigoEstadoPorSigla.put("PB", "25");
        codigoEstadoPorSigla.put("PE", "26");
        codigoEstadoPorSigla.put("AL", "27");
        codigoEstadoPorSigla.put("SE", "28");
        codigoEstadoPorSigla.put("BA", "29");
        codigoEstadoPorSigla.put("MG", "31");
        codigoEstadoPorSigla.put("ES", "32");
        codigoEstadoPorSigla.put("RJ", "33");
        codigoEstadoPorSigla.put("SP", "35");
        codigoEstadoPorSigla.put("PR", "41");
        codigoEstadoPorSigla.put("SC", "42");
        codigoEstadoPorSigla.put("RS", "43");
        codigoEstadoPorSigla.put("MS", "50");
        codigoEstadoPorSigla.put("MT", "51");
        codigoEstadoPorSigla.put("GO", "52");
        codigoEstadoPorSigla.put("DF", "53");
    }

    /**
     * Inverse of codigoEstadoPorSigla. The static block below fills it and must run after the
     * block above, which Java guarantees by textual order. Codes are unique, so no sigla is lost
     * in the inversion.
     */
    private static Map<String,String> siglaEstadoPorCodigo;

    static {
        siglaEstadoPorCodigo = new HashMap<String,String>();
        Iterator<Map.Entry<String, String>> iterator = codigoEstadoPorSigla.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, String> entry = iterator.next();
            siglaEstadoPorCodigo.put(entry.getValue(), entry.getKey());
        }
    }

    public Estado(String sigla, String descricao){
        this.sigla = sigla;
        this.descricao = descricao;
    }

    /**
     * Compares only sigla (null equals null) and requires the exact same class; descricao is
     * ignored, matching hashCode, so two instances with the same sigla and different names are
     * equal.
     */
    public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Estado other = (Estado) obj;
		if (sigla == null) {
			if (other.sigla != null)
				return false;
		} else if (!sigla.equals(other.sigla))
			return false;
		return true;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sigla == null) ? 0 : sigla.hashCode());
		return result;
	}

    /**
     * Returns descricao so printing or rendering an Estado shows the name, e.g. "São Paulo" rather
     * than "SP".
     */
    public String toString(){
        return this.descricao;
    }

    /**
     * Builds a new array on each call: index 0 is a "-1" placeholder, indexes 1 to 27 are the
     * states and index 28 is "VR". getCodigoEstado throws for both "-1" and "VR".
     */
    public static Object[] getEstados() {
        Object[] estados = new Object[29];
        estados[0] = new Estado("-1", "--Selecione--");
        estados[1] = new Estado("AM", "Amazonas");
        estados[2] = new Estado("AC", "Acre");
        estados[3] = new Estado("AL", "Alagoas");
        estados[4] = new Estado("AP", "Amapá");
        estados[5] = new Estado("BA", "Bahia");
        estados[6] = new Estado("CE", "Ceará");
        estados[7] = new Estado("DF", "Distrito Federal");
        estados[8] = new Estado("ES", "Espírito Santo");
        estados[9] = new Estado("GO", "Goiás");
        estados[10] = new Estado("MT", "Mato Grosso");
        estados[11] = new Estado("MS", "Mato Grosso do Sul");
        estados[12] = new Estado("MA", "Maranhão");
        estados[13] = new Estado("MG", "Minas Gerais");
        estados[14] = new Estado("PA", "Pará");
        estados[15] = new Estado("PB", "Paraíba");
        estados[16] = new Estado("PR", "Paraná");
        estados[17] = new Estado("PE", "Pernambuco");
        estados[18] = new Estado("PI", "Piauí");
        estados[19] = new Estado("RJ", "Rio de Janeiro");
        estados[20] = new Estado("RN", "Rio G. do Norte");
        estados[21] = new Estado("RS", "Rio G. do Sul");
        estados[22] = new Estado("RO", "Rondônia");
        estados[23] = new Estado("RR", "Roraima");
        estados[24] = new Estado("SC", "Santa Catarina");
        estados[25] = new Estado("SP", "São Paulo");
        estados[26] = new Estado("SE", "Sergipe");
        estados[27] = new Estado("TO", "Tocantins");
        estados[28] = new Estado("VR", "Sefaz Virtual RS");
        return estados;
    }

    /**
     * Keyed by sigla in a TreeMap, so iteration follows sigla order and "-1" comes first because
     * '-' sorts before letters. A repeated sigla would keep the later entry.
     */
    public static Map<String, Estado> getEstadosAsMap(){
        Object[] estados = getEstados();
        Map<String, Estado> estadosMap = new TreeMap<String, Estado>();
        for (Object obj: estados){
            Estado estado = (Estado)obj;
            estadosMap.put(estado.sigla, estado);
        }
        return estadosMap;
    }

    /**
     * Throws IllegalStateException for any sigla outside the 27 in the map, including "-1", "VR",
     * lowercase forms and null, since HashMap returns null for an absent or null key.
     */
    public static String getCodigoEstado(String uf){
        String codigo = codigoEstadoPorSigla.get(uf);

        if (codigo == null){
            throw new IllegalStateException("Código da UF: " + uf + " não foi encontrado na lista.");
        }

        return codigo;
    }

    /**
     * Looks up the decimal text of cod, so 35 gives "SP"; a code with no entry, such as 10 or 99,
     * throws IllegalStateException.
     */
    public static String getSiglaEstado(int cod){
        String uf = siglaEstadoPorCodigo.get(Integer.toString(cod));

        if (uf == null){
            throw new IllegalStateException("Código da UF: " + cod + " não foi encontrado na lista.");
        }

        return uf;
    }

    public static void validarCodigoUfXmlComParam(String xml, String uf) throws IlegalUfException{
        // Only the first <cUF> element holding exactly two digits is considered; later occurrences
        // are never read.
        Pattern regex = Pattern.compile("(<cUF>([0-9]{2})</cUF>)");
        Matcher m = regex.matcher(xml);
        int codUfXml = -1;
        // The pattern always defines two groups, so this branch turns on find(); no match throws
        // IlegalUfException.
        if (m.groupCount() >= 2 && m.find()){
            String cod = m.group(2);
            try {
                codUfXml = Integer.parseInt(cod);
            }
            catch(NumberFormatException e){
                throw new IlegalUfException("Código da UF no XML de envio é inválido: " + cod);
            }
            // Example: uf "SP" gives 35. If the XML holds <cUF>33</cUF>, the codes differ,
            // getSiglaEstado(33) yields "RJ" for the message and IlegalUfException is thrown. An
            // unknown uf, or an XML code absent from the map such as 99, throws
            // IllegalStateException from the lookups instead.
            int codUf = Integer.parseInt(Estado.getCodigoEstado(uf));
            if (codUf != codUfXml){
                String ufXml = Estado.getSiglaEstado(codUfXml);
                throw new IlegalUfException(
                        String.format("Código da UF no XML (cod: %d uf: %s) é diferente do código da UF para envio (cod: %d uf: %s).\n" +
                            "Esse erro ocorre quando o código do IBGE no cadastro de UF está errado. Corrija o cadastro.", codUfXml, ufXml, codUf, uf));
            }
        }
        else {
            throw new IlegalUfException("Não foi possíel extrair o código da UF do xml.");
        }
    }
}
