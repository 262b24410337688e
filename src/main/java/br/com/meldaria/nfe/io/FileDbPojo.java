/*
 * Holds one database entry: path, name, package version, raw content and a directory flag, all set
 * once in the constructor. Only the flag and the content can be read back.
 */
package br.com.meldaria.nfe.io;

/**
 * Linha de arquivo lida do banco de dados (TFSFILE ou TSICTGT).
 */
class FileDbPojo {

	private String path;

	private byte[] content;

	private String pkgVersion;

	private String fileName;

	private boolean isDirectory;

	FileDbPojo(String path, byte[] content, String pkgVersion, String fileName, boolean isDirectory) {
		this.path = path;
		this.content = content;
		this.pkgVersion = pkgVersion;
		this.fileName = fileName;
		this.isDirectory = isDirectory;
	}

	public boolean getIsDirectory() {
		return isDirectory;
	}

	public byte[] getContent() {
		return content;
	}
}
