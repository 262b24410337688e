package br.com.meldaria.nfe.io;

import br.com.meldaria.nfe.SanNFe;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Class wrapper para escrita em arquivos
 * <p>
 *
 */
public class FileOutputStream extends OutputStream {

    /** Objeto que realiza escrita */
    private OutputStream delegate;

    /**
     * Construtor
     * @param file Referencia ao file system
     * @throws FileNotFoundException
     */
    public FileOutputStream(java.io.File file) throws FileNotFoundException {
        // The backend is chosen once, at construction, from SanNFe.isDbFileSystem().
        if (SanNFe.isDbFileSystem()) {
            delegate = new DbFileOutputStream(file);
        } else {
            delegate = new FsFileOutputStream(file);
        }
    }

    /**
     * Construtor
     * @param name Nome do arquivo
     * @throws FileNotFoundException
     */
    public FileOutputStream(String name) throws FileNotFoundException {
        java.io.File file = new java.io.File(name);        
        if (SanNFe.isDbFileSystem()) {
            delegate = new DbFileOutputStream(file);
        } else {
            delegate = new FsFileOutputStream(file);
        }
    }

    /* 
     * (non-Javadoc)
     * @see java.io.OutputStream#write(int)
     */
    public void write(int b) throws IOException {
        // Array writes inherited from OutputStream call this once per byte, so in database mode
        // nothing is stored before flush.
        delegate.write(b);
    }

    /*
     * (non-Javadoc)
     * @see java.io.OutputStream#flush()
     */
    public void flush() throws IOException {
        // In database mode this stores the collected bytes; close() also flushes before closing.
        delegate.flush();
    }

    /*
     * (non-Javadoc)
     * @see java.io.OutputStream#close()
     */
    public void close() throws IOException {
        try {
            delegate.flush();
        } finally {
            delegate.close();
        }
    }
}
