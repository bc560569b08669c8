/*
 * Tests the upkeep of drill-down tables in an in-memory H2 database. Before each test, the
 * metatable is created from DrillDownRepository.getMetatable() and filled with three profiles, and
 * three matching tables are created. The test then checks availability, lists orphans with
 * different filters, drops one profile's tables and checks what is left.
 */
package com.garnolor.profiling.results.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.JdbcDataSource;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.profiling.results.model.DrillDownRepository.ProfileDrillDownInfo;

import java.util.Arrays;
import java.util.StringJoiner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Maintenance of drill-down tables in an H2 database. */
class DrillDownRepositoryTest {
    private IConnection conn;

    /** PROF_META as getMetatable describes it; profile a has two tables, b one, c none. */
    @BeforeEach
    void database() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, which is why
        // DROP ALL OBJECTS is needed to clear what an earlier test left.
        conn = new JdbcDataSource(new DataSourceConfiguration(null, null, null, "jdbc:h2:mem:repository;DB_CLOSE_DELAY=-1",
                "sa", "", null)).getNonTransactionalConnection();
        conn.executeUpdate("DROP ALL OBJECTS");
        final Table meta = DrillDownRepository.getMetatable();
        final StringJoiner cols = new StringJoiner(", ", "CREATE TABLE " + meta.getName() + " (", ")");
        for (Table.Column c : meta.getColumns()) {
            // Column types follow the Java type: String becomes VARCHAR of the declared size, long
            // becomes BIGINT, and anything else INT.
            cols.add(c.getName() + (c.getType() == String.class ? " VARCHAR(" + c.getSize() + ")" : c.getType() == long.class ? " BIGINT" : " INT")
                    + (c.isNotNull() ? " NOT NULL" : "") + (c == meta.getPrimaryKeyColumn() ? " PRIMARY KEY" : ""));
        }
        conn.executeUpdate(cols.toString());
        // Profile a has prefix pa, number 1 and range 2, so tables pa_1_0 and pa_1_1; b has
        // PB_3_0; c has range 0 and so no tables.
        DrillDownTest.insert(conn.prepareStatement("INSERT INTO " + DrillDownRepository.METATABLE
                + " (" + DrillDownRepository.METATABLE_COLS + ") VALUES (?, ?, ?, ?, ?, ?, ?)"),
                new Object[][] {{"a", "ann", "a.profile", 10, "pa", 1, 2}, {"b", "bob", "b.profile", 20, "PB", 3, 1},
                        {"c", "ann", "c.profile", 30, "PC", 5, 0}});
        // unquoted, so H2 keeps the names in upper case whatever case the prefix has
        for (String t : new String[] {DrillDownRepository.getTableName("pa", 1, 0), "pa_1_1", "PB_3_0"}) {
            conn.executeUpdate("CREATE TABLE " + t + " (ID INT)");
        }
    }

    @AfterEach
    void close() throws Exception {
        conn.close();
    }

    @Test
    void dropsTheTablesOfAnOrphanedProfile() throws Exception {
        // Profile a with stamp 10 is reported available before anything is dropped.
        assertTrue(DrillDownRepository.checkAvail(conn, "a", 10));
        final ProfileDrillDownInfo[] ann = DrillDownRepository.loadOrphans(conn, info -> "ann".equals(info.getUser()));
        Arrays.sort(ann, (x, y) -> x.getProfileId().compareTo(y.getProfileId()));
        assertArrayEquals(new String[] {"a", "c"}, Arrays.stream(ann).map(ProfileDrillDownInfo::getProfileId).toArray());
        // Table names are shown as prefix_number_(first..last), so range 2 for profile a gives
        // pa_1_(0..1).
        assertEquals("a.profile 10 pa_1_(0..1)", ann[0].getFileName() + " " + ann[0].getStamp() + " " + ann[0].getTableNames());
        assertEquals(0, DrillDownRepository.loadOrphans(conn, info -> false).length);
        // Only profile a has a stamp below 20, so it is the single orphan.
        final ProfileDrillDownInfo[] orphans = DrillDownRepository.loadOrphans(conn, info -> info.getStamp() < 20);
        assertEquals(1, orphans.length);
        assertTrue(DrillDownRepository.dropProfile(conn, orphans[0]));
        assertFalse(DrillDownRepository.checkAvail(conn, "a", 10));
        // Both of a's tables are gone while b's PB_3_0 remains, so the drop touches only the given
        // profile.
        assertFalse(conn.getDriverMetadata().tableExists("PA_1_0") || conn.getDriverMetadata().tableExists("PA_1_1"));
        assertTrue(conn.getDriverMetadata().tableExists("PB_3_0"));
        // A second drop of the same profile returns false.
        assertFalse(DrillDownRepository.dropProfile(conn, orphans[0]));
        // a database without the meta table is not refused
        conn.executeUpdate("DROP TABLE " + DrillDownRepository.METATABLE);
        assertTrue(DrillDownRepository.checkAvail(conn, "a", 10));
    }
}
