// Stand-in for the maker's utility library: quiet closing of JDBC resources in finally blocks.
package com.meldaria.util;

import java.sql.Connection;
import java.sql.Statement;

public class JdbcUtils {

	public static void closeConnection(Connection connection) {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (Exception ignored) {
		}
	}

	public static void closeStatement(Statement statement) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (Exception ignored) {
		}
	}
}
