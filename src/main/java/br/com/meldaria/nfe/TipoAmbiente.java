/*
 * Maps the two environment types to numeric codes 1 and 2 and back; any other code is rejected
 * with IllegalArgumentException.
 */
package br.com.meldaria.nfe;

public enum TipoAmbiente {

	PRODUCAO(1),
	HOMOLOGACAO(2);

	private int codigo;

	private TipoAmbiente(final int codigo) {
		this.codigo = codigo;
	}

	public int getCodigo() {
		return codigo;
	}

	public static TipoAmbiente getTipoAmbiente(final int tipo) {
		switch (tipo) {
		case 1:
			return PRODUCAO;
		case 2:
			return HOMOLOGACAO;
		default:
			throw new IllegalArgumentException("Tipo de ambiente inválido: " + tipo);
		}
	}

	/**
	 * Converte o parâmetro <b>codigo</b> para TipoAmbiente
	 * 
	 * @param codigo
	 *            1 - Produção 2 - Homologação
	 * @return
	 */
	public static TipoAmbiente getTipoAmbiente(final String codigo) {
		// Non-numeric or null text becomes the same IllegalArgumentException as an unknown number.
		try {
			int tipo = Integer.parseInt(codigo);
			return getTipoAmbiente(tipo);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Tipo de ambiente inválido: " + codigo);
		}
	}
}
