/*
 * Tests drill-down from a loaded profile to the rows of an H2 table. The shared in-memory database
 * holds table P_1_0 with eight city rows and an indicator column CITY_IX, plus a PROF_META row for
 * profile cities with stamp STAMP. Each test calls load, which writes a profile of two inputs over
 * P_1_0 (the second with limited drill-down), reopens it as a model and, if asked, sets a driver
 * provider. The resulting DrillDownSelect queries are run through ids, and the returned row IDs
 * are compared.
 */
package com.garnolor.profiling.results.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.JdbcDataSource;
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.profiling.results.bean.ColumnMappingBean;
import com.garnolor.profiling.results.bean.ConnectionParamBean;
import com.garnolor.profiling.results.bean.DataAnalyseBean;
import com.garnolor.profiling.results.bean.FrequencyBean;
import com.garnolor.profiling.results.bean.ProfileInputBean;
import com.garnolor.profiling.results.bean.ProfileResultRootBean;
import com.garnolor.profiling.results.bean.ResultBean;
import com.garnolor.profiling.results.storage.CifFileResultWriter;
import com.garnolor.profiling.results.storage.ProfilingResultFile;
import com.garnolor.profiling.results.storage.ResultBeanUtil;
import com.garnolor.profiling.results.storage.SampleProfiles;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drill-down from a loaded profile to the rows of an H2 drill-down table. */
class DrillDownTest {
    /**
     * The setup, the profile's connection parameters and ids() all share this URL and these
     * credentials, so they reach one named in-memory database that DB_CLOSE_DELAY=-1 keeps alive
     * after each connection closes.
     */
    static final String URL = "jdbc:h2:mem:drilldown;DB_CLOSE_DELAY=-1", USER = "dd", PWD = "s3cret";
    /**
     * The stamp in PROF_META; a profile written with any other stamp fails the availability check.
     */
    static final long STAMP = 1234;

    @TempDir
    Path dir;

    @BeforeAll
    static void database() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, USER, PWD)) {
            // CITY_IX holds even values 0 to 10 for rows with a city and -1 for the two rows with
            // a null city.
            c.createStatement().execute("CREATE TABLE P_1_0 (ID INT, CITY VARCHAR(20), CITY_IX BIGINT)");
            insert(c.prepareStatement("INSERT INTO P_1_0 VALUES (?, ?, ?)"), new Object[][] {{1, "Brno", 0}, {2, "Brno", 2}, {3, "Olomouc", 4},
                    {4, "Praha", 6}, {5, "Praha", 8}, {6, "Praha", 10}, {7, null, -1}, {8, null, -1}});
            // Prefix P, table number 1 and range 1 make P_1_0 the only drill-down table of profile
            // cities.
            c.createStatement().execute("CREATE TABLE PROF_META (pid VARCHAR(64) PRIMARY KEY, puser VARCHAR(255) NOT NULL,"
                    + " pfile VARCHAR(255) NOT NULL, pstamp BIGINT, tprefix VARCHAR(128), tnum INT, trange INT)");
            insert(c.prepareStatement("INSERT INTO PROF_META VALUES (?, ?, ?, ?, ?, ?, ?)"),
                    new Object[][] {{"cities", "dd", "cities.profile", STAMP, "P", 1, 1}});
        }
    }

    @Test
    void drillsDownFromLoadedProfileToAllRows() throws Exception {
        // Input 0 is the unlimited one.
        final Result result = load(STAMP, true).getInputs()[0].getResult();
        assertTrue(result.canDrillDown());
        final DrillDownSelect select = result.getDrillDownSelect();
        // ID and CITY are mapped with role 0 and CITY_IX with role 1, so two columns are selected.
        assertEquals(2, select.getDrillDownColumns().length, "role-0 columns only");
        // With null passed, the query returns all eight rows, including the two with a null city.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8), ids(select.createStatementQuery(null), true));
    }

    @Test
    void frequencyItemSelectsTheRowsWithItsValue() throws Exception {
        // The iterator from position 2 returns Praha, the third stored item, whose count is 3.
        final FrequencyItem praha = (FrequencyItem) load(STAMP, true).getInputs()[0].getResult().getDataAnalyses()[0]
                .getFrequencies().getItemIterator(2).next();
        assertTrue(praha.canDrillDown());
        final DrillDownSelect select = praha.getDrillDownSelect();
        assertEquals("frequency discrete value Praha of (CITY)", select.getDescription());
        final DrillDownSelect.DrillDownQueryInfo q = select.createStatementQuery(null);
        // The value goes in as a query parameter, not as text in the SQL.
        assertEquals(List.of("Praha"), new ArrayList<>(q.getParameters()));
        // IDs 4, 5 and 6 are the three Praha rows, matching the item's count of 3.
        assertEquals(List.of(4, 5, 6), ids(q, true));
    }

    @Test
    void statResultGivesPositionedSelectAndWindow() throws Exception {
        final ProfileInput[] inputs = load(STAMP, true).getInputs();
        // Statistic 0 is MAX Praha with drill-down index 6, which becomes the initial index.
        final DrillDownSelect unlimited = stat(inputs[0], 0).getDrillDownSelect();
        assertEquals(6, unlimited.getInitialIndex());
        // For the unlimited input, calculateInterval(4) around 6 gives {4, 8, 2}; bounds 4 and 8
        // then select the rows with CITY_IX 4 and 6 but not 8, that is IDs 3 and 4 in read order.
        assertArrayEquals(new long[] {4, 8, 2}, unlimited.calculateInterval(4));
        assertEquals(List.of(3, 4), ids(unlimited.createStatementQuery(null, 4, 8), false));
        // Input 1 is the limited one, and its MAX statistic can still drill down.
        final StatResult max = stat(inputs[1], 0);
        assertTrue(max.canDrillDown());
        // limited: the window reaches two existing index values on each side of 6 (gaps of 2)
        assertArrayEquals(new long[] {2, 9, 2}, max.getDrillDownSelect().calculateInterval(4));
        // Bounds 2 and 9 take CITY_IX 2, 4, 6 and 8, which are IDs 2 to 5.
        assertEquals(List.of(2, 3, 4, 5), ids(max.getDrillDownSelect().createStatementQuery(null, 2, 9), false));
    }

    @Test
    void countNullsSelectsTheNullRows() throws Exception {
        // Statistic 1 is COUNT_NULLS with drill-down index -1, and its select returns the two rows
        // with a null city.
        final StatResult nulls = stat(load(STAMP, true).getInputs()[0], 1);
        assertTrue(nulls.canDrillDown());
        assertEquals(List.of(7, 8), ids(nulls.getDrillDownSelect().createStatementQuery(null), true));
    }

    @Test
    void staleStampOrMissingProviderStopsDrillDown() throws Exception {
        // Written with STAMP + 1, which does not match PROF_META, and without a provider.
        final ProfileResultRoot stale = load(STAMP + 1, false);
        final IConnection[] opened = new IConnection[1];
        // The provider keeps the connection it opens in opened[0], so the test can check it
        // afterwards.
        stale.setDriverProvider(cfg -> () -> opened[0] = new JdbcDataSource(cfg).getNonTransactionalConnection());
        assertFalse(stat(stale.getInputs()[0], 0).canDrillDown());
        // the connection that failed the check is closed
        assertThrows(SQLException.class, () -> opened[0].prepareStatement("SELECT 1"));
        // Without any driver provider, canDrillDown throws ProfilingModelException instead of
        // returning false.
        final StatResult noProvider = stat(load(STAMP, false).getInputs()[0], 0);
        assertThrows(ProfilingModelException.class, noProvider::canDrillDown);
    }

    /** Runs the insert once a row, with the row's values as its parameters, and closes it. */
    static void insert(PreparedStatement ps, Object[][] rows) throws Exception {
        // try (ps) closes the statement even when an insert fails; the method is static and
        // package-visible, so DrillDownRepositoryTest uses it as well.
        try (ps) {
            for (Object[] row : rows) {
                // JDBC parameters are numbered from 1, hence i + 1.
                for (int i = 0; i < row.length; i++) ps.setObject(i + 1, row[i]);
                ps.executeUpdate();
            }
        }
    }

    private static StatResult stat(ProfileInput input, int stat) {
        // Takes the statistic at position stat of the first data analysis and returns its first
        // result.
        return input.getResult().getDataAnalyses()[0].getStatistics()[stat].getResults()[0];
    }

    /** Runs the query on the drill-down database and gives the ID of each row, sorted or in the order read. */
    private static List<Integer> ids(DrillDownSelect.DrillDownQueryInfo q, boolean sort) throws Exception {
        final List<Integer> out = new ArrayList<>();
        // Opens a new connection for each call and binds the query's parameters in order, starting
        // at 1.
        try (Connection c = DriverManager.getConnection(URL, USER, PWD); PreparedStatement ps = c.prepareStatement(q.getQuery())) {
            int p = 1;
            for (Object param : q.getParameters()) ps.setObject(p++, param);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) out.add(rs.getInt("ID"));
            }
        }
        // Sorting is skipped when the caller checks the order in which rows come back.
        if (sort) out.sort(null);
        return out;
    }

    /** Writes a profile of table P_1_0 (input 0 unlimited, input 1 limited) to a file and loads it. */
    private ProfileResultRoot load(long stamp, boolean provider) throws Exception {
        // The file name includes the stamp and the provider flag, so each load within one test
        // writes its own file.
        final File file = dir.resolve("p" + stamp + provider + ".profile").toFile();
        final RafBuffer storage = new RafBuffer(file);
        storage.open();
        final CifFileResultWriter writer = new CifFileResultWriter(storage);
        final ProfileResultRootBean root = new ProfileResultRootBean();
        // Each input gets its own sub-writer index as section id; the first input is unlimited and
        // the second limited.
        root.setInputs(new ProfileInputBean[] {input(writer.createSubWriter().getIndex(), false),
                input(writer.createSubWriter().getIndex(), true)});
        final ConnectionParamBean cp = new ConnectionParamBean();
        cp.setUrl(URL);
        cp.setUser(USER);
        // The password is stored as the Base64 form of its UTF-8 bytes.
        cp.setPassword(Base64.getEncoder().encodeToString(PWD.getBytes(StandardCharsets.UTF_8)));
        // Profile id and stamp are what the model checks against the PROF_META row before it
        // allows drill-down.
        cp.setProfileId("cities");
        cp.setStamp(stamp);
        root.setDrillDownConnectionParam(cp);
        // The root is written, flushed and the storage closed before the file is reopened for
        // reading.
        ResultBeanUtil.writeBean(root, writer);
        writer.flush();
        storage.close();
        final RafBuffer in = new RafBuffer(file);
        in.open();
        // The model is read through a second RafBuffer over the same file.
        final ProfileResultRoot model = ProfilingResultFile.getProfilingResultStorage(in).getModel();
        // The provider turns the configuration the model passes it into a JdbcDataSource.
        if (provider) model.setDriverProvider(cfg -> new JdbcDataSource(cfg));
        return model;
    }

    private static ProfileInputBean input(int sectionId, boolean limited) {
        // MAX has drill-down index 6 and COUNT_NULLS has index -1.
        final DataAnalyseBean city = SampleProfiles.analyse("CITY", ProfileColumnType.STRING,
                SampleProfiles.stat(ColumnStatisticType.MAX, StatResultType.STRING, "Praha", 6),
                SampleProfiles.stat(ColumnStatisticType.COUNT_NULLS, StatResultType.INTEGER, "2", -1));
        // The statistics use CITY_IX as the indicator column for positioned drill-down.
        city.setIndicatorColumn("CITY_IX");
        // The frequencies total 8: Brno 2, Olomouc 1 and Praha 3 make 6, and the remaining 2 are
        // the unlisted nulls.
        final FrequencyBean freq = SampleProfiles.frequencies(ProfileColumnType.STRING, null, 8, SampleProfiles.item("Brno", null, 2),
                SampleProfiles.item("Olomouc", null, 1), SampleProfiles.item("Praha", null, 3));
        freq.setColumn("CITY");
        city.setFrequencies(freq);
        final ResultBean result = new ResultBean();
        result.setDataAnalyses(new DataAnalyseBean[] {city});
        final ProfileInputBean in = new ProfileInputBean();
        in.setName("cities");
        in.setSectionId(sectionId);
        // Drill-down is switched on for each input, and the limited flag comes from the argument.
        in.setDrillDown(true);
        in.setLimitedDrillDown(limited);
        in.setTable("P_1_0");
        // Role 0 marks ID and CITY as source columns, and CITY_IX gets role 1.
        in.setColumnMappings(new ColumnMappingBean[] {mapping("ID", ProfileColumnType.INTEGER, 0),
                mapping("CITY", ProfileColumnType.STRING, 0), mapping("CITY_IX", ProfileColumnType.LONG, 1)});
        in.setResult(result);
        return in;
    }

    private static ColumnMappingBean mapping(String column, ProfileColumnType type, int role) {
        final ColumnMappingBean b = new ColumnMappingBean();
        b.setColumn(column);
        b.setName(column);
        b.setType(type);
        b.setRole(role);
        return b;
    }
}
