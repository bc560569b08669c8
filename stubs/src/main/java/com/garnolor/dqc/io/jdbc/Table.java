// Stand-in for the platform library: the description of a database table.
// Written from this project's callers.
package com.garnolor.dqc.io.jdbc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A table name with its columns in order and an optional primary key column.
 */
public class Table {
    private final String name;
    private final List<Column> columns = new ArrayList<>();
    private Column primaryKeyColumn;

    public Table(String name) {
        this.name = name;
    }

    /** Adds a nullable column with no size. */
    public void addColumn(String columnName, Class<?> type) {
        addColumn(columnName, type, 0, false);
    }

    /** Adds a nullable column. */
    public void addColumn(String columnName, Class<?> type, int size) {
        addColumn(columnName, type, size, false);
    }

    /**
     * Adds a column at the end.
     * @param size length of a text column, 0 when not given
     * @param notNull whether the column refuses null
     */
    public void addColumn(String columnName, Class<?> type, int size, boolean notNull) {
        columns.add(new Column(columnName, type, size, notNull));
    }

    /** Makes an existing column the primary key, which also makes it not null. */
    public void setPrimaryKeyColumn(String columnName) {
        final Column column = getColumn(columnName);
        column.notNull = true;
        primaryKeyColumn = column;
    }

    public String getName() {
        return name;
    }

    /** Columns in the order they were added; unmodifiable. */
    public List<Column> getColumns() {
        return Collections.unmodifiableList(columns);
    }

    /** The column of that name in any letter case, or null. */
    public Column getColumn(String columnName) {
        for (Column c : columns) {
            if (c.name.equalsIgnoreCase(columnName)) return c;
        }
        return null;
    }

    /** The primary key column, or null. */
    public Column getPrimaryKeyColumn() {
        return primaryKeyColumn;
    }

    /** One column of a table. */
    public static class Column {
        private final String name;
        private final Class<?> type;
        private final int size;
        private boolean notNull;

        Column(String name, Class<?> type, int size, boolean notNull) {
            this.name = name;
            this.type = type;
            this.size = size;
            this.notNull = notNull;
        }

        public String getName() {
            return name;
        }

        /** Java type of the values. */
        public Class<?> getType() {
            return type;
        }

        /** Length of a text column, 0 when not given. */
        public int getSize() {
            return size;
        }

        public boolean isNotNull() {
            return notNull;
        }
    }
}
