// Stand-in for the maker's environment library: JDBC connection data of a database.
package br.com.meldaria.skw.environment;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DataSource {

	private DBType dbType;
	private String host;
	private String sidInstance;
	private int port;
	private String databaseName;
	private String user;
	private String pass;

	public Connection getConnection() throws ClassNotFoundException, SQLException {
		String url;
		switch (dbType) {
		case ORACLE:
			Class.forName("oracle.jdbc.OracleDriver");
			url = "jdbc:oracle:thin:@" + host + ":" + port + ":" + sidInstance;
			break;
		case POSTGRESQL:
			Class.forName("org.postgresql.Driver");
			url = "jdbc:postgresql://" + host + ":" + port + "/" + databaseName;
			break;
		default:
			Class.forName("org.mariadb.jdbc.Driver");
			url = "jdbc:mariadb://" + host + ":" + port + "/" + databaseName;
		}
		return DriverManager.getConnection(url, user, pass);
	}

	public boolean isOracleType() {
		return dbType == DBType.ORACLE;
	}

	public DBType getDbType() {
		return dbType;
	}

	public void setDbType(DBType dbType) {
		this.dbType = dbType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getSidInstance() {
		return sidInstance;
	}

	public void setSidInstance(String sidInstance) {
		this.sidInstance = sidInstance;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}
}
