/*
 * Static helpers for database access: a registered DbConnectionProvider supplies JDBC connections,
 * resources are closed by reflection, and paths are matched against SanNFe's URL file list.
 */
package br.com.meldaria.nfe.db;

import br.com.meldaria.nfe.SanNFe;

import java.sql.Connection;
import java.sql.SQLException;

public class DbHelper {

	private static DbConnectionProvider connectionProvider;

	public static Connection getJdbcConnection() throws SQLException{
		// setConnectionProvider must be called first; until then every request fails with
		// SQLException.
		if(connectionProvider == null) {
			throw new SQLException("DbConnectionProvider do sannfe não registrado.");
		}
		return connectionProvider.getConnection();
	}
		
	public static void closeResource(Object resource) {
		closeResource(resource, null);
	}

	public static void closeResource(Object resource, String closeMethoedName) {
		try {
			if(resource == null) {
				return;
			}
			if(closeMethoedName == null) {
				closeMethoedName = "close";
			}
			// Calls a public no-arg method, "close" by default; any failure, including a missing
			// method, is ignored.
			resource.getClass().getMethod(closeMethoedName).invoke(resource);
		}catch(Exception ignore) {}
	}

	public static void setConnectionProvider(DbConnectionProvider dbConnectionProvider) {
		connectionProvider = dbConnectionProvider;		
	}
	
	public static Boolean isUrlFile(String path){
		if(path != null){
			for (String urlfile : SanNFe.URL_FILES) {
				// Substring match: a path containing any listed entry counts, and null returns
				// false.
				if(path.indexOf(urlfile) > -1){
					return true;
				}	
			}
		}
		return false;
	}
}
