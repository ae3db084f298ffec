// Stand-in for the JDBC-ODBC bridge (sun.jdbc.odbc.JdbcOdbcDriver), which left the JDK long ago:
// a driver for jdbc:odbc:<data source> URLs that opens the connection the data source's entry in
// odbc.ini (in the working directory, stubs/) names, with the entry's own login.
package sun.jdbc.odbc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url.startsWith("jdbc:odbc:");
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String source = url.substring("jdbc:odbc:".length());
		// The entries are "[name]" sections of key=value lines
		Properties entry = new Properties();
		try {
			String section = null;
			for (String line : Files.readAllLines(Paths.get("odbc.ini"))) {
				line = line.trim();
				if (line.startsWith("["))
					section = line.substring(1, line.indexOf(']'));
				else if (source.equals(section) && line.indexOf('=') > 0)
					entry.setProperty(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
			}
		} catch (IOException e) {
			throw new SQLException("odbc.ini: " + e.getMessage());
		}
		if (entry.getProperty("url") == null)
			throw new SQLException("Data source not found: " + source);
		return DriverManager.getConnection(entry.getProperty("url"), entry.getProperty("user"), entry.getProperty("password"));
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
