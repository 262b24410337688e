// Stand-in for the textreport engine: builds the SQLType that runs a query of a text model.
package org.textreport.core;

public interface SQLTypeFactory {

	SQLType build(String sql);
}
