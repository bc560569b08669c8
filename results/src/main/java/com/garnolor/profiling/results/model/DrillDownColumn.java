package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.ColumnMappingBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents single column for drill-down query.
 */
public class DrillDownColumn {
    
    private final String column;
    
    private final String name;
    
    private final ProfileColumnType type;
    
    private final boolean source;

    /**
     * Package-private, so instances are built only within this package. Values are copied from the
     * bean at construction.
     */
    DrillDownColumn(ColumnMappingBean bean) {
        column = bean.getColumn();
        name = bean.getName();
        type = bean.getType();
        // role 0 marks a source column
        source = bean.getRole() == 0;
    }

    /**
     * Gets name of the mapped column.
     * 
     * @return name of the mapped column
     */
    public String getColumn() {
        return column;
    }

    /**
     * Gets name of this column.
     * 
     * @return name of this column
     */
    public String getName() {
        return name;
    }

    /**
     * Gets type of this column.
     * 
     * @return type of this column
     */
    public ProfileColumnType getType() {
        return type;
    }

    /**
     * Indicates that this column describes a column from the source object.
     * 
     * @return {@code true} if column belongs to source
     */
    public boolean isSource() {
        return source;
    }
    
    /**
     * Writes structured report of this drill-down column as {@code <mapping>} structure element.
     * 
     * @param w structure report writer
     * @throws IOException if I/O error occurs
     * @throws InterruptedException if results formatting is interrupted
     */
    void writeStructure(IStructureWriter w) throws IOException, InterruptedException {
        // type must not be null here, since toString() is called on it. column and name are put in
        // as they are.
        Map attrs = new HashMap();
        attrs.put("column", column);
        attrs.put("name", name);
        attrs.put("type", type.toString());
        w.emptyObject("mapping", attrs);
    }
}
