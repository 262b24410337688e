package br.com.meldaria.nfe.io;

import br.com.meldaria.nfe.SanNFe;

/**
 * Arquivo do pacote de instalacao, consultado no banco de dados
 * quando este for o sistema de arquivos.
 *
 */
public class File extends java.io.File {

	/** Construtor */
	public File(String pathname) {
		super(pathname);
	}

	/** Construtor */
	public File(String parent, String child) {
		super(parent, child);
	}

	/** Construtor */
	public File(java.io.File parent, String child) {
		super(parent, child);
	}

	public boolean exists() {
		if (SanNFe.isDbFileSystem())
			return IODbUtils.getInstance().exists(this);
		return super.exists();
	}

	public boolean isDirectory() {
		if (SanNFe.isDbFileSystem())
			return IODbUtils.getInstance().isDirectory(this);
		return super.isDirectory();
	}

	public boolean isFile() {
		// In database mode this is an existing path that is not a directory.
		if (SanNFe.isDbFileSystem())
			return IODbUtils.getInstance().exists(this) && !IODbUtils.getInstance().isDirectory(this);
		return super.isFile();
	}
}
