/*
 * Routes a File subtype's existence and type checks to the database through IODbUtils when SanNFe
 * reports database mode, and to java.io.File otherwise; DbFileInputStream and DbFileOutputStream
 * test for this type to use the no-attributes read and write calls.
 */
package br.com.meldaria.nfe.io;

import br.com.meldaria.nfe.SanNFe;

/**
 * Identifica arquivos <i>No Attributes</i>, consultados no banco de dados
 * quando este for o sistema de arquivos.
 *
 */
public class FileNoAttributes extends java.io.File {

    /** Construtor */
    public FileNoAttributes(java.io.File parent, String child) {
        super(parent, child);
    }

    /** Construtor */
    public FileNoAttributes(String pathname) {
        super(pathname);
    }

    /* (non-Javadoc)
     * @see java.io.File#exists()
     */
    public boolean exists() {
        boolean exists = false;
        // The mode is checked on each call rather than stored at construction.
        if (SanNFe.isDbFileSystem()) {
            exists = IODbUtils.getInstance().existsNoAtributes(this);
        } else {
            exists = super.exists();
        }
        return exists;
    }

    /* (non-Javadoc)
     * @see java.io.File#isDirectory()
     */
    public boolean isDirectory() {
        boolean isDirectory = false;
        if (SanNFe.isDbFileSystem()) {
            isDirectory = IODbUtils.getInstance().isDirectoryNoAttributes(this) ? true : false; 
        } else {
            isDirectory = super.isDirectory();
        }
        return isDirectory;
    }

    /* (non-Javadoc)
     * @see java.io.File#isFile()
     */
    public boolean isFile()  {
        boolean isFile = false;
        if (SanNFe.isDbFileSystem()) {
            // In database mode isFile is the inverse of the directory query, so isFile and
            // isDirectory never agree there.
            isFile = IODbUtils.getInstance().isDirectoryNoAttributes(this) ? false : true; 
        } else {
            isFile = super.isFile();
        }
        return isFile;
    }
}
