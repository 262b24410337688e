package br.com.meldaria.nfe.io;

import java.io.FileNotFoundException;

/**
 * Escreve em arquivos do sistema de arquivo
 *
 */
public class FsFileOutputStream extends java.io.FileOutputStream {

    /** Construtor */
    public FsFileOutputStream(java.io.File file) throws FileNotFoundException {
        // Opens the file at construction, replacing any existing content.
        super(file);
    }
}
