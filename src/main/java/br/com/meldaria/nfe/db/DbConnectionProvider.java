package br.com.meldaria.nfe.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Interface para fornecimento de conexão jdbc para o banco de dados da instalação.
 * @see br.com.meldaria.nfe.db.DbHelper#setConnectionProvider(DbConnectionProvider)
 */
public interface DbConnectionProvider {

	/**
	 * Método para fornecer uma conexão jdbc ao banco de dados.
	 */ 
	public Connection getConnection() throws SQLException; 

}
