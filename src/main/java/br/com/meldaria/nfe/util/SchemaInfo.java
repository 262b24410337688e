package br.com.meldaria.nfe.util;

import java.io.File;

/**
 * Schema xsd registrado no NFeWebServiceManager por nome e versao.
 */
public class SchemaInfo {

	private String nomeArquivo;

	private String nome;

	private String versao;

	private File xsd;

	public SchemaInfo(String nomeArquivo, String nome, String versao, File xsd) {
		this.nomeArquivo = nomeArquivo;
		this.nome = nome;
		this.versao = versao;
		this.xsd = xsd;
	}

	/** Schemas de NFSe: a versao e dada ao registrar (sempre "1.00"). */
	public SchemaInfo(String nomeArquivo, String nome, File xsd) {
		this(nomeArquivo, nome, null, xsd);
	}

	public String getNome() {
		return nome;
	}

	public String getVersao() {
		return versao;
	}
}
