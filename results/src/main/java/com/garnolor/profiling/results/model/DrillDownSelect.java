/*
 * Builds parameterized SELECT statements for browsing a drill-down table and finds the window of
 * rows around a starting position. Package-private setters supply the table, columns, conditions,
 * orders, index column, initial index and limit flag. createStatementQuery then calls createSql,
 * which adds bound values to a parameter list in the same order as the ? placeholders. It wraps
 * the SQL, the parameters and the connection settings in a DrillDownQueryInfo. calculateInterval
 * applies the same conditions to produce from and to bounds of the kind createStatementQuery
 * takes, and addDescription keeps messages newest first.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DrillDownSelect {

    private static final int MAX_NAME_LEN = 30;

    /**
     * Marker for initialIndex meaning no position. Any negative initial index makes
     * createStatementQuery build an unpositioned query and makes calculateInterval throw.
     */
    private static final long NO_POSITION = -1l;

    /**
     * Longest text kept for each argument that addDescription formats; longer values are cut and
     * end with an ellipsis marker.
     */
    private static final int MAX_VALUE_DISPLAY_LEN = 200;

    private final ConnectionParam connParam;

    private String table;

    /**
     * Columns used by createSql when the caller passes null or an empty column array.
     */
    private DrillDownColumn[] allColumns;

    private final Collection<Condition> conditions = new ArrayList<Condition>();

    private final Collection<Order> orders = new ArrayList<Order>();

    private final List<String> description = new ArrayList<String>();

    /**
     * Column that holds the row position. Positioned queries filter and sort on it, and
     * calculateInterval requires it.
     */
    private String indexColumn = null;

    private long initialIndex = NO_POSITION;

    /**
     * When false, calculateInterval works out the window by arithmetic alone; when true, it reads
     * the actual index values that match the conditions.
     */
    private boolean limited = false;

    DrillDownSelect(final ConnectionParam connParam) {
        this.connParam = connParam;
    }

    void setTable(final String table, final DrillDownColumn[] allColumns) {
        this.table = table;
        this.allColumns = allColumns;
    }

    void addCondition(final Condition condition) {
        this.conditions.add(condition);
    }

    void addOrder(final Order order) {
        this.orders.add(order);
    }

    void setIndexColumn(final String indexColumn) {
        this.indexColumn = indexColumn;
    }

    void setInitialIndex(final long initialIndex) {
        this.initialIndex = initialIndex;
    }

    void setLimited(final boolean limited) {
        this.limited = limited;
    }

    /**
     * Turns each argument into a string, with null becoming the text null, truncates it and
     * formats msg with MessageFormat. The result is inserted at the front, so getDescription lists
     * the latest message first. A null msg is ignored.
     */
    void addDescription(final String msg, final Object... args) {
        if (msg == null) return;
        final String[] stringArgs = new String[args.length];
        for (int i = 0; i < stringArgs.length; i++) {
            final Object o = args[i];
            final String v = o != null ? o.toString() : "null";
            stringArgs[i] = StringUtil.maybeTruncate(v, MAX_VALUE_DISPLAY_LEN, "...");
        }
        description.add(0, MessageFormat.format(msg, (Object[]) stringArgs));
    }

    /**
     * Joins the messages with newline separators, with none before the first; an empty list gives
     * an empty string.
     */
    public String getDescription() {
        final StringBuilder sb = new StringBuilder();
        boolean dlm = false;
        for (final String value : description) {
            if (dlm) sb.append('\n'); else dlm = true;
            sb.append(value);
        }
        return sb.toString();
    }


    public long getInitialIndex() {
        return this.initialIndex;
    }

    public DrillDownColumn[] getDrillDownColumns() {
        return this.allColumns;
    }

    /**
     * Delegates with from and to both zero, so the page size is 0.
     */
    public DrillDownQueryInfo createStatementQuery(final DrillDownColumn[] columns) throws SQLException {
        return createStatementQuery(columns, 0l, 0l);
    }

    /**
     * Whether the query is positioned depends only on initialIndex being non-negative. The page
     * size is to minus from narrowed to int: from 90 and to 110 give 20. The start position passed
     * on is initialIndex, not from.
     */
    public DrillDownQueryInfo createStatementQuery(final DrillDownColumn[] columns, final long from, final long to) throws SQLException {
        final Collection<Object> params = new ArrayList<Object>();
        final String sql = createSql(columns, initialIndex >= 0, from, to, params);
        return new DrillDownQueryInfo(sql, params, initialIndex, (int) (to-from), connParam.getDbConnectionInfo());
    }

    /**
     * Parameters follow placeholder order: first each non-null condition value, then from and to
     * when positioned. A positioned query limits indexColumn to [from, to), sorts by it and
     * ignores the added orders; an unpositioned query uses the added orders. Example: with
     * conditions a = ? and b IS NULL, positioned from 10 to 20, the SQL is SELECT ... FROM t WHERE
     * a = ? AND b IS NULL AND idx >= ? AND idx < ? ORDER BY idx, with parameters value, 10, 20.
     */
    public String createSql(DrillDownColumn[] columns, final boolean positioned, final long from, final long to, final Collection<Object> params) {
        final StringBuffer sql = new StringBuffer("SELECT ");
        if (columns == null || columns.length == 0) columns = this.allColumns;
        for (int i = 0; i < columns.length; i++) {
            final DrillDownColumn c = columns[i];
            if (i > 0) sql.append(", ");
            sql.append(c.getColumn());
        }
        sql.append(" FROM ").append(table);
        boolean dlm = appendConditions(sql, params, false);
        if (positioned) {
            if (dlm) sql.append(" AND ");
            else sql.append(" WHERE ");
            sql.append(indexColumn).append(" >= ? AND ").append(indexColumn).append(" < ?");
            params.add(Long.valueOf(from));
            params.add(Long.valueOf(to));
            sql.append(" ORDER BY ").append(indexColumn);
        }
        else {
            appendOrders(sql, params, false);
        }
        return sql.toString();
    }

    /**
     * Writes WHERE before the first condition and AND before each later one. The returned flag
     * tells callers whether a WHERE clause already exists, so they can go on with AND.
     */
    private boolean appendConditions(final StringBuffer sql, final Collection<Object> params, boolean dlm) {
        for (Iterator<Condition> it = conditions.iterator(); it.hasNext(); ) {
            final Condition c = it.next();
            if (dlm) sql.append(" AND ");
            else {
                sql.append(" WHERE ");
                dlm = true;
            }
            sql.append(c.toSql());
            if (c.value != null) params.add(c.value);
        }
        return dlm;
    }

    /**
     * Follows the same pattern for ORDER BY, with comma separators; params is left untouched
     * because orders bind no values.
     */
    private boolean appendOrders(final StringBuffer sql, final Collection<Object> params, boolean dlm) {
        for (Iterator<Order> it = orders.iterator(); it.hasNext(); ) {
            final Order c = it.next();
            if (dlm) sql.append(", ");
            else {
                sql.append(" ORDER BY ");
                dlm = true;
            }
            sql.append(c.toSql());
        }
        return dlm;
    }

    /**
     * Binds parameters in collection order, starting at index 1. java.util.Date values, subclasses
     * included, are sent as Timestamp and BigInteger values as BigDecimal; everything else is sent
     * as is.
     */
    private void setParameters(PreparedStatement stmt, final Collection<Object> params) throws SQLException {
        int p = 1;
        for (final Iterator<Object> it = params.iterator(); it.hasNext(); p++) {
            final Object param = it.next();
            if (param instanceof Date) stmt.setObject(p, new Timestamp(((Date)param).getTime()));
            else if (param instanceof BigInteger) stmt.setObject(p, new BigDecimal((BigInteger)param));
            else stmt.setObject(p, param);
        }
    }

    /**
     * Computes the index window around the initial index.
     * @return from index, exclusive to index and offset of the initial row within the window
     */
    public long[] calculateInterval(final long size) throws SQLException {
        // Requires a non-negative initial index and an index column; otherwise throws
        // IllegalStateException.
        if (initialIndex < 0 || indexColumn == null) throw new IllegalStateException("dont call me if not indexed drill down");
        if (!limited) {
            // Centres the window on the initial index and clamps it at 0. initialIndex 100 with
            // size 20 gives {90, 110, 10}; initialIndex 4 with size 20 gives {0, 20, 4}.
            long from = Math.max(0, this.initialIndex - size/2);
            return new long[] {from, from + size, initialIndex - from};
        }
        final IConnection connection = connParam.getConnection();
        final StringBuffer sql = new StringBuffer("SELECT ").append(indexColumn).append(" FROM ").append(table);
        final Collection<Object> params = new ArrayList<Object>();
        final boolean dlm = appendConditions(sql, params, false);
        // The SQL stops right after the index column, so one prefix serves both the below query
        // and the at-or-above query; rows with a negative index are left out. The single added
        // parameter, initialIndex, follows the condition values.
        sql.append((dlm ? " AND " : " WHERE ") + indexColumn + " >= 0 AND " + indexColumn);
        params.add(Long.valueOf(this.initialIndex));
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(sql.toString() + " < ? ORDER BY " + indexColumn + " DESC");
            setParameters(stmt, params);
            rs = stmt.executeQuery();
            // Walks down through up to size/2 index values below the initial index. from ends at
            // the lowest value read, and off counts the rows, which gives the initial row's offset
            // in the window. With no rows below, from stays at initialIndex and off stays 0.
            long off = 0, from = initialIndex;
            long halfSize = size/2;
            long i;
            for (i = 0; i < halfSize && rs.next(); i++) {
                off++;
                from = rs.getInt(1);
            }
            rs.close();
            stmt.close();
            // Walks up from the initial index itself through up to size/2 values; to ends at the
            // highest value read.
            stmt = connection.prepareStatement(sql.toString() + " >= ? ORDER BY " + indexColumn);
            setParameters(stmt, params);
            rs = stmt.executeQuery();
            long to = initialIndex;
            for (i = 0; i < halfSize && rs.next(); i++) {
                to = rs.getInt(1);
            }
            rs.close();
            stmt.close();
            // When the upward query returned no row and rows below exist, the offset is lowered by
            // one.
            if (i == 0 && off > 0) off--;
            // Example: initialIndex 50, size 10, matching indexes 40 to 60. The first query reads
            // 49 down to 45 and the second reads 50 up to 54, giving {45, 55, 5}. Adding 1 makes
            // the upper bound exclusive.
            return new long[] {from, to + 1, off};
        } finally {
            SqlUtils.safeResultSetClose(rs);
            SqlUtils.safeStatementClose(stmt);
        }
    }


    /**
     * One WHERE term: a column, an operator and an optional bound value. The two-argument form
     * picks = for a value and IS NULL for null. toSql emits a placeholder only for a non-null
     * value, which matches appendConditions adding only non-null values to params.
     */
    static class Condition {
        private final String column;

        private final Object value;

        private final String op;

        Condition(final String column, final Object value) {
            this(column, value, value == null ? "IS NULL" : "=");
        }

        Condition(final String column, final Object value, final String op) {
            this.column = column;
            this.value = value;
            this.op = op;
        }

        private String toSql() {
            final StringBuffer sb = new StringBuffer(column).append(' ').append(op);
            if (value != null) sb.append(" ?");
            return sb.toString();
        }

    }

    /**
     * One ORDER BY term, ascending unless descending is set.
     */
    static class Order {
        private final String column;

        private final boolean descending;

        Order(final String column) {
            this(column, false);
        }

        Order(final String column, final boolean descending) {
            this.column = column;
            this.descending = descending;
        }

        private String toSql() {
            final StringBuffer sb = new StringBuffer(column).append(' ');
            if (descending) sb.append(" DESC");
            return sb.toString();
        }
    }

    /**
     * Carries a built query, its parameters in placeholder order, the page start and size, and the
     * data source configuration. Start and size can be changed later, and column labels are set
     * after construction.
     */
    public static class DrillDownQueryInfo {

        private final String sql;

        private final Collection<Object> parameters;

        private int pageSize;

        private long startPosition;

        private final DataSourceConfiguration dbConnectionInfo;

        private String[] columnLabels;

        public DrillDownQueryInfo(final String sql, final Collection<Object> parameters, final long startPosition, final int pageSize, final DataSourceConfiguration info) {
            this.sql = sql;
            this.parameters = parameters;
            this.startPosition = startPosition;
            this.pageSize = pageSize;
            this.dbConnectionInfo = info;
        }

        public String getQuery() {
            return this.sql;
        }

        public Collection<Object> getParameters() {
            return this.parameters;
        }

        public void setPageSize(final int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return this.pageSize;
        }

        public void setStartPosition(final long startPosition) {
            this.startPosition = startPosition;
        }

        public long getStartPosition() {
            return this.startPosition;
        }

        public void setColumnLabels(String[] labels) {
            this.columnLabels = labels;
        }

        public String[] getColumnLabels() {
            return this.columnLabels;
        }

        public DataSourceConfiguration getDbConnectionInfo() {
            return dbConnectionInfo;
        }
    }

}
