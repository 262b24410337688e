// Stand-in for the maker's environment library: the database kinds a DataSource can reach.
package br.com.meldaria.skw.environment;

public enum DBType {
	ORACLE(1, 1521), POSTGRESQL(2, 5432), MARIADB(3, 3306);

	private int id;
	private int defaultPort;

	private DBType(int id, int defaultPort) {
		this.id = id;
		this.defaultPort = defaultPort;
	}

	public static DBType fromId(int id) {
		for (DBType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		throw new IllegalArgumentException("Tipo de banco de dados inv\u00e1lido: " + id);
	}

	public int getId() {
		return id;
	}

	public int getDefaultPort() {
		return defaultPort;
	}
}
