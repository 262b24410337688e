/*
 * Builds DataSource objects from an XML element or from the DBConfig singleton, and opens JDBC
 * connections from them. Both builders blank the database name for Oracle types and Base64-decode
 * the password. getDBConnection replaces driver-loading and SQL failures with readable messages,
 * keeping the original as cause.
 */
package br.com.meldaria.nfe.util;

import br.com.meldaria.nfe.DBConfig;
import br.com.meldaria.skw.environment.DBType;
import br.com.meldaria.skw.environment.DataSource;

import java.sql.Connection;
import java.sql.SQLException;

import org.jdom.Element;

public class DBUtil
{
    //METODOS ESTATICOS

    /**
     * Obtém uma conexão JDBC com o Banco de Dados
     * 
     * @return java.sql.Connection retorna o objecto Connection.
     */
    public static Connection getDBConnection(DataSource ds) throws Exception
    {
        // Only ClassNotFoundException and SQLException are wrapped; other exceptions propagate
        // unchanged.
        try
        {
            return ds.getConnection();
        }
        catch (ClassNotFoundException cnf)
        {
            Exception e = new Exception("Não foram encontradas as bibliotecas para conexão com o banco de dados."); //$NON-NLS-1$
            e.initCause(cnf);
            throw e;
        }
        catch (SQLException sqlExcept)
        {
            Exception e = new Exception(
                "As informações de conexão com o Banco de Dados estão incorretas e/ou o banco de dados não está acessível."); //$NON-NLS-1$

            e.initCause(sqlExcept);
            throw e;
        }
    }

    public static DataSource buildDataSourceFromXml(Element element) throws Exception {
        DataSource ds = new DataSource();
        ds.setDbType(DBType.fromId(Integer.parseInt(element.getChildText("databaseType"))));
        ds.setHost(element.getChildText("databaseHost"));
        ds.setSidInstance(element.getChildText("databaseSidInstance"));

        int port = 0;

        // A missing databasePort makes getChildText return null and parseInt throw, as does
        // non-numeric text; either way the already-set type's default port is used.
        try {
            port = Integer.parseInt(element.getChildText("databasePort"));
        } catch (Exception ignored) {
            port = ds.getDbType().getDefaultPort();
        }

        ds.setPort(port);
        ds.setDatabaseName(ds.isOracleType() ? "" : element.getChildText("databaseName"));
        ds.setUser(element.getChildText("databaseUser").trim());
        // The password is only Base64-decoded, using the platform default charset; no decryption
        // happens here.
        ds.setPass(new String(CryptUtil.decodeBase64(element.getChildText("databasePass"))));
        return ds;
    }

    public static DataSource buildDataSourceFromConfig() throws Exception
    {
        DataSource ds = new DataSource();
        DBConfig dbConfig = DBConfig.getInstance();

        ds.setDbType(DBType.fromId(dbConfig.getDatabaseType()));
        ds.setHost(dbConfig.getDatabaseHost());
        ds.setSidInstance(dbConfig.getDatabaseSidInstance());
        // Unlike the XML path, the configured port is used as is, with no default fallback.
        ds.setPort(dbConfig.getDatabasePort());
        ds.setDatabaseName(ds.isOracleType() ? "" : dbConfig.getDatabaseName());
        ds.setUser(dbConfig.getDatabaseUser());
        ds.setPass(new String(CryptUtil.decodeBase64(dbConfig.getDatabasePass())));
        return ds;
    }
}
