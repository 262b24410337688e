// Stand-in for the textreport engine: runs the query of a text model on a JDBC connection.
package org.textreport.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultSQLType extends SQLType {

	/** Parameter value that stands for a null of that SQL type. */
	public enum NullParameter {
		TEXT
	}

	private Connection connection;

	public DefaultSQLType(Connection connection) {
		this.connection = connection;
	}

	public List<Map<String, Object>> execute(Object... params) throws SQLException {
		PreparedStatement st = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				if (params[i] == NullParameter.TEXT) {
					st.setNull(i + 1, Types.VARCHAR);
				} else {
					st.setObject(i + 1, params[i]);
				}
			}
			ResultSet rs = st.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int c = 1; c <= md.getColumnCount(); c++) {
					row.put(md.getColumnLabel(c), rs.getObject(c));
				}
				rows.add(row);
			}
			return rows;
		} finally {
			st.close();
		}
	}
}
