// Stand-in for the maker's environment library: quiet closing of JDBC resources.
package br.com.meldaria.skw.environment.utils;

public class EnvironmentUtil {

	/** Closes each non-null resource in order, ignoring any error. */
	public static void close(AutoCloseable... resources) {
		for (AutoCloseable resource : resources) {
			try {
				if (resource != null) {
					resource.close();
				}
			} catch (Exception ignored) {
			}
		}
	}
}
