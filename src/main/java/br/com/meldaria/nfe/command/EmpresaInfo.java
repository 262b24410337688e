/*
 * Mutable holder of a company's identity and document settings, handed to each command's execute.
 * MontarQRCode reads the send option, UF and versions from it.
 */
package br.com.meldaria.nfe.command;

import br.com.meldaria.nfe.OpcaoEnvio;

public class EmpresaInfo {

	private String tipoAmbiente;
	private String cnpj;
	private String uf;
	private OpcaoEnvio opcaoEnvio;
	/**
	 * Must be non-null when versaoQrCode is "S", because MontarQRCode then calls equals on it to
	 * test for "4.00".
	 */
	private String versaoDocumento;
	private String tipoDocumento;
	/**
	 * The constructor leaves this null until setVersaoQrCode is called; MontarQRCode treats
	 * anything other than "S" as the nVersao 100 layout.
	 */
	private String versaoQrCode;

	public EmpresaInfo(String cnpj, String uf, String tipoAmbiente, OpcaoEnvio opcaoEnvio, String versaoDocumento, String tipoDocumento) {
		this.tipoAmbiente = tipoAmbiente;
		this.cnpj = cnpj;
		this.uf = uf;
		this.opcaoEnvio = opcaoEnvio;
		this.versaoDocumento = versaoDocumento;
		this.tipoDocumento = tipoDocumento;
	}

	public String getTipoAmbiente() {
		return tipoAmbiente;
	}

	public String getCnpj() {
		return cnpj;
	}

	public String getUf() {
		return uf;
	}

	public void setTipoAmbiente(String tipoAmbiente) {
		this.tipoAmbiente = tipoAmbiente;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public OpcaoEnvio getOpcaoEnvio() {
		return opcaoEnvio;
	}

	public String getVersaoDocumento() {
		return versaoDocumento;
	}

	public String getTipoDocumento() {
		return tipoDocumento;
	}

	public String getVersaoQrCode() {
		return versaoQrCode;
	}

	public void setVersaoQrCode(String versaoQrCode) {
		this.versaoQrCode = versaoQrCode;
	}

}
