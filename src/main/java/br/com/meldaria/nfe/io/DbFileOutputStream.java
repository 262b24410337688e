package br.com.meldaria.nfe.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream para abstrair escrita em arquivo de persistencia quando
 * ele for o banco de dados
 */
public class DbFileOutputStream extends OutputStream {

    /** Referencia ao arquivo */
    private java.io.File file;

    /** Mantem todo o conteudo do arquivo aberto para escrita */
    private  byte[] content;

    /**
     * Construtor
     * @param file Arquivo a ser escrito
     */
    public DbFileOutputStream(java.io.File file) {
        this.file = file;
        // Starts empty so write(int) always has a previous array to copy from.
        content = new byte[0];
    }

    /*
     * (non-Javadoc)
     * @see java.io.OutputStream#write(byte[])
     */
    public void write(byte[] b) throws IOException {
        // FileNoAttributes files use their own write call; every other file goes through the
        // generic one.
        if (file instanceof FileNoAttributes) {
            IODbUtils.getInstance().writeContentFileNoAttribute(file, b);
        } else {
            IODbUtils.getInstance().writeContentFile(file, b);
        }
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(int)
     */
    public void write(int b) throws IOException {
        // Each byte grows the array by one and copies it, so writing n bytes costs about n²/2
        // copies; 1000 bytes copy roughly 500,000.
        byte[] tempContent =  content;
        content = new byte[tempContent.length + 1];
        copyBytes(tempContent, content);
        content[content.length - 1] = (byte) b;
    }

    /**
     * Operacao nao suportada
     * @see java.io.OutputStream#write(byte b[], int off, int len)
     * @throws UnsupportedOperationException sempre
     */
    public void write(byte[] b, int off, int len) throws IOException {
        throw new UnsupportedOperationException("write(byte b[], int off, int len)");
    }

    /**
     * Chama o metodo <code>write(byte[])</code>
     * @see java.io.OutputStream#flush()
     * @throws IOException Para manter compatibilidade com a classe OutputStream
     */
    public void flush() throws IOException {
        // Bytes collected by write(int) reach the database only here.
        write(content);
    }

    /**
     * Copia os conteudos dos array de bytes se possivel
     * @param a fonte
     * @param b destino
     */
    private void copyBytes(byte[] a, byte[] b) {
        // Destination must be at least as long as the source; write(int) always passes one extra
        // slot, so it never throws from there.
        if (a.length > b.length) {
            throw new ArrayIndexOutOfBoundsException("Erro ao atualizar conteudo do arquivo no banco de dados.");
        } else {
            for (int i = 0; i < a.length; i++) {
                b[i] = a[i];
            }
        }
    }
}
