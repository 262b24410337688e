// Stand-in for the textreport engine: a query of a text model.
package org.textreport.core;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public abstract class SQLType {

	protected String sql;

	public void setSql(String sql) {
		this.sql = sql;
	}

	/** Runs the query with these parameters and gives its rows as column label to value. */
	public abstract List<Map<String, Object>> execute(Object... params) throws SQLException;
}
