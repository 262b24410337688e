package br.com.meldaria.nfe.io;

import br.com.meldaria.nfe.SanNFe;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class wrapper para leitura de arquivos
 *
 */
public class FileInputStream extends InputStream {

    /** Objeto que realiza leitura */
    private InputStream delegate;

    /**
     * Construtor
     * @param file Referencia a file system
     * @throws FileNotFoundException
     */
    public FileInputStream(java.io.File file) throws FileNotFoundException {
        // The backend is chosen once, at construction, from SanNFe.isDbFileSystem(); changing that
        // setting later does not affect an open stream.
        if (SanNFe.isDbFileSystem()) {
            delegate = new DbFileInputStream(file);
        } else {
            delegate = new FsFileInputStream(file);
        }
    }

    /**
     * Construtor
     * @param name Nome do arquivo
     * @throws FileNotFoundException
     */
    public FileInputStream(String name) throws FileNotFoundException {
        // Same choice as the File constructor, after turning the name into a File.
        java.io.File file = new java.io.File(name);
        if (SanNFe.isDbFileSystem()) {
            delegate = new DbFileInputStream(file);
        } else {
            delegate = new FsFileInputStream(file);
        }
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read()
     */
    public int read() throws IOException {
        // Only single-byte read is forwarded; the array reads inherited from InputStream call it
        // once per byte.
        return delegate.read();
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#close()
     */
    public void close() throws IOException {
        delegate.close();
    }
}
