package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

/**
 * Types of statistics result values.
 *
 */
public enum StatResultType {
    
    /** String value. */
    STRING, 
    /** Integer value. */
    INTEGER, 
    /** Day value. */
    DAY, 
    /** Boolean value. */
    BOOLEAN, 
    /** Long integer value. */
    LONG, 
    /** Datetime value. */
    DATETIME, 
    /** Double floating value. */
    DOUBLE;

    /**
     * Returns statistic result type for provided string representation of the statistic result type.
     * @param s string representation of the statistic result type.
     * @return statistic result type.
     */
    public static StatResultType parseStatResultType(String s) {
        return (StatResultType) EnumHelper.getEnumValue(StatResultType.class, s);
    }

    /**
     * Returns statistic result type from profile column type.
     * @param columnType profile column type
     * @return statistic result type. 
     */
    public static StatResultType getCorrespondingResultType(ProfileColumnType columnType) {
        // Each profile column type maps to one result type, and only FLOAT changes its name,
        // becoming DOUBLE. Any other value, including null, throws IllegalStateException, so a new
        // column type needs its own branch here.
        if (columnType == ProfileColumnType.BOOLEAN)
            return StatResultType.BOOLEAN;
        else if (columnType == ProfileColumnType.INTEGER)
            return StatResultType.INTEGER;
        else if (columnType == ProfileColumnType.LONG)
            return StatResultType.LONG;
        else if (columnType == ProfileColumnType.FLOAT)
            return StatResultType.DOUBLE;
        else if (columnType == ProfileColumnType.STRING)
            return StatResultType.STRING;
        else if (columnType == ProfileColumnType.DAY)
            return StatResultType.DAY;
        else if (columnType == ProfileColumnType.DATETIME)
            return StatResultType.DATETIME;
        else
            throw new IllegalStateException("invalid column type: " + columnType);
    }

}
