/*
 * Mutable bean for one entry of the certificate registry: cnpj, aliase, estado, fileName, passw,
 * info and the matriz flag, each with a plain getter and setter. No setter checks or converts its
 * value.
 */
package br.com.meldaria.nfe.util;

/**
 * Dados de um certificado do registro de certificados.
 */
public class Certificado {

	private String cnpj;

	private String aliase;

	private String estado;

	private String fileName;

	private String passw;

	private String info;

	/**
	 * Stays false until setMatriz(true) is called.
	 */
	private boolean matriz;

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getAliase() {
		return aliase;
	}

	public void setAliase(String aliase) {
		this.aliase = aliase;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPassw() {
		return passw;
	}

	public void setPassw(String passw) {
		this.passw = passw;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isMatriz() {
		return matriz;
	}

	public void setMatriz(boolean matriz) {
		this.matriz = matriz;
	}
}
