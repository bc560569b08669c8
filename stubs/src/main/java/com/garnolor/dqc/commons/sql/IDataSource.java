// Stand-in for the platform library: a source of database connections.
// Written from this project's callers.
package com.garnolor.dqc.commons.sql;

import java.sql.SQLException;

/**
 * Hands out connections to one database.
 */
public interface IDataSource {

    /** Opens a new connection in auto-commit mode; the caller closes it. */
    IConnection getNonTransactionalConnection() throws SQLException;
}
