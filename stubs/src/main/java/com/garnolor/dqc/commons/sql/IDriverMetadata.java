// Stand-in for the platform library: what a connection's database tells about itself.
// Written from this project's callers.
package com.garnolor.dqc.commons.sql;

import java.sql.SQLException;

/**
 * Metadata of the database behind a connection.
 */
public interface IDriverMetadata {

    /** Whether a table of this name exists in the connection's current schema, in any letter case. */
    boolean tableExists(String tableName) throws SQLException;

    /**
     * The identifier in the database's quote characters, embedded quotes doubled, in the letter
     * case the database stores unquoted identifiers in, so it names the same table as unquoted.
     */
    String quoteIdentifier(String identifier) throws SQLException;
}
