// Stand-in for the platform library: quiet closing of JDBC resources.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.sql;

import com.garnolor.dqc.commons.sql.IConnection;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Closes JDBC resources; a null argument is skipped and errors while closing are ignored.
 */
public final class SqlUtils {

    private SqlUtils() {
    }

    public static void safeResultSetClose(ResultSet rs) {
        if (rs == null) return;
        try {
            rs.close();
        } catch (Exception e) {
            // ignored
        }
    }

    public static void safeStatementClose(Statement stmt) {
        if (stmt == null) return;
        try {
            stmt.close();
        } catch (Exception e) {
            // ignored
        }
    }

    public static void safeConnectionClose(IConnection connection) {
        if (connection == null) return;
        try {
            connection.close();
        } catch (Exception e) {
            // ignored
        }
    }
}
