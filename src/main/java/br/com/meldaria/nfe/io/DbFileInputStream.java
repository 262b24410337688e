package br.com.meldaria.nfe.io;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * InputStream que faz a leitura de um arquivo do banco de dados
 *
 */
public class DbFileInputStream extends InputStream {

    /** Conteudo do arquivo retirado do banco de dados */
    private byte[] content;

    /** Controle de leitura do conteudo do arquivo */
    private boolean contentIsReaded;

    /** Referencia ao arquivo */
    private java.io.File file;

    /** Buffer para leitura */
    private ByteArrayInputStream buffReaded;

    /** Logger */
    private static Logger log = Logger.getLogger(DbFileInputStream.class.getName());

    /**
     * Construtor
     * @param file Referencia ao sistema de arquivo
     */
    public DbFileInputStream(java.io.File file) {
        // Only the file reference is kept; nothing is fetched from the database until the first
        // read.
        this.file = file;
    }

    /*
     * (non-Javadoc)
     * @see java.io.InputStream#read()
     */
    public int read() throws IOException {
        // Content is loaded from the database once, on the first read; later reads are served from
        // the in-memory buffer.
        if (!contentIsReaded) {
            readContent();
        }
        // Returns -1 once every byte of the loaded content has been returned.
        return buffReaded.read();
    }

    /*
     * (non-Javadoc)
     * @see java.io.InputStream#read(byte[])
     */
    public int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    /*
     * (non-Javadoc)
     * @see java.io.InputStream#read(byte[], int, int)
     */
    public int read(byte[] buf, int offset, int len) throws IOException {
        if (offset < 0 || len < 0 || (offset + len) > buf.length) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            if (!contentIsReaded) {
                readContent();
            }
            return buffReaded.read(buf, offset, len);
        }
    }

    /**
     * Retorna a quantidade de bytes ainda nao lidos do conteudo.
     *
     * (non-Javadoc)
     * @see java.io.InputStream#available()
     */
    public int available() throws IOException {
        if (!contentIsReaded) {
            readContent();
        }
        return buffReaded.available();
    }

    /**
     * Faz leitura do conteudo do arquivo
     * @throws IOException Para manter compatibilidade com a classe InputStream
     */
    private void readContent() throws IOException {
        try {
            // Each file kind has its own lookup; any File that is neither FilePfx nor
            // FileNoAttributes uses the generic one.
            if (file instanceof FilePfx) {
                content = IODbUtils.getInstance().getContentFilePfx(file);
            } else if (file instanceof FileNoAttributes) {
                content = IODbUtils.getInstance().getContentFileNoAttributes(file);
            } else {
                content = IODbUtils.getInstance().getContentFile(file);
            }
            // The flag is set only after a successful lookup, so a failed lookup is tried again on
            // the next read.
            contentIsReaded = true;
            buffReaded = new ByteArrayInputStream(content);
        } catch (FileNotFoundException e) {
            // Both lookup failures reach the caller as an IOException wrapping the cause; only SQL
            // errors are also logged.
            IOException io = new IOException(e);
            throw io;
        } catch (SQLException e) {
            log.error("Erro ao realizar leitura do arquivo: " + file.getPath() + " no banco de dados.", e);
            IOException io = new IOException(e);
            throw io;
        }
    }
}
