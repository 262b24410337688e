package br.com.meldaria.nfe.io;

import br.com.meldaria.nfe.SanNFe;

/**
 * Classe wrapper para file system no caso de 
 * ser Database
 *
 */
public class FilePfx extends java.io.File {

    /** Construtor */
    public FilePfx(java.io.File parent, String child) {
        super(parent, child);
    }

    /** Construtor */
    public FilePfx(String pathname) {
        super(pathname);
    }

    /* (non-Javadoc)
     * @see java.io.File#exists()
     */
    public boolean exists() {
        boolean exists = false;
        if (SanNFe.isDbFileSystem()) {
            // In database mode existence is looked up with existsPfx instead of on disk.
            exists = IODbUtils.getInstance().existsPfx(this);
        } else {
            exists = super.exists();
        }
        return exists;
    }

    /* (non-Javadoc)
     * @see java.io.File#isFile()
     */
    public boolean isFile() {
        // isFile and isDirectory both only report existence, so an existing path counts as both.
        return exists();
    }

    /* (non-Javadoc)
     * @see java.io.File#isDirectory()
     */
    public boolean isDirectory() {
        return exists();
    }

    /* (non-Javadoc)
     * @see java.io.File#delete()
     */
    public boolean delete() {
        boolean deleted = false;
        if (SanNFe.isDbFileSystem()) {
            // In database mode deletion goes through deletePfxFile; the disk is not touched.
            deleted = IODbUtils.getInstance().deletePfxFile(this);
        } else {
            deleted = super.delete();
        }
        return deleted;
    }
}
