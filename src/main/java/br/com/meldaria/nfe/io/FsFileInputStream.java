package br.com.meldaria.nfe.io;

import java.io.FileNotFoundException;

/**
 * Le arquivos do sistema de arquivo
 *
 */
public class FsFileInputStream extends java.io.FileInputStream {

    /** Construtor */
    public FsFileInputStream(java.io.File file) throws FileNotFoundException {
        // Opens the file at construction and throws FileNotFoundException if it cannot be opened.
        super(file);
    }
}
