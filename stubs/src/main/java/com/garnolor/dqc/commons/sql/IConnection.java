// Stand-in for the platform library: a database connection.
// Written from this project's callers.
package com.garnolor.dqc.commons.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * An open connection to a database.
 */
public interface IConnection extends AutoCloseable {

    PreparedStatement prepareStatement(String sql) throws SQLException;

    /** Runs one statement without parameters and returns the update count. */
    int executeUpdate(String sql) throws SQLException;

    IDriverMetadata getDriverMetadata() throws SQLException;

    @Override
    void close() throws SQLException;
}
