/*
 * Holds the database connection settings read from conf/san-nfe-db.conf under a configuration
 * directory, as one process-wide instance. load must run before getInstance, which throws
 * otherwise. load creates the instance on its first call and reuses it afterwards, so later calls
 * keep the first directory. When the file exists, each non-empty key overwrites its field. Absent
 * or empty keys leave the defaults of zero and empty text, or the values from an earlier load.
 */
package br.com.meldaria.nfe;

import br.com.meldaria.nfe.io.FileInputStream;
import br.com.meldaria.nfe.io.FileNoAttributes;
import br.com.meldaria.skw.environment.DBType;

import java.io.File;
import java.util.Properties;

public class DBConfig {

    private final static String SANNFE_FILE_DB_CONF = "conf/san-nfe-db.conf"; // nome padrao do arquivo de configuracao
    public final static String DATABASE_TYPE = "database.Type";
    public final static String DATABASE_HOST = "database.Host";
    public final static String DATABASE_SID_INSTANCE = "database.sidInstance";
    public final static String DATABASE_PORT = "database.Port";
    public final static String DATABASE_NAME = "database.Name";
    public final static String DATABASE_USER = "database.User";
    public final static String DATABASE_PASS = "database.Pass";
    /**
     * Set only by load; until then it stays null, and getInstance reports that as an
     * IllegalArgumentException.
     */
    private static DBConfig dbConfig;

    private FileNoAttributes fileConf;
    private Properties propertiesConf;
    private int databaseType;
    private String databaseHost;
    private String databaseSidInstance;
    private int databasePort;
    private String databaseName;
    private String databaseUser;
    private String databasePass;

    /**
     * Defaults used when the file is missing or a key is absent: zero for type and port, empty
     * text for the rest.
     */
    private DBConfig(File configDir) {
        fileConf = new FileNoAttributes(configDir, SANNFE_FILE_DB_CONF);

        databaseType = 0;
        databaseHost = "";
        databaseSidInstance = "";
        databasePort = 0;
        databaseName = "";
        databaseUser = "";
        databasePass = "";
    }

    public static DBConfig getInstance() {
        if (dbConfig == null) {
            throw new IllegalArgumentException("Arquivo de configura\u00e7\u00e3o n\u00e3o carregado");
        }
        return dbConfig;
    }

    public static void load(File configDir) throws Exception {
        // A second call with another directory does not rebuild the instance, so the file path
        // fixed on the first call is read again.
        if (dbConfig == null) {
            dbConfig = new DBConfig(configDir);
        }
        // A missing file is not an error: the method returns with the current values unchanged.
        if (dbConfig.fileConf.exists()) {
            // Each load replaces the previous Properties object. Fields still keep any value set
            // by an earlier load whose key is now gone.
            dbConfig.propertiesConf = new Properties();
            try (FileInputStream in = new FileInputStream(dbConfig.fileConf)) {
                dbConfig.propertiesConf.load(in);
            }
            String prop = dbConfig.propertiesConf.getProperty(DATABASE_TYPE);
            if (prop != null && !prop.isEmpty()) {
            	try {
            		// Accepts either a number or a DBType name: "2" is stored as 2, while
            		// non-numeric text goes through DBType.valueOf and its getId().
            		dbConfig.setDatabaseType(Integer.parseInt(prop));
            	} catch (NumberFormatException e) {
            		dbConfig.setDatabaseType(DBType.valueOf(prop).getId());
            	}
            }
            prop = dbConfig.propertiesConf.getProperty(DATABASE_HOST);
            if (prop != null && !prop.isEmpty()) {
                dbConfig.setDatabaseHost(prop);
            }
            prop = dbConfig.propertiesConf.getProperty(DATABASE_SID_INSTANCE);
            if (prop != null && !prop.isEmpty()) {
                dbConfig.setDatabaseSidInstance(prop);
            }
            prop = dbConfig.propertiesConf.getProperty(DATABASE_PORT);
            if (prop != null && !prop.isEmpty()) {
                // Unlike the type, the port has no fallback. Non-numeric text ends load with a
                // NumberFormatException, after the earlier fields have already been set.
                dbConfig.setDatabasePort(Integer.parseInt(prop));
            }
            prop = dbConfig.propertiesConf.getProperty(DATABASE_NAME);
            if (prop != null && !prop.isEmpty()) {
                dbConfig.setDatabaseName(prop);
            }
            prop = dbConfig.propertiesConf.getProperty(DATABASE_USER);
            if (prop != null && !prop.isEmpty()) {
                dbConfig.setDatabaseUser(prop);
            }
            prop = dbConfig.propertiesConf.getProperty(DATABASE_PASS);
            if (prop != null && !prop.isEmpty()) {
                dbConfig.setDatabasePass(prop);
            }
        }
    }

    public FileNoAttributes getFileConf() {
        return fileConf;
    }

    public int getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(int databaseType) {
        this.databaseType = databaseType;
    }

    public String getDatabaseHost() {
        return databaseHost;
    }

    public void setDatabaseHost(String databaseHost) {
        this.databaseHost = databaseHost;
    }
    
    public String getDatabaseSidInstance() {
        return databaseSidInstance;
    }
    
    public void setDatabaseSidInstance(String databaseSidInstance) {
        this.databaseSidInstance = databaseSidInstance;
    }

    public int getDatabasePort() {
        return databasePort;
    }

    public void setDatabasePort(int databasePort) {
        this.databasePort = databasePort;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getDatabaseUser() {
        return databaseUser;
    }

    public void setDatabaseUser(String databaseUser) {
        this.databaseUser = databaseUser;
    }

    public String getDatabasePass() {
        return databasePass;
    }

    public void setDatabasePass(String databasePass) {
        this.databasePass = databasePass;
    }


}
