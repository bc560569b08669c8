// Stand-in for the platform library: a data source that opens plain JDBC connections.
// Written from this project's callers.
package com.garnolor.dqc.commons.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

/**
 * Opens connections with {@link DriverManager} from a {@link DataSourceConfiguration}: the
 * parameters become connection properties, and the user and password are added when given.
 */
public class JdbcDataSource implements IDataSource {
    private final DataSourceConfiguration configuration;

    public JdbcDataSource(DataSourceConfiguration configuration) {
        this.configuration = Objects.requireNonNull(configuration, "no data source configuration");
    }

    @Override
    public IConnection getNonTransactionalConnection() throws SQLException {
        final String driver = configuration.getDriverName();
        if (driver != null && !driver.isBlank()) {
            try {
                Class.forName(driver.trim());
            } catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver class not found: " + driver, e);
            }
        }
        final Properties props = new Properties();
        for (Map.Entry<String, String> e : configuration.getParameters().entrySet()) {
            if (e.getKey() != null && e.getValue() != null) props.setProperty(e.getKey(), e.getValue());
        }
        if (configuration.getUser() != null) props.setProperty("user", configuration.getUser());
        if (configuration.getPassword() != null) props.setProperty("password", configuration.getPassword());

        final Connection conn = DriverManager.getConnection(configuration.getUrl(), props);
        try {
            conn.setAutoCommit(true);
            if (configuration.getSchema() != null) conn.setSchema(configuration.getSchema());
        } catch (SQLException e) {
            conn.close();
            throw e;
        }
        return new JdbcConnection(conn);
    }

    /** An {@link IConnection} over a JDBC connection. */
    private static class JdbcConnection implements IConnection {
        private final Connection connection;
        private IDriverMetadata metadata;

        JdbcConnection(Connection connection) {
            this.connection = connection;
        }

        @Override
        public PreparedStatement prepareStatement(String sql) throws SQLException {
            return connection.prepareStatement(sql);
        }

        @Override
        public int executeUpdate(String sql) throws SQLException {
            try (Statement stmt = connection.createStatement()) {
                return stmt.executeUpdate(sql);
            }
        }

        @Override
        public synchronized IDriverMetadata getDriverMetadata() throws SQLException {
            if (metadata == null) metadata = new JdbcDriverMetadata(connection);
            return metadata;
        }

        @Override
        public void close() throws SQLException {
            connection.close();
        }
    }

    /** An {@link IDriverMetadata} over JDBC {@link DatabaseMetaData}. */
    private static class JdbcDriverMetadata implements IDriverMetadata {
        private final Connection connection;
        private final DatabaseMetaData meta;

        JdbcDriverMetadata(Connection connection) throws SQLException {
            this.connection = connection;
            this.meta = connection.getMetaData();
        }

        /**
         * Looks the name up as given, in upper case and in lower case (the forms a database
         * stores unquoted names in), and compares the names found ignoring case.
         */
        @Override
        public boolean tableExists(String tableName) throws SQLException {
            final Set<String> forms = new LinkedHashSet<>();
            forms.add(tableName);
            forms.add(tableName.toUpperCase(Locale.ROOT));
            forms.add(tableName.toLowerCase(Locale.ROOT));
            final String schema = currentSchema();
            for (String form : forms) {
                try (ResultSet rs = meta.getTables(null, schema, form, null)) {
                    while (rs.next()) {
                        if (tableName.equalsIgnoreCase(rs.getString("TABLE_NAME"))) return true;
                    }
                }
            }
            return false;
        }

        @Override
        public String quoteIdentifier(String identifier) throws SQLException {
            final String q = meta.getIdentifierQuoteString();
            if (q == null || q.isBlank()) return identifier;
            if (meta.storesUpperCaseIdentifiers()) identifier = identifier.toUpperCase(Locale.ROOT);
            else if (meta.storesLowerCaseIdentifiers()) identifier = identifier.toLowerCase(Locale.ROOT);
            return q + identifier.replace(q, q + q) + q;
        }

        private String currentSchema() {
            try {
                return connection.getSchema();
            } catch (SQLException e) {
                return null;
            }
        }
    }
}
